/*
 * Checks the level grid of the level games. Levels are downloaded for a game type, and each cell's
 * star icon shows passed, current or locked according to the stored reached level. Tapping a cell
 * opens only unlocked levels. The second test checks that the grid opens on the page that holds
 * the current level.
 */
package cn.quavotia.game.common;

import static cn.quavotia.game.common.GameTestSupport.context;
import static cn.quavotia.game.common.GameTestSupport.openLevels;
import static cn.quavotia.game.common.GameTestSupport.settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;

import cn.quavotia.R;
import cn.quavotia.db.dao.CourseDao;
import cn.quavotia.game.idiom.IdiomGuessLevelActivity;
import cn.quavotia.game.puzzle.PuzzleActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameLevelActivityTest {

    @Before
    public void setUp() {
        GameTestSupport.reset();
    }

    /**
     * Builds a fresh cell view from the adapter and returns the resource id its star drawable came
     * from, so the icons are compared by id.
     */
    private static int star(GridView grid, int position) {
        ImageView star = grid.getAdapter().getView(position, null, grid).findViewById(R.id.iv_maze_level_score);
        return shadowOf(star.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void levelsComeFromTheServerAndOnlyUnlockedOnesOpen() {
        // Reached level 2 for type 1001 makes level 1 passed, level 2 current and level 3 locked,
        // which are positions 0, 1 and 2 below.
        settings().saveSetting("key_game_level_1001", "2");
        GameLevelActivity activity = openLevels(GameLevelActivity.class, 1001).get();
        GridView grid = activity.findViewById(R.id.gv_maze_level);
        int lessons = CourseDao.getInstance(context()).getLessonAmountByType(1001);
        // At least three lessons are needed for the passed, current and locked cells checked here.
        assertTrue("a few levels downloaded", lessons >= 3);
        // The grid holds one page: the lesson count capped at PAGE_SIZE.
        assertEquals(Math.min(lessons, GameLevelActivity.PAGE_SIZE), grid.getAdapter().getCount());
        assertEquals("passed", R.drawable.star_3, star(grid, 0));
        assertEquals("current", R.drawable.star_bg, star(grid, 1));
        assertEquals("locked", R.drawable.star_inactive, star(grid, 2));

        // Position 2 is the locked third level, so the tap gives only a toast and starts no
        // activity.
        grid.performItemClick(null, 2, 2);
        assertEquals("尚未解锁", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        grid.performItemClick(null, 1, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PuzzleActivity.class.getName(), started.getComponent().getClassName());
        // The started screen gets the level's key from the activity's levels list under param_1_,
        // not the grid position.
        assertEquals(activity.levels.get(1).getKey(), started.getIntExtra("param_1_", 0));
    }

    @Test
    public void theCurrentLevelOpensOnItsOwnPage() {
        // Two consecutive current levels go through the same page arithmetic: level current should
        // sit at position (current - 1) % PAGE_SIZE of the page the list opens on.
        for (int current : new int[]{12, 13}) {
            settings().saveSetting("key_game_level_2010", String.valueOf(current));
            GameLevelActivity activity = Robolectric.buildActivity(IdiomGuessLevelActivity.class,
                    new Intent(context(), IdiomGuessLevelActivity.class).putExtra("param_1_", 2010)).setup().get();
            GridView grid = activity.findViewById(R.id.gv_maze_level);
            int position = (current - 1) % GameLevelActivity.PAGE_SIZE;
            // The level number found at that position shows that the right page was loaded, since
            // any other page would put a different level there.
            assertEquals("level " + current, current, activity.levels.get(position).getLevel());
            assertEquals(R.drawable.star_bg, star(grid, position));
        }
    }
}
