/*
 * Tests the idiom guessing game of type 2010 through its level list and its question screen.
 * Progress lives in settings: the reached level, the sub level and the gold score. The tests set
 * these values before opening a screen and read them back after taps. Answers are entered by
 * tapping option buttons found by their text, and tapping a filled answer slot is used to empty
 * it.
 */
package cn.quavotia.game.idiom;

import static cn.quavotia.game.common.GameTestSupport.context;
import static cn.quavotia.game.common.GameTestSupport.settings;
import static cn.quavotia.game.common.GameTestSupport.option;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import cn.quavotia.R;
import cn.quavotia.db.IdiomDB;
import cn.quavotia.game.common.GameTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IdiomGuessActivityTest {

    @Before
    public void setUp() {
        GameTestSupport.reset();
    }

    /**
     * Opens the question screen directly, with param_1_ carrying the level and param_2_ the game
     * type 2010.
     */
    private static IdiomGuessActivity open(int level) {
        return Robolectric.buildActivity(IdiomGuessActivity.class, new Intent(context(), IdiomGuessActivity.class)
                .putExtra("param_1_", level).putExtra("param_2_", 2010)).setup().get();
    }

    /** Taps a level in the level list, with levels up to reached unlocked, as the user does; returns the screen it starts. */
    private static Intent tapLevel(int reached, int shown, int position) {
        // The reached level is stored before the list is built, so the page it opens on and its
        // locks reflect that level.
        settings().saveSetting("key_game_level_2010", String.valueOf(reached));
        IdiomGuessLevelActivity levels = Robolectric.buildActivity(IdiomGuessLevelActivity.class,
                new Intent(context(), IdiomGuessLevelActivity.class).putExtra("param_1_", 2010)).setup().get();
        GridView grid = levels.findViewById(R.id.gv_maze_level);
        // shown is the cell count of the page that opens, checked before position is tapped.
        assertEquals(shown, grid.getAdapter().getCount());
        grid.performItemClick(null, position, position);
        Intent started = shadowOf(levels).getNextStartedActivity();
        assertEquals(IdiomGuessActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void aRightAnswerAdvancesAWrongOneDoesNotAndATipCostsGold() {
        // With only level 1 reached, the first cell starts level 1.
        assertEquals(1, tapLevel(1, IdiomGuessLevelActivity.PAGE_SIZE, 0).getIntExtra("param_1_", 0));

        // The expected answer is the first question of level 1, matching sub level 0.
        List<IdiomGuess> guesses = IdiomDB.findIdiomGuessByLevel(context(), 1);
        String answer = guesses.get(0).getAnswer1();
        settings().saveSetting("key_game_sub_level_2010", "0");
        settings().saveSetting("key_game_score", "5");
        IdiomGuessActivity activity = open(1);
        View root = activity.getWindow().getDecorView();
        LinearLayout answers = activity.findViewById(R.id.ll_answer);
        assertEquals("the answer button is offered", View.VISIBLE, activity.findViewById(R.id.btn_answer).getVisibility());

        // With only 5 gold the tip fails, so slot 0 stays empty and the score does not change.
        activity.showTip(null);
        assertEquals("too little gold: no tip", "", ((Button) answers.getChildAt(0)).getText().toString());
        assertEquals(5, settings().getIntValue("key_game_score", 0));

        // Types as many wrong characters as the answer has. option(..., false) returns a visible
        // button whose text is not contained in the answer.
        for (int i = 0; i < answer.length(); i++) {
            option(root, answer, false).performClick();
        }
        // A full wrong answer keeps the sub level at 0; the default -1 would show up if the key
        // were missing.
        assertEquals("wrong answer", 0, settings().getIntValue("key_game_sub_level_2010", -1));
        // Tapping each filled slot empties the answer again before the tip is tried.
        for (int i = 0; i < answer.length(); i++) {
            answers.getChildAt(i).performClick();
        }

        settings().saveSetting("key_game_score", "20");
        // With 20 gold the tip puts the answer's first character into slot 0 and costs 10, leaving
        // 10.
        activity.showTip(null);
        assertEquals(answer.substring(0, 1), ((Button) answers.getChildAt(0)).getText().toString());
        assertEquals("a tip costs 10 gold", 10, settings().getIntValue("key_game_score", 0));
        // Only the remaining characters are typed, each by a visible button whose text is
        // contained in that single character.
        for (char c : answer.substring(1).toCharArray()) {
            option(root, String.valueOf(c), true).performClick();
        }
        assertEquals("next question", 1, settings().getIntValue("key_game_sub_level_2010", -1));
        // The score goes from 10 back to 20, so the right answer earned 10.
        assertEquals(20, settings().getIntValue("key_game_score", 0));

        // Reopening level 1 starts from stored sub level 1, so the title shows question 2 of the
        // level's count.
        activity = open(1);
        assertEquals("2 / " + guesses.size(), ((android.widget.TextView) activity.findViewById(R.id.titleTextView)).getText().toString());
    }

    @Test
    public void theLastLevelOpensFromTheLevelListAndCanBePassed() {
        // Position 10, the eleventh and last cell, holds level 287.
        Intent started = tapLevel(287, 11, 10); // last page: levels 277 to 287
        assertEquals(287, started.getIntExtra("param_1_", 0));

        // The started intent is reused as is, so the screen gets exactly the extras the list sent.
        IdiomGuessActivity activity = Robolectric.buildActivity(IdiomGuessActivity.class, started).setup().get();
        String answer = IdiomDB.findIdiomGuessByLevel(context(), 287).get(0).getAnswer1();
        // The typing below expects a four-character answer and taps each character once.
        assertEquals(4, answer.length());
        for (char c : answer.toCharArray()) {
            option(activity.getWindow().getDecorView(), String.valueOf(c), true).performClick();
        }
        // Passing level 287 stores 288, one past it, as the reached level.
        assertEquals("level passed", 288, settings().getIntValue("key_game_level_2010", 0));
    }
}
