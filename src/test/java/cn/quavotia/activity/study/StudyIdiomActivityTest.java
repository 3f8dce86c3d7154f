/*
 * Opens idiom course 901 (category 9) in StudyIdiomActivity. Once its name row holds four
 * character views, the first must show "画" with pinyin "huà", and the story text must be visible
 * and mention "画蛇". showNext moves to the next idiom, read from the same row, and shareApp opens a
 * CardShareDialog.
 */
package cn.quavotia.activity.study;

import static cn.quavotia.activity.study.StudyTestSupport.openCourse;
import static cn.quavotia.activity.study.StudyTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quavotia.R;
import cn.quavotia.component.dialog.CardShareDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** An idiom's characters with pinyin and its story; next idiom; share. */
@RunWith(RobolectricTestRunner.class)
public class StudyIdiomActivityTest {

    @Test
    public void idiomCharactersStoryAndShare() throws Exception {
        StudyIdiomActivity activity = openCourse(StudyIdiomActivity.class, 9, 901);
        LinearLayout name = activity.findViewById(R.id.ll_lesson_name);
        // The name row is filled asynchronously with one child per character, so the test polls
        // until there are four.
        waitUntil(() -> name.getChildCount() == 4);
        assertEquals("画", ((TextView) name.getChildAt(0).findViewById(R.id.show_lesson_name)).getText().toString());
        assertEquals("huà", ((TextView) name.getChildAt(0).findViewById(R.id.show_lesson_desc)).getText().toString());
        TextView story = activity.findViewById(R.id.show_lesson_content);
        assertEquals(View.VISIBLE, story.getVisibility());
        assertTrue(story.getText().toString().contains("画蛇"));

        // The next idiom's first character is read straight after showNext with no wait, so the
        // row is expected to update synchronously.
        activity.showNext(null);
        assertEquals("亡", ((TextView) name.getChildAt(0).findViewById(R.id.show_lesson_name)).getText().toString());
        activity.shareApp(null);
        assertTrue(ShadowDialog.getLatestDialog() instanceof CardShareDialog);
    }
}
