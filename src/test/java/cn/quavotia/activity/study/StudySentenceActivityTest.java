/*
 * Opens course 503 (category 5) in StudySentenceActivity. Each sentence is a page of
 * vp_lesson_name with English and Chinese on two lines, and rg_line_page holds one radio button
 * per page. Checking the second button moves the pager to page 1, and shareApp opens a
 * CardShareDialog. showNext loads the next lesson's sentences, which the test waits for because
 * they arrive asynchronously.
 */
package cn.quavotia.activity.study;

import static cn.quavotia.activity.study.StudyTestSupport.openCourse;
import static cn.quavotia.activity.study.StudyTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.quavotia.R;
import cn.quavotia.component.dialog.CardShareDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A lesson's sentences (from its .lrc) one per page with page buttons; next lesson; share a sentence. */
@RunWith(RobolectricTestRunner.class)
public class StudySentenceActivityTest {

    @Test
    public void sentencesPagesAndShare() throws Exception {
        StudySentenceActivity activity = openCourse(StudySentenceActivity.class, 5, 503);
        ViewPager pager = activity.findViewById(R.id.vp_lesson_name);
        RadioGroup pages = activity.findViewById(R.id.rg_line_page);
        waitUntil(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
        // Two sentences give two page buttons.
        assertEquals(2, pages.getChildCount());
        assertEquals("Good morning!\n早上好！", ((TextView) pager.getChildAt(0)).getText().toString());
        // Checking a button by its id drives the pager, so the group's listener maps button
        // position to page index: the second button gives page 1.
        pages.check(pages.getChildAt(1).getId());
        assertEquals(1, pager.getCurrentItem());
        activity.shareApp(null);
        assertTrue(ShadowDialog.getLatestDialog() instanceof CardShareDialog);

        activity.showNext(null);
        // After showNext the first page must read "Thank you!\n谢谢你！".
        waitUntil(() -> "Thank you!\n谢谢你！".equals(((TextView) pager.getChildAt(0)).getText().toString()));
    }
}
