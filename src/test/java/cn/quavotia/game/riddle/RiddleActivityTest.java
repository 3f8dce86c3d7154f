/*
 * Runs the riddle game under Robolectric. It starts on a level whose stored value is 1, fills
 * every answer slot with wrong option buttons, and takes each one back. It then enters the right
 * characters and checks that the stored level has moved on to 2.
 */
package cn.quavotia.game.riddle;

import static cn.quavotia.game.common.GameTestSupport.context;
import static cn.quavotia.game.common.GameTestSupport.level;
import static cn.quavotia.game.common.GameTestSupport.settings;
import static cn.quavotia.game.common.GameTestSupport.option;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.quavotia.R;
import cn.quavotia.game.common.GameTestSupport;
import cn.quavotia.model.data.Lesson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RiddleActivityTest {

    @Before
    public void setUp() {
        GameTestSupport.reset();
    }

    @Test
    public void aWrongAnswerIsTakenBackAndTheRightOnePasses() {
        Lesson lesson = level(1003, 1);
        // The stored level starts at 1, so a pass can be seen as the value rising to 2. The key
        // ends with the same game id 1003 that is given to level().
        settings().saveSetting("key_game_level_1003", "1");
        RiddleActivity activity = Robolectric.buildActivity(RiddleActivity.class,
                new Intent(context(), RiddleActivity.class).putExtra("param_1_", lesson.getId())).setup().get();
        View root = activity.getWindow().getDecorView();
        String answer = lesson.getImage();
        LinearLayout answers = activity.findViewById(R.id.ll_answer);
        // There is one answer slot for each character of the lesson's image string, which this
        // test uses as the answer text.
        assertEquals(answer.length(), answers.getChildCount());

        // Every slot is filled from options looked up with the false flag, and the stored level
        // must stay unchanged after that.
        for (int i = 0; i < answer.length(); i++) {
            option(root, answer, false).performClick();
        }
        assertEquals("a wrong answer passes nothing", 1, settings().getIntValue("key_game_level_1003", 0));
        // Clicking a filled slot takes its character back and leaves the slot's text empty, so the
        // right answer can then be entered.
        for (int i = 0; i < answer.length(); i++) {
            answers.getChildAt(i).performClick();
            assertEquals("", ((Button) answers.getChildAt(i)).getText().toString());
        }
        // Each character of the answer is chosen in order, and filling the last slot with the
        // right text is what raises the level.
        for (char c : answer.toCharArray()) {
            option(root, String.valueOf(c), true).performClick();
        }
        assertEquals(2, settings().getIntValue("key_game_level_1003", 0));
    }
}
