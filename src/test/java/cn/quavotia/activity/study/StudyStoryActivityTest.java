/*
 * Opens story course 401 (category 4) in StudyStoryActivity and waits for the title "龟兔赛跑" as the
 * sign that the story has loaded. It then checks the story text and that showNext replaces it at
 * once. Finally, shareApp must open a ShareDialog, not the CardShareDialog the card screens use.
 */
package cn.quavotia.activity.study;

import static cn.quavotia.activity.study.StudyTestSupport.openCourse;
import static cn.quavotia.activity.study.StudyTestSupport.waitUntil;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import cn.quavotia.R;
import cn.quavotia.component.ShareDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A story's text (from its .lrc) under its title; next story; share. */
@RunWith(RobolectricTestRunner.class)
public class StudyStoryActivityTest {

    @Test
    public void storyTextNextAndShare() throws Exception {
        StudyStoryActivity activity = openCourse(StudyStoryActivity.class, 4, 401);
        TextView title = activity.findViewById(R.id.titleTextView);
        TextView content = activity.findViewById(R.id.show_lesson_content);
        // The title is the loading signal, so the content is checked only after it matches.
        waitUntil(() -> "龟兔赛跑".equals(title.getText().toString()));
        assertTrue(content.getText().toString().contains("兔子和乌龟赛跑"));
        activity.showNext(null);
        // The next story's text is checked with no wait, so showNext is expected to replace it
        // synchronously.
        assertTrue(content.getText().toString().contains("守着树桩"));
        activity.shareApp(null);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
    }
}
