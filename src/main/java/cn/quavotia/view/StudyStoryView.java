/*
 * Story page showing the lesson name as the title and its description as the body text.
 */
package cn.quavotia.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quavotia.R;
import cn.quavotia.listener.PagerContentListener;
import cn.quavotia.model.data.Lesson;
import cn.quavotia.utils.StringUtils;

/**
 * 讲故事
 */
public class StudyStoryView extends BaseStudyView {

    public StudyStoryView(Context context, Lesson lesson, PagerContentListener listener) {
        super(context, lesson, listener);
        init();
    }

    private void init() {
        LinearLayout word_inner_story = (LinearLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.quavotia_view_study_inner_story, this, true);
        TextView show_lesson_title = (TextView) word_inner_story.findViewById(R.id.show_lesson_title);
        show_lesson_title.setText(lesson.getName());
        TextView show_lesson_content = (TextView) findViewById(R.id.show_lesson_content);
        // An empty description shows the placeholder "暂无内容" instead of a blank body.
        if (StringUtils.isEmpty(lesson.getDescription())) {
            show_lesson_content.setText("暂无内容");
        } else {
            show_lesson_content.setText(lesson.getDescription());
        }
    }
}
