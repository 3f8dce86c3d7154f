/*
 * Plays the number comparison game end to end. The settings dialog shown at start is stepped to a
 * maximum and a question count, and the sums switch is set. Each question is then answered by
 * working out the values of both sides and picking a sign button. The result dialog shows the
 * score (50 for one right answer of two, 100 for ten of ten) and opens a details screen with one
 * entry per question.
 */
package cn.quavotia.game.math;

import static cn.quavotia.game.math.MathTestSupport.latestDialog;
import static cn.quavotia.game.math.MathTestSupport.next;
import static cn.quavotia.game.math.MathTestSupport.step;
import static cn.quavotia.game.math.MathTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import cn.quavotia.R;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.game.math.model.MathResultDetail;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Comparing numbers (or sums), its settings, scoring, result dialog and details. */
@RunWith(RobolectricTestRunner.class)
public class MathCompareActivityTest {

    /**
     * These are the three sign buttons; the sign on each is read from its text, not assumed from
     * the order.
     */
    private static final int[] OPTIONS = {R.id.btn_math_option1, R.id.btn_math_option2, R.id.btn_math_option3};

    @Before
    public void setUp() {
        // Prepares the sounds the game plays before any activity is built.
        MathTestSupport.playableSounds();
    }

    private MathCompareActivity start(int max, int amount, boolean equation) {
        MathCompareActivity game = Robolectric.buildActivity(MathCompareActivity.class).setup().get();
        // Right after setup, the latest dialog is the settings dialog. step is given each value's
        // text view with its add and sub buttons, plus the target value.
        Dialog setting = latestDialog();
        step(setting, R.id.tv_math_max, R.id.ib_math_max_add, R.id.ib_math_max_sub, max);
        step(setting, R.id.tv_math_amount, R.id.ib_math_amount_add, R.id.ib_math_amount_sub, amount);
        // The sums switch toggles on each click, so it is clicked only when the stored flag
        // differs from the wanted one.
        if (SettingDao.getInstance(game).getBooleanValue("key_math_compare_equation", false) != equation) {
            setting.findViewById(R.id.iv_math_compare_equation).performClick();
        }
        setting.findViewById(R.id.btn_math_setting_done).performClick();
        // The default !equation makes this check fail if the key was never saved.
        assertEquals(equation, SettingDao.getInstance(game).getBooleanValue("key_math_compare_equation", !equation));
        return game;
    }

    /** Value of one side: a number, or a sum / difference of two when the setting asks for sums. */
    private static int value(String side, int max) {
        // Sides use the full-width plus and minus signs; a side without either one is a single
        // number.
        String[] parts = side.split("[＋－]");
        int v = Integer.parseInt(parts[0]);
        if (parts.length == 2) {
            int b = Integer.parseInt(parts[1]);
            v = side.contains("＋") ? v + b : v - b;
            // For a sum or difference, the first term must be at most max and the second must not
            // be negative, and the result must also fall in 1..max.
            assertTrue(side, Integer.parseInt(parts[0]) <= max && b >= 0);
        }
        assertTrue(side, v >= 1 && v <= max);
        return v;
    }

    private static View option(MathCompareActivity game, boolean right, int max) {
        int a = value(text(game, R.id.btn_math_compare1), max);
        int b = value(text(game, R.id.btn_math_compare2), max);
        // The expected sign follows from the two values; for example, 3 and 5 give <.
        String sign = a > b ? ">" : a < b ? "<" : "=";
        for (int id : OPTIONS) {
            // With right true this returns the button whose text equals the sign, otherwise the
            // first button whose text does not.
            if (sign.equals(text(game, id)) == right) {
                return game.findViewById(id);
            }
        }
        throw new AssertionError();
    }

    @Test
    public void scoresAnswersAndShowsTheDetails() {
        MathCompareActivity game = start(5, 2, false);
        assertEquals(5, SettingDao.getInstance(game).getIntValue("key_math_compare_max", 0));
        option(game, true, 5).performClick();
        assertEquals("回答正确", text(game, R.id.tv_answer_result));
        // This records the sign shown after the first, right pick.
        String shown = text(game, R.id.btn_math_compare_operator);
        option(game, false, 5).performClick();
        // A second pick on an already answered question leaves the shown sign as it was.
        assertEquals(shown, text(game, R.id.btn_math_compare_operator));
        next();

        assertEquals("2 / 2", text(game, R.id.titleTextView));
        option(game, false, 5).performClick();
        assertEquals("回答错误", text(game, R.id.tv_answer_result));
        next();

        Dialog result = latestDialog();
        // One right answer out of two scores 50.
        assertEquals("50", text(result, R.id.tv_math_counting_score));
        result.findViewById(R.id.tv_math_result_detail).performClick();
        Intent details = shadowOf(game).getNextStartedActivity();
        assertEquals(MathResultDetailActivity.class.getName(), details.getComponent().getClassName());
        // The details arrive as a serializable list under param_1_, in question order, and the
        // first entry's mine holds the sign that was shown.
        List<MathResultDetail> list = (List<MathResultDetail>) details.getSerializableExtra("param_1_");
        assertEquals(2, list.size());
        assertTrue(list.get(0).isResult());
        assertFalse(list.get(1).isResult());
        assertEquals(shown, list.get(0).getMine());
        result.findViewById(R.id.btn_math_finish).performClick();
        assertTrue(game.isFinishing());
    }

    @Test
    public void sumsStayWithinTheMaximumAndAreCheckedByValue() {
        // Ten questions with sums and a maximum of 10; value() checks that every side stays in
        // range.
        MathCompareActivity game = start(10, 10, true);
        for (int i = 0; i < 10; i++) {
            option(game, true, 10).performClick();
            assertEquals("回答正确", text(game, R.id.tv_answer_result));
            next();
        }
        assertEquals("100", text(latestDialog(), R.id.tv_math_counting_score));
    }
}
