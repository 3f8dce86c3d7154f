/*
 * Clicks each game button on the maths hub, found by its label, and checks which activity each
 * click starts.
 */
package cn.quavotia.game.math;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import cn.quavotia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The maths hub opens counting, comparing and equation fill. */
@RunWith(RobolectricTestRunner.class)
public class MathMainActivityTest {

    @Test
    public void opensTheThreeGames() {
        MathMainActivity main = Robolectric.buildActivity(MathMainActivity.class).setup().get();
        // labels and games are parallel; the equation label starts the fill-the-blank game.
        int[] labels = {R.string.math_title_counting, R.string.math_title_compare, R.string.math_title_equation};
        Class<?>[] games = {MathCountingActivity.class, MathCompareActivity.class, MathEquationFillActivity.class};
        for (int i = 0; i < labels.length; i++) {
            MathTestSupport.button(main, main.getString(labels[i])).performClick();
            // getNextStartedActivity takes the intent off the shadow's queue, so each pass sees
            // the one from its own click.
            assertEquals(games[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
