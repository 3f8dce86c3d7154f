/*
 * Study card for one lesson. It inflates the card layout into itself, shows the lesson's
 * explanation and name, and attaches the inherited onWord handler to the name. lesson and onWord
 * come from BaseStudyView, so init runs only after super has set them.
 */
package com.brinotia.math.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quavotia.listener.PagerContentListener;
import cn.quavotia.model.data.Lesson;
import cn.quavotia.view.BaseStudyView;

import com.brinotia.math.R;

public class StudyMathView extends BaseStudyView {

    public StudyMathView(Context context, Lesson lesson, PagerContentListener listener) {
        super(context, lesson, listener);
        
        this.init();
    }
    
    private void init() {

        // With attachToRoot true, inflate returns this view itself, so group and the later
        // findViewById search the same tree.
        LinearLayout group = (LinearLayout)LayoutInflater.from(super.getContext()).inflate(R.layout.math_view_study_card, this, true);

        TextView tv = (TextView) group.findViewById(R.id.show_lesson_math);
        tv.setText(lesson.getExplain());

        tv = (TextView)findViewById(R.id.show_lesson_name);
        tv.setText(lesson.getName());
        tv.setOnClickListener(onWord);
    }
}
