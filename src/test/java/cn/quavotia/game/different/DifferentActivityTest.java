/*
 * Plays the first spot-the-difference level of type 1004. A touch away from every difference costs
 * gold. Touching the centre of each difference listed in the lesson's text file passes the level,
 * which raises the stored reached level from 1 to 2. Gold starts at 100, falls to 95 after one
 * miss and ends at 105.
 */
package cn.quavotia.game.different;

import static cn.quavotia.game.common.GameTestSupport.context;
import static cn.quavotia.game.common.GameTestSupport.level;
import static cn.quavotia.game.common.GameTestSupport.settings;
import static cn.quavotia.activity.quiz.DrawWordsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import cn.quavotia.R;
import cn.quavotia.game.common.GameTestSupport;
import cn.quavotia.model.data.Lesson;
import cn.quavotia.utils.StorageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DifferentActivityTest {

    @Before
    public void setUp() {
        GameTestSupport.reset();
    }

    /** Touches the point (x, y) of the 480x320 upper picture. */
    private static void touch(DifferentView view, int action, float x, float y) {
        // Maps picture coordinates onto the view: the width spans 480 picture units and half the
        // height spans 320. For example, in a 960 by 1280 view both scales are 2, so (470, 310)
        // lands at (940, 620).
        float sx = view.getWidth() / 480f;
        float sy = view.getHeight() / 2f / 320f;
        view.onTouchEvent(MotionEvent.obtain(0, 0, action, x * sx, y * sy, 0));
    }

    @Test
    public void aMissCostsGoldOnceAndFindingAllPasses() {
        // level() downloads type 1004's lessons if needed. The lesson id opens the activity and
        // also names the difference file read below.
        Lesson lesson = level(1004, 1);
        settings().saveSetting("key_game_level_1004", "1");
        settings().saveSetting("key_game_score", "100");
        DifferentActivity activity = Robolectric.buildActivity(DifferentActivity.class,
                new Intent(context(), DifferentActivity.class).putExtra("param_1_", lesson.getId())).setup().get();
        ViewGroup holder = activity.findViewById(R.id.ll_maze_view);
        DifferentView view = (DifferentView) holder.getChildAt(0);
        waitFor("picture laid out", () -> view.getWidth() > 0);

        // the stand-in's differences lie in the upper left; the lower right corner is none of them
        touch(view, MotionEvent.ACTION_DOWN, 470, 310);
        // DOWN, MOVE and UP form one gesture, yet the score drops by five only once.
        touch(view, MotionEvent.ACTION_MOVE, 471, 311);
        touch(view, MotionEvent.ACTION_UP, 471, 311);
        assertEquals("one miss, five gold", 95, settings().getIntValue("key_game_score", 0));

        // Each line of the lesson's file holds four numbers d0 to d3, and the test touches at (d0
        // + d2 / 2, d1 + d3 / 2) for each line.
        String[] lines = StorageUtils.readFileAsString(context(), lesson.getId() + ".txt").trim().split("\n");
        for (String line : lines) {
            // The reached level is still 1 before every touch, so the level passes only after the
            // last listed difference.
            assertEquals(1, settings().getIntValue("key_game_level_1004", 0));
            String[] d = line.trim().split(" ");
            touch(view, MotionEvent.ACTION_UP, Integer.parseInt(d[0]) + Integer.parseInt(d[2]) / 2f,
                    Integer.parseInt(d[1]) + Integer.parseInt(d[3]) / 2f);
        }
        assertEquals("all differences found", 2, settings().getIntValue("key_game_level_1004", 0));
        // The final gold is 10 more than the 95 left after the miss.
        assertEquals(105, settings().getIntValue("key_game_score", 0));
    }
}
