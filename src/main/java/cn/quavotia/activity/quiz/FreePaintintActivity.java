/*
 * Reuses the study painting screen as a free drawing board: the demo panels are hidden, the header
 * is set, and course loading and lesson display are overridden with empty bodies, so no lesson
 * content is loaded.
 */
package cn.quavotia.activity.quiz;

import android.view.View;

import cn.quavotia.R;
import cn.quavotia.activity.study.StudyPaintActivity;

public class FreePaintintActivity extends StudyPaintActivity {

    @Override
    protected void initViews() {
        super.initViews();

        changeVisibility(R.id.ll_demo, View.GONE);
        changeVisibility(R.id.ll_demo_dialog, View.GONE);

        setHeaderText("画板");
    }

    @Override
    protected void initCourse(int courseNo) {

    }
    @Override
    protected void showLesson() {

    }
}
