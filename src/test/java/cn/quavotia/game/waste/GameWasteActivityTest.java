/*
 * Checks the waste-sorting game on level 1005, with the stored level starting at 1. Choosing a
 * wrong bin must leave the level at 1, and choosing the right bin must raise it to 2.
 */
package cn.quavotia.game.waste;

import static cn.quavotia.game.common.GameTestSupport.context;
import static cn.quavotia.game.common.GameTestSupport.level;
import static cn.quavotia.game.common.GameTestSupport.settings;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import cn.quavotia.R;
import cn.quavotia.game.common.GameTestSupport;
import cn.quavotia.model.data.Lesson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameWasteActivityTest {

    @Before
    public void setUp() {
        GameTestSupport.reset();
    }

    @Test
    public void onlyTheRightBinPasses() {
        Lesson lesson = level(1005, 1);
        settings().saveSetting("key_game_level_1005", "1");
        GameWasteActivity activity = Robolectric.buildActivity(GameWasteActivity.class,
                new Intent(context(), GameWasteActivity.class).putExtra("param_1_", lesson.getId())).setup().get();
        // The first item of this level is shown by its name before any bin is chosen.
        assertEquals("香蕉皮", ((TextView) activity.findViewById(R.id.tv_waste_name)).getText().toString());

        // The bin handlers are called directly with a null View instead of through a layout click,
        // so they must not read their argument.
        activity.clickRestoual(null);
        assertEquals("wrong bin", 1, settings().getIntValue("key_game_level_1005", 0));
        activity.clickWet(null); // banana peel is wet (kitchen) waste
        assertEquals("right bin", 2, settings().getIntValue("key_game_level_1005", 0));
    }
}
