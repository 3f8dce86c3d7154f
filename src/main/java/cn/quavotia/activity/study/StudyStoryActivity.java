/*
 * Shows a story lesson as a title and a block of text read from the lesson's .lrc file, while the
 * lesson audio plays.
 */
package cn.quavotia.activity.study;

import android.widget.TextView;

import cn.quavotia.R;
import cn.quavotia.activity.base.QuavotiaBaseStudyActivity;
import cn.quavotia.utils.LrcUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class StudyStoryActivity extends QuavotiaBaseStudyActivity {

    @Override
    public void showLesson() {
        if (data == null || data.size() <= 0) {
            return;
        }
        if (index >= data.size()) {
            index = data.size() - 1;
        }
        if (index < 0) {
            index = 0;
        }

        lesson = data.get(index);

        setHeaderText(lesson.getName());
        showLessonContent();
        playSound();
    }

    protected void showLessonContent() {
        FileInputStream fis;
        try {
            fis = openFileInput(lesson.getId() + ".lrc");
            // The file's text replaces the lesson description, so the shown text comes from the
            // file whenever it exists.
            lesson.setDescription(LrcUtils.readLrc(fis, true));
        } catch (FileNotFoundException e) {

        }

        // Without the file, the description already on the lesson is shown unchanged.
        TextView explain = (TextView) findViewById(R.id.show_lesson_content);
        explain.setText(lesson.getDescription());
    }

    @Override
    protected int getContentLayout() {
        return R.layout.quavotia_view_study_story;
    }

    @Override
    protected int getShareType() {
        return 1;
    }

}
