/*
 * Opens picture-book course 150 (category 10) in StudyReadActivity and checks the first page's
 * sentence and the sentence box's top padding. A tap in the GetWordTextView must add one view to
 * ll_dialog, and showNext must move the pager to page 1.
 */
package cn.quavotia.activity.study;

import static cn.quavotia.activity.study.StudyTestSupport.openCourse;
import static cn.quavotia.activity.study.StudyTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import cn.quavotia.R;
import cn.quavotia.component.GetWordTextView;
import cn.quavotia.utils.QuavotiaUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Picture-book pages laid out as each lesson's DisplayProperty says; a tapped character opens WriteDialog. */
@RunWith(RobolectricTestRunner.class)
public class StudyReadActivityTest {

    @Test
    public void pagesAndTappedCharacter() throws Exception {
        StudyReadActivity activity = openCourse(StudyReadActivity.class, 10, 150);
        ViewPager pager = activity.findViewById(R.id.vp_content);
        waitUntil(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
        View page = pager.getChildAt(0);
        GetWordTextView sentence = page.findViewById(R.id.tv_show_sentence);
        assertEquals("小熊起床了", sentence.getText().toString());
        LinearLayout box = page.findViewById(R.id.ll_show_sentence);
        // The padding is 20% of the screen width in integer arithmetic; for a 480-pixel-wide
        // screen that is 480 * 20 / 100 = 96.
        assertEquals(QuavotiaUtils.getScreenWidth(activity) * 20 / 100, box.getPaddingTop());

        // A down and up at (2, 2), near the start of the text, form a tap on the sentence.
        sentence.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 2, 2, 0));
        sentence.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 2, 2, 0));
        LinearLayout dialog = activity.findViewById(R.id.ll_dialog);
        // That tap leaves exactly one child in ll_dialog.
        assertEquals(1, dialog.getChildCount());

        activity.showNext(null);
        // showNext moves the pager at once, since the index is read without waiting.
        assertEquals(1, pager.getCurrentItem());
    }
}
