/*
 * Plays the counting game. After the settings dialog is stepped to a maximum and a question count,
 * each question shows a grid of icons, and the number of icons is the answer typed with the number
 * buttons. Stored settings confirm the chosen values and the title tracks the question number. The
 * result dialog shows the score, hides the details link and can restart or finish the game.
 */
package cn.quavotia.game.math;

import static cn.quavotia.game.math.MathTestSupport.button;
import static cn.quavotia.game.math.MathTestSupport.latestDialog;
import static cn.quavotia.game.math.MathTestSupport.next;
import static cn.quavotia.game.math.MathTestSupport.step;
import static cn.quavotia.game.math.MathTestSupport.text;
import static cn.quavotia.game.math.MathTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.GridView;

import cn.quavotia.R;
import cn.quavotia.db.dao.SettingDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Counting, its settings, scoring and result dialog. */
@RunWith(RobolectricTestRunner.class)
public class MathCountingActivityTest {

    @Before
    public void setUp() {
        MathTestSupport.playableSounds();
    }

    /**
     * Done closes the settings dialog, which leaves the game on its first question.
     */
    private MathCountingActivity start(int max, int amount) {
        MathCountingActivity game = Robolectric.buildActivity(MathCountingActivity.class).setup().get();
        Dialog setting = latestDialog();
        step(setting, R.id.tv_math_max, R.id.ib_math_max_add, R.id.ib_math_max_sub, max);
        step(setting, R.id.tv_math_amount, R.id.ib_math_amount_add, R.id.ib_math_amount_sub, amount);
        setting.findViewById(R.id.btn_math_setting_done).performClick();
        assertFalse(setting.isShowing());
        return game;
    }

    /**
     * The number of icons in the grid is the right answer.
     */
    private static int icons(MathCountingActivity game) {
        return ((GridView) game.findViewById(R.id.wcgv_math_counting)).getAdapter().getCount();
    }

    @Test
    public void rightAndWrongAnswersAreScored() {
        MathCountingActivity game = start(6, 2);
        SettingDao settings = SettingDao.getInstance(game);
        assertEquals(6, settings.getIntValue("key_math_counting_max", 0));
        assertEquals(2, settings.getIntValue("key_math_counting_amount", 0));

        assertEquals("1 / 2", text(game, R.id.titleTextView));
        int count = icons(game);
        type(game, count);
        assertEquals("回答正确", text(game, R.id.tv_answer_result));
        // Pressing a different digit after the right answer leaves the entered count on the
        // question line.
        button(game, count == 1 ? "2" : "1").performClick();
        assertEquals(String.valueOf(count), text(game, R.id.tv_math_description_question));
        next();

        assertEquals("2 / 2", text(game, R.id.titleTextView));
        // With a maximum of 6 every count is one digit, so a single tap on 1 or 2, whichever
        // differs from the count, is a complete wrong answer.
        button(game, icons(game) == 1 ? "2" : "1").performClick();
        assertEquals("回答错误", text(game, R.id.tv_answer_result));
        next();

        Dialog result = latestDialog();
        assertTrue(result instanceof MathResultDialog);
        assertEquals("50", text(result, R.id.tv_math_counting_score));
        // Unlike the comparison game, this result dialog hides the details link.
        assertEquals(View.GONE, result.findViewById(R.id.tv_math_result_detail).getVisibility());
        // Restart begins again at question 1 with an empty result line.
        result.findViewById(R.id.btn_math_restart).performClick();
        assertEquals("1 / 2", text(game, R.id.titleTextView));
        assertEquals("", text(game, R.id.tv_answer_result));
    }

    @Test
    public void iconsStayWithinTheMaximumAndTwoDigitsAreTyped() {
        // A maximum of 20 allows two-digit counts.
        MathCountingActivity game = start(20, 8);
        for (int i = 0; i < 8; i++) {
            int count = icons(game);
            assertTrue("count " + count, count >= 1 && count <= 20);
            // For counts of 10 or more, a lone 1 is only the first digit, so no result appears
            // yet; clear removes it before the full count is typed.
            if (count >= 10) {
                button(game, "1").performClick();
                assertEquals("", text(game, R.id.tv_answer_result));
                button(game, game.getString(R.string.math_clear)).performClick();
            }
            type(game, count);
            assertEquals("回答正确", text(game, R.id.tv_answer_result));
            next();
        }
        Dialog result = latestDialog();
        // All eight right answers score 100, and finish closes the activity.
        assertEquals("100", text(result, R.id.tv_math_counting_score));
        result.findViewById(R.id.btn_math_finish).performClick();
        assertTrue(game.isFinishing());
    }
}
