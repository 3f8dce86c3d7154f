/*
 * Builds a study page for one lesson's Chinese characters by inflating its layout into this view,
 * showing the lesson image with 5dp rounded corners, and then filling a row with one tile per
 * character of the lesson name. Each tile uses the kaiti font from assets and shows, at the same
 * index, a word from the space-separated description. Taps on the image go to onEffect and taps on
 * a character go to onWrite.
 */
package cn.quavotia.view;

import android.content.Context;
import android.graphics.Typeface;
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
import cn.quavotia.utils.StringUtils;

/**
 * 汉字学习视图
 */
public class StudyChineseView extends BaseStudyView {

    public StudyChineseView(Context context, Lesson lesson, PagerContentListener listener) {
        // init runs after the superclass constructor because it reads lesson immediately.
        super(context, lesson, listener);
        init();
    }

    private void init() {
        LinearLayout word_view_layout = (LinearLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.quavotia_view_study_chinese, this, true);

        ImageView show_lesson_image = (ImageView) word_view_layout.findViewById(R.id.show_lesson_image);
        GlideUtils.setRoundStorageImage(getContext(), show_lesson_image, lesson.getImage(), R.drawable.image_holder, QuavotiaUtils.dip2px(getContext(), 5));
        show_lesson_image.setOnClickListener(onEffect);

        LinearLayout show_lesson_name = (LinearLayout) word_view_layout.findViewById(R.id.ll_lesson_name);
        // If the layout has no name row, the image is still set up but no character tiles are
        // built.
        if (null == show_lesson_name) {
            return;
        }
        // Clearing the row first means it ends up holding exactly one tile per entry of strs.
        show_lesson_name.removeAllViews();

        // These one-entry arrays are fallbacks: an empty name gives one tile showing that value as
        // it is.
        String[] descriptions = {lesson.getDescription()};
        String[] strs = {lesson.getName()};
        if (!StringUtils.isEmpty(lesson.getDescription())) {
            descriptions = lesson.getDescription().split(" ");
        }

        if (!StringUtils.isEmpty(lesson.getName())) {
            // For example, name "你好" with description "nǐ hǎo" gives two tiles: 你/nǐ and 好/hǎo.
            strs = new String[lesson.getName().length()];
            for (int i = 0; i < strs.length; i++) {
                strs[i] = lesson.getName().substring(i, i + 1);
            }
        }

        for (int i = 0; i < strs.length; i++) {
            LinearLayout word_big_view = (LinearLayout) View.inflate(getContext(), R.layout.item_word_big, null);
            TextView word_big_text = (TextView) word_big_view.findViewById(R.id.show_lesson_name);

            Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/kaiti.ttf");
            word_big_text.setTypeface(tf);
            word_big_text.setText(strs[i]);
            word_big_text.setOnClickListener(onWrite);

            TextView word_base_state = (TextView) word_big_view.findViewById(R.id.show_lesson_desc);
            // Extra description words are ignored, and tiles past the word count hide their
            // description line.
            if (i < descriptions.length && !StringUtils.isEmpty(descriptions[i])) {
                word_base_state.setVisibility(View.VISIBLE);
                word_base_state.setText(descriptions[i]);
            } else {
                word_base_state.setVisibility(View.GONE);
                word_base_state.setText(null);
            }

            show_lesson_name.addView(word_big_view);
        }
    }
}
