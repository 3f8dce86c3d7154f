/*
 * Plays a Schulte grid under Robolectric after choosing the 3x3 size in the count dialog. Each
 * game taps the cells 1 to 9 in order, with one out-of-order tap in the middle. The stored best
 * time for the 3x3 size is checked after a game slower than the saved score and after one faster
 * than it.
 */
package cn.quavotia.game.schulte;

import static cn.quavotia.game.common.GameTestSupport.settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.quavotia.R;
import cn.quavotia.game.common.GameTestSupport;
import cn.quavotia.game.schulte.activity.SchulteGridActivity;
import cn.quavotia.game.schulte.view.SchulteGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SchulteGridActivityTest {

    @Before
    public void setUp() {
        GameTestSupport.reset();
    }

    /**
     * Pauses for 5 ms before each tap so the game's elapsed time grows. With nine taps, a finished
     * 3x3 game lasts at least 45 ms, which the final range check relies on.
     */
    private static void sleep() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Starts a game and taps the grid's children by ids 1 to n*n in order. Once the last cell is
     * tapped, the description panel becomes VISIBLE, and that marks the end of the game.
     */
    private static void play(SchulteGridActivity activity, int n) {
        activity.findViewById(R.id.btn_schulte_grid_start).performClick();
        SchulteGridView grid = activity.findViewById(R.id.sgv_schulte_view);
        assertEquals(n * n, grid.getChildCount());
        for (int i = 1; i <= n * n; i++) {
            // Just before tapping 2, a tap on 3 is out of order. The description panel must stay
            // GONE, which shows that the wrong number did not finish the game.
            if (i == 2) {
                grid.findViewById(3).performClick();
                assertEquals("a wrong number does not count", View.GONE,
                        activity.findViewById(R.id.ll_schulte_game_description).getVisibility());
            }
            sleep();
            grid.findViewById(i).performClick();
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_schulte_game_description).getVisibility());
    }

    @Test
    public void tapsInOrderFinishTheGridAndTheBestTimeIsKept() {
        SchulteGridActivity activity = Robolectric.buildActivity(SchulteGridActivity.class).setup().get();
        // Idles the main looper so that work posted during setup runs before the count settings
        // button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btn_schulte_count_setting).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_schulte_count_3).performClick();
        assertEquals("3X3", ((TextView) activity.findViewById(R.id.btn_schulte_count_setting)).getText().toString());

        // A saved best of 1 ms cannot be beaten, so after this game the stored value must still be
        // 1.
        settings().saveSetting("key_schulte_grid_score3", "1");
        play(activity, 3);
        assertEquals("a slower game keeps the best time", 1, settings().getLongValue("key_schulte_grid_score3", -1));

        // A very large saved best is beaten by any game, so the stored value becomes this game's
        // time. That time is at least 45 ms, from nine 5 ms sleeps.
        settings().saveSetting("key_schulte_grid_score3", "99999999");
        play(activity, 3);
        long best = settings().getLongValue("key_schulte_grid_score3", -1);
        assertTrue("a faster game is the new best: " + best, best >= 45 && best < 99999999);
        // The label divides the milliseconds by 1000 as a float; for example, 62 ms is shown as
        // 0.062.
        assertEquals("最佳成绩：" + best / 1000f + "秒",
                ((TextView) activity.findViewById(R.id.tv_schulte_best_score)).getText().toString());
    }
}
