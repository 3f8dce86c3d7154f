/*
 * Shows text lessons in a swipeable pager and keeps the pager, index and lesson in step. A swipe
 * sets index and calls showLesson, which clamps index, moves the pager, sets the background, plays
 * the sound and shows the recording. Of the page actions, only the write action does anything.
 */
package cn.quavotia.activity.study;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import cn.quavotia.R;
import cn.quavotia.activity.base.RecordableStudyActivity;
import cn.quavotia.adapter.StudyReadPagerAdapter;
import cn.quavotia.component.BackgroundWare;
import cn.quavotia.listener.PagerContentListener;

/**
 * 文本学习类
 */
public class StudyReadActivity extends RecordableStudyActivity {

    private ViewPager vpContent;

    /**
     * Passed to every page through the adapter; clickWrite opens the writing screen with that
     * page's content.
     */
    private PagerContentListener listener = new PagerContentListener() {
        @Override
        public void clickWrite(String content) {
            showWrite(content);
        }

        @Override
        public void clickEffect() {
            // did noting
        }

        @Override
        public void clickWord() {
            // did noting
        }

        @Override
        public void clickSpell() {
            // did noting
        }

        @Override
        public void clickOption(int type) {
            // did noting
        }
    };

    @Override
    protected void prepare() {
        super.prepare();
        vpContent = findViewById(R.id.vp_content);
        StudyReadPagerAdapter adapter = new StudyReadPagerAdapter(getApplicationContext(), data, listener);
        vpContent.setAdapter(adapter);
        // Existing listeners are removed before one is added, so a repeated prepare does not stack
        // listeners that would each call showLesson.
        vpContent.clearOnPageChangeListeners();
        vpContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // ignore
            }

            @Override
            public void onPageSelected(int position) {
                index = position;
                showLesson();
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // ignore
            }
        });
    }

    @Override
    protected void showLesson() {
        if (data == null || data.size() <= 0) {
            return;
        }
        // Clamps index into range, e.g. 9 becomes 4 with five lessons.
        if (index >= data.size()) {
            index = data.size() - 1;
        }

        if (index < 0) {
            index = 0;
        }

        lesson = data.get(index);
        // Moves the pager when index was changed elsewhere rather than by a swipe.
        vpContent.setCurrentItem(index, true);
        View lessonView = findViewById(R.id.ll_lesson_bg);
        new BackgroundWare(lessonView, 0, this, lesson.getImage());

        playSound();
        showRecord();
    }

    @Override
    protected int getContentLayout() {
        return R.layout.view_quavotia_view_pager;
    }

    @Override
    protected void onVoiceError() {
        // ignore
    }

    @Override
    protected boolean clickStop() {
        return true;
    }
}
