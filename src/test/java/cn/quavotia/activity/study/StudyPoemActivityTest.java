/*
 * Opens poem course 201 (category 2) in StudyPoemActivity and checks its lyric area. ll_lrc holds
 * one row per line, and each row is a group of character views with the character in
 * show_lesson_name and its pinyin in show_lesson_desc. After 1.5 s of playback row 0 is red and
 * row 1 is not, and the header action opens the explanation dialog. showNext loads the next poem
 * and hides that action.
 */
package cn.quavotia.activity.study;

import static cn.quavotia.activity.study.StudyTestSupport.advance;
import static cn.quavotia.activity.study.StudyTestSupport.openCourse;
import static cn.quavotia.activity.study.StudyTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quavotia.R;
import cn.quavotia.component.QuavotiaDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A poem with per-character pinyin, its lines highlighted as the sound plays, its explanation, next poem. */
@RunWith(RobolectricTestRunner.class)
public class StudyPoemActivityTest {

    /**
     * Returns the TextView with the given id inside the character view at index in row, and treats
     * every row as a ViewGroup.
     */
    private static TextView word(LinearLayout lrc, int row, int index, int id) {
        return ((ViewGroup) lrc.getChildAt(row)).getChildAt(index).findViewById(id);
    }

    @Test
    public void poemLinesPinyinHighlightAndExplanation() throws Exception {
        StudyPoemActivity activity = openCourse(StudyPoemActivity.class, 2, 201);
        LinearLayout lrc = activity.findViewById(R.id.ll_lrc);
        // The poem fills five rows asynchronously, and the header shows "唐诗".
        waitUntil(() -> lrc.getChildCount() == 5);
        assertEquals("唐诗", ((TextView) activity.findViewById(R.id.show_lesson_name)).getText().toString());
        assertEquals("床", word(lrc, 1, 0, R.id.show_lesson_name).getText().toString());
        assertEquals("chuáng", word(lrc, 1, 0, R.id.show_lesson_desc).getText().toString());

        // Running the main looper for 1500 ms moves playback far enough that row 0 is highlighted
        // in Color.RED while row 1 is not yet.
        advance(1500);
        assertEquals(Color.RED, word(lrc, 0, 0, R.id.show_lesson_name).getCurrentTextColor());
        assertTrue(word(lrc, 1, 0, R.id.show_lesson_name).getCurrentTextColor() != Color.RED);

        // The explanation action is visible for this poem and opens a QuavotiaDialog.
        View explain = activity.findViewById(R.id.btn_header_action);
        assertEquals(View.VISIBLE, explain.getVisibility());
        explain.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof QuavotiaDialog);

        activity.showNext(null);
        // The next poem loads asynchronously, so the test polls for its first character "春" before
        // checking that the action is now GONE.
        waitUntil(() -> "春".equals(word(lrc, 0, 0, R.id.show_lesson_name).getText().toString()));
        assertEquals(View.GONE, explain.getVisibility());
    }
}
