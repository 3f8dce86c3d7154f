/*
 * Configures the fill-the-blank game through its dialog (max, amount, + and - only, chained mode
 * and blank position), then answers by typing on the screen's digit pad. solve reads the text left
 * and right of the blank and finds the missing number. eval computes an expression left to right
 * and can assert that every partial result stays within 0..max. One test puts the blank at the
 * result and checks the score and the detail list sent to the next screen. The other uses chained
 * operations with the blank on a number and expects all ten answers right.
 */
package cn.quavotia.game.math;

import static cn.quavotia.game.math.MathTestSupport.latestDialog;
import static cn.quavotia.game.math.MathTestSupport.next;
import static cn.quavotia.game.math.MathTestSupport.text;
import static cn.quavotia.game.math.MathTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import cn.quavotia.R;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.game.math.model.MathResultDetail;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Fill the blank of an equation: position, chained operations and operators from the settings. */
@RunWith(RobolectricTestRunner.class)
public class MathEquationFillActivityTest {

    @Before
    public void setUp() {
        MathTestSupport.playableSounds();
    }

    /**
     * position is the id of the dialog button that chooses where the blank goes.
     */
    private MathEquationFillActivity start(int max, int amount, boolean chained, int position) {
        MathEquationFillActivity game = Robolectric.buildActivity(MathEquationFillActivity.class).setup().get();
        SettingDao settings = SettingDao.getInstance(game);
        Dialog setting = latestDialog();
        MathEquationActivityTest.configure(setting, settings, max, amount, true, true, false, false);
        // The continuous switch is clicked only when its stored state differs from chained, since
        // each click flips it.
        if (settings.getBooleanValue("key_math_continous", false) != chained) {
            setting.findViewById(R.id.iv_math_continuous).performClick();
        }
        setting.findViewById(position).performClick();
        setting.findViewById(R.id.btn_math_setting_done).performClick();
        // Using the default !chained makes this fail if the key was never stored.
        assertEquals(chained, settings.getBooleanValue("key_math_continous", !chained));
        return game;
    }

    /** Left-to-right value of "a＋b－c"; with check, each step must stay within 0..max. */
    private static int eval(String expr, int max, boolean check) {
        // Splits on the full-width plus and minus; the operators are then read back from their
        // offsets in the original string.
        String[] numbers = expr.split("[＋－]");
        int value = Integer.parseInt(numbers[0]);
        // at points at the operator just after the current number.
        int at = numbers[0].length();
        for (int i = 1; i < numbers.length; i++) {
            int n = Integer.parseInt(numbers[i]);
            value = expr.charAt(at) == '＋' ? value + n : value - n;
            // Skips the next number and its one-character operator. For "12＋3－5": at 2 is ＋,
            // giving 15, then at 4 is －, giving 10.
            at += numbers[i].length() + 1;
            // With check on, each partial result (15, then 10 above) must lie in 0..max.
            assertTrue(expr, !check || value >= 0 && value <= max);
        }
        return value;
    }

    /** The blank between the left and the right text: the one number that makes the equation true. */
    private static int solve(MathEquationFillActivity game, int max) {
        String left = text(game, R.id.tv_math_description_left);
        String right = text(game, R.id.tv_math_description_right);
        // Only digits and the full-width ＋, － and ＝ may appear around the blank.
        assertTrue(left + right, (left + right).matches("[0-9＋－＝]+"));
        // An empty right side means the blank is the result: left ends in "＝", which is dropped
        // before evaluating.
        if (right.isEmpty()) {
            return eval(left.substring(0, left.length() - 1), max, true);
        }
        // Otherwise each x in 0..max is tried, and the first that makes both sides equal is taken
        // and rechecked with the range check; "3＋" and "＝7" match at x = 4.
        for (int x = 0; x <= max; x++) {
            String[] sides = (left + x + right).split("＝");
            if (eval(sides[0], max, false) == Integer.parseInt(sides[1])) {
                eval(sides[0], max, true);
                return x;
            }
        }
        // No x in range solves the equation, so the test fails.
        throw new AssertionError(left + "?" + right);
    }

    @Test
    public void resultBlanksScoredWithDetails() {
        MathEquationFillActivity game = start(10, 2, false, R.id.btn_position_result);
        // The result button stores position 2.
        assertEquals(2, SettingDao.getInstance(game).getIntValue("key_math_position", 0));
        int answer = solve(game, 10);
        assertEquals("", text(game, R.id.tv_math_description_right));
        type(game, answer);
        assertEquals("回答正确", text(game, R.id.tv_answer_result));
        next();
        answer = solve(game, 10);
        // The typed wrong answer differs from the right one by one: 8 when the answer is 9,
        // otherwise answer + 1.
        int wrong = answer == 9 ? 8 : answer + 1;
        type(game, wrong);
        assertEquals("回答错误", text(game, R.id.tv_answer_result));
        next();

        Dialog result = latestDialog();
        // One of two right scores 50.
        assertEquals("50", text(result, R.id.tv_math_counting_score));
        result.findViewById(R.id.tv_math_result_detail).performClick();
        // The detail link starts another activity; the shadow hands back that intent, whose
        // "param_1_" extra holds one detail per question.
        Intent details = shadowOf(game).getNextStartedActivity();
        List<MathResultDetail> list = (List<MathResultDetail>) details.getSerializableExtra("param_1_");
        assertEquals(2, list.size());
        // The second entry keeps the right answer and the number typed for the wrong question.
        assertEquals(String.valueOf(answer), list.get(1).getAnswer());
        assertEquals(String.valueOf(wrong), list.get(1).getMine());
        result.findViewById(R.id.btn_math_restart).performClick();
        // Restart goes back to question 1 of 2.
        assertEquals("1 / 2", text(game, R.id.titleTextView));
    }

    @Test
    public void chainedNumberBlanksStayWithinTheMaximum() {
        MathEquationFillActivity game = start(10, 10, true, R.id.btn_position_number);
        // The number button stores position 1.
        assertEquals(1, SettingDao.getInstance(game).getIntValue("key_math_position", 0));
        for (int i = 0; i < 10; i++) {
            // With the blank on a number, text always follows it.
            assertNotEquals("", text(game, R.id.tv_math_description_right));
            type(game, solve(game, 10));
            assertEquals("回答正确", text(game, R.id.tv_answer_result));
            next();
        }
        // Ten right answers out of ten score 100.
        assertEquals("100", text(latestDialog(), R.id.tv_math_counting_score));
    }
}
