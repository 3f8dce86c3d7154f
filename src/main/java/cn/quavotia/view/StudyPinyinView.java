/*
 * Pinyin quiz page: a rounded lesson image and four option labels filled from the lesson's explain
 * text. The view is its own click listener and maps each label to an option number from 1 to 4 for
 * clickOption.
 */
package cn.quavotia.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quavotia.R;
import cn.quavotia.listener.PagerContentListener;
import cn.quavotia.model.data.Lesson;
import cn.quavotia.utils.QuavotiaUtils;
import cn.quavotia.utils.GlideUtils;

/**
 * 拼音
 */
public class StudyPinyinView extends BaseStudyView implements View.OnClickListener {

    public StudyPinyinView(Context context, Lesson lesson, PagerContentListener listener) {
        super(context, lesson, listener);
        init();
    }

    private void init() {
        LinearLayout word_view_layout = (LinearLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.quavotia_view_study_pinyin, this, true);

        ImageView show_lesson_image = (ImageView) word_view_layout.findViewById(R.id.show_lesson_image);
        GlideUtils.setRoundStorageImage(getContext(), show_lesson_image, lesson.getImage(), R.drawable.image_holder, QuavotiaUtils.dip2px(getContext(), 5));
        show_lesson_image.setOnClickListener(onEffect);

        // The explain text must contain at least four "#"-separated parts, e.g. "a#o#e#i" fills
        // the four options in that order.
        String[] strings = lesson.getExplain().split("#");

        TextView option1 = (TextView) word_view_layout.findViewById(R.id.tv_card_option1);
        option1.setText(strings[0]);
        option1.setOnClickListener(this);

        TextView option2 = (TextView) word_view_layout.findViewById(R.id.tv_card_option2);
        option2.setText(strings[1]);
        option2.setOnClickListener(this);

        TextView option3 = (TextView) word_view_layout.findViewById(R.id.tv_card_option3);
        option3.setText(strings[2]);
        option3.setOnClickListener(this);

        TextView option4 = (TextView) word_view_layout.findViewById(R.id.tv_card_option4);
        option4.setText(strings[3]);
        option4.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        if (listener == null) {
            return;
        }
        if (view.getId() == R.id.tv_card_option1) {
            listener.clickOption(1);
        } else if (view.getId() == R.id.tv_card_option2) {
            listener.clickOption(2);
        } else if (view.getId() == R.id.tv_card_option3) {
            listener.clickOption(3);
        } else if (view.getId() == R.id.tv_card_option4) {
            listener.clickOption(4);
        }
    }
}
