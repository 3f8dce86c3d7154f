/*
 * Drives the equation game under Robolectric using its settings dialog and on-screen buttons, with
 * only multiplication enabled, and checks how answers are scored. configure sets max and amount
 * through the dialog's steppers, then clicks operator switches until they match the wanted set.
 * solve reads the question text and works out the hidden number. choose clicks an option that does
 * or does not match that number, and mark reads which icon the result image shows. The test plays
 * two rounds of two questions each, restarting from the result dialog between them.
 */
package cn.quavotia.game.math;

import static cn.quavotia.game.math.MathTestSupport.latestDialog;
import static cn.quavotia.game.math.MathTestSupport.next;
import static cn.quavotia.game.math.MathTestSupport.step;
import static cn.quavotia.game.math.MathTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ImageView;

import cn.quavotia.R;
import cn.quavotia.db.dao.SettingDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Equations with six choices, from the operators the settings allow. */
@RunWith(RobolectricTestRunner.class)
public class MathEquationActivityTest {

    /**
     * Scanned in this order by choose, so the first option that matches the wanted rightness is
     * the one clicked.
     */
    private static final int[] OPTIONS = {R.id.btn_math_option1, R.id.btn_math_option2, R.id.btn_math_option3,
            R.id.btn_math_option4, R.id.btn_math_option5, R.id.btn_math_option6};
    /**
     * KEYS and SWITCHES are parallel: index i is the stored setting and the dialog switch for the
     * same operator, in the order +, -, ×, ÷.
     */
    private static final String[] KEYS = {"key_math_plus", "key_math_sub", "key_math_mul", "key_math_div"};
    private static final int[] SWITCHES = {R.id.ib_operator_plus, R.id.ib_operator_sub, R.id.ib_operator_mul,
            R.id.ib_operator_div};

    @Before
    public void setUp() {
        MathTestSupport.playableSounds();
    }

    /** Opens the game and sets max, amount and the operators (+, -, ×, ÷) with the dialog's own buttons. */
    static void configure(Dialog setting, SettingDao settings, int max, int amount, boolean... operators) {
        step(setting, R.id.tv_math_max, R.id.ib_math_max_add, R.id.ib_math_max_sub, max);
        step(setting, R.id.tv_math_amount, R.id.ib_math_amount_add, R.id.ib_math_amount_sub, amount);
        // Current state comes from the stored settings; the default is on for + and - (i < 2) and
        // off for × and ÷.
        boolean[] on = new boolean[4];
        for (int i = 0; i < 4; i++) {
            on[i] = settings.getBooleanValue(KEYS[i], i < 2);
        }
        // Pass 0 turns on the wanted operators that are off, and pass 1 turns off the unwanted
        // ones, so every enable happens before any disable; from the defaults with only × wanted,
        // pass 0 clicks × and pass 1 clicks + then -.
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < 4; i++) {
                // Clicks only a switch whose state differs and whose wanted value matches the
                // pass: wanted-on in pass 0, wanted-off in pass 1.
                if (on[i] != operators[i] && operators[i] == (pass == 0)) {
                    setting.findViewById(SWITCHES[i]).performClick();
                }
            }
        }
    }

    /** The number hidden behind "?" in "a op b = c". */
    private static int solve(String question, int max) {
        // The question must be five space-separated tokens, "a × b = c" with one of a, b or c
        // replaced by "?".
        String[] t = question.split(" ");
        assertEquals(question, 5, t.length);
        assertTrue(question, "×".equals(t[1]));
        // The hidden number is the product; both factors must be within max.
        if ("?".equals(t[4])) {
            assertTrue(question, Integer.parseInt(t[0]) <= max && Integer.parseInt(t[2]) <= max);
            return Integer.parseInt(t[0]) * Integer.parseInt(t[2]);
        }
        int c = Integer.parseInt(t[4]);
        // A hidden factor is c divided by the known one, e.g. "? × 4 = 12" gives 12 / 4 = 3.
        return "?".equals(t[0]) ? c / Integer.parseInt(t[2]) : c / Integer.parseInt(t[0]);
    }

    private static void choose(MathEquationActivity game, boolean right, int max) {
        String answer = String.valueOf(solve(text(game, R.id.tv_math_description), max));
        for (int id : OPTIONS) {
            // With right true the first option equal to the answer is clicked; with false, the
            // first that differs.
            if (answer.equals(text(game, id)) == right) {
                game.findViewById(id).performClick();
                return;
            }
        }
        // No suitable option on screen fails the test.
        throw new AssertionError();
    }

    private static int mark(MathEquationActivity game) {
        // The shadow gives the resource id the result drawable was created from, which shows
        // whether the right or error icon is showing.
        return shadowOf(((ImageView) game.findViewById(R.id.iv_answer_result)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void onlyAllowedOperatorsAndAnswersScored() {
        MathEquationActivity game = Robolectric.buildActivity(MathEquationActivity.class).setup().get();
        SettingDao settings = SettingDao.getInstance(game);
        Dialog setting = latestDialog();
        // Max 9, two questions, only × on; the default click of done then stores these settings,
        // as the next two asserts check.
        configure(setting, settings, 9, 2, false, false, true, false);
        setting.findViewById(R.id.btn_math_setting_done).performClick();
        assertTrue(settings.getBooleanValue("key_math_mul", false));
        assertEquals(false, settings.getBooleanValue("key_math_plus", true));

        for (int round = 0; round < 2; round++) {
            assertEquals("1 / 2", text(game, R.id.titleTextView));
            choose(game, true, 9);
            assertEquals(R.drawable.quavotia_icon_right, mark(game));
            // A wrong click after a right one on the same question must leave the right mark in
            // place.
            choose(game, false, 9);
            assertEquals(R.drawable.quavotia_icon_right, mark(game));
            // Lets the answer delay pass so the game moves to the next question or the result.
            next();
            assertEquals("2 / 2", text(game, R.id.titleTextView));
            choose(game, false, 9);
            assertEquals(R.drawable.quavotia_icon_error, mark(game));
            next();
            Dialog result = latestDialog();
            // One of two questions right scores 50.
            assertEquals("50", text(result, R.id.tv_math_counting_score));
            // Restart must bring the game back to question 1 of 2 for the next round.
            result.findViewById(R.id.btn_math_restart).performClick();
        }
    }
}
