/*
 * Shows one audio lesson from the inherited list at a time. showLesson clamps the shared index
 * into range, loads the lesson picture with rounded corners, writes the name with the description
 * on a second line, then starts the lesson's sound.
 */
package cn.quavotia.activity.study;

import android.widget.ImageView;
import android.widget.TextView;

import cn.quavotia.R;
import cn.quavotia.activity.base.QuavotiaBaseStudyActivity;
import cn.quavotia.utils.QuavotiaUtils;
import cn.quavotia.utils.GlideUtils;
import cn.quavotia.utils.StringUtils;

public class StudyAudioActivity extends QuavotiaBaseStudyActivity {

    @Override
    public void showLesson() {
        if (data == null || data.size() <= 0) {
            return;
        }
        // Keeps index inside the list, e.g. with 3 lessons an index of 5 becomes 2 and an index of
        // -1 becomes 0.
        if (index >= data.size()) {
            index = data.size() - 1;
        }
        if (index < 0) {
            index = 0;
        }
        lesson = data.get(index);

        ImageView ivImage = findViewById(R.id.show_lesson_image);
        GlideUtils.setRoundStorageImage(getApplicationContext(), ivImage, lesson.getImage(), R.drawable.image_holder, QuavotiaUtils.dip2px(getApplicationContext(), 10));

        String showContent = lesson.getName();
        if (!StringUtils.isEmpty(lesson.getDescription())) {
            showContent += "\n" + lesson.getDescription();
        }
        TextView tvName = findViewById(R.id.show_lesson_name);
        tvName.setText(showContent);

        playSound();
    }

    @Override
    protected int getContentLayout() {
        return R.layout.quavotia_view_study_audio;
    }

    @Override
    protected int getShareType() {
        return 1;
    }
}
