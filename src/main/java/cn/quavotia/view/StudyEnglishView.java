/*
 * Study page for an English lesson: a rounded lesson image, the name and the description, each
 * wired to a shared handler that reports clickEffect, clickWord or clickSpell. A constructor flag
 * shrinks the name text.
 */
package cn.quavotia.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quavotia.R;
import cn.quavotia.listener.PagerContentListener;
import cn.quavotia.model.data.Lesson;
import cn.quavotia.utils.QuavotiaUtils;
import cn.quavotia.utils.GlideUtils;

/**
 * 展示英语知识
 */
public class StudyEnglishView extends BaseStudyView {

    /**
     * Must be set before init runs, which is why the constructor assigns it before calling init.
     */
    private boolean smallFont = false;

    public StudyEnglishView(Context context, Lesson lesson, PagerContentListener listener, boolean smallFont) {
        super(context, lesson, listener);
        this.smallFont = smallFont;
        init();
    }

    private void init() {
        LinearLayout word_view_layout = (LinearLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.quavotia_view_study_english, this, true);

        ImageView show_lesson_image = (ImageView) word_view_layout.findViewById(R.id.show_lesson_image);
        GlideUtils.setRoundStorageImage(getContext(), show_lesson_image, lesson.getImage(), R.drawable.image_holder, QuavotiaUtils.dip2px(getContext(), 5));
        show_lesson_image.setOnClickListener(onEffect);

        // Looked up on this view, which works because the layout was inflated into it.
        TextView name = (TextView) findViewById(R.id.show_lesson_name);
        name.setText(lesson.getName());
        // When true the name is forced to 20sp; otherwise the size from the layout stays.
        if (this.smallFont) {
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        }
        name.setOnClickListener(onWord);

        TextView tvDescription = (TextView) findViewById(R.id.show_lesson_description);
        tvDescription.setText(lesson.getDescription());
        tvDescription.setOnClickListener(onSpell);
    }
}
