/*
 * Builds one reading page per lesson for a ViewPager: the lesson name goes into a word-clickable
 * text view, and optional display settings, stored as JSON in the lesson description, adjust
 * padding, gravity, text size and colour. Tapping a word forwards it to the listener's clickWrite.
 * Each page view is added to the container and returned as its own key, matched by identity in
 * isViewFromObject and removed in destroyItem.
 */
package cn.quavotia.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import cn.quavotia.R;
import cn.quavotia.component.GetWordTextView;
import cn.quavotia.listener.PagerContentListener;
import cn.quavotia.model.DisplayProperty;
import cn.quavotia.model.data.Lesson;
import cn.quavotia.utils.QuavotiaUtils;
import cn.quavotia.utils.JsonUtils;

import java.util.List;

public class StudyReadPagerAdapter extends PagerAdapter {
    private Context context;
    private List<Lesson> lines;
    private PagerContentListener listener;

    @Override
    public int getCount() {
        if (lines == null) {
            return 0;
        }
        return lines.size();
    }

    public StudyReadPagerAdapter(Context context, List<Lesson> lines, PagerContentListener listener) {
        this.context = context;
        this.lines = lines;
        this.listener = listener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Lesson line = lines.get(position);

        View view = View.inflate(context, R.layout.adapter_study_read, null);

        GetWordTextView tvShowSentence = (GetWordTextView) view.findViewById(R.id.tv_show_sentence);
        tvShowSentence.setText(line.getName());
        // The listener is checked on each tap, so with a null listener word clicks are ignored.
        tvShowSentence.setOnWordClickListener((word) -> {
            if (this.listener != null) {
                this.listener.clickWrite(word);
            }
        });

        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.ll_show_sentence);
        // Gson returns null for a null description, in which case no display settings are applied
        // and the layout's defaults remain.
        DisplayProperty property = JsonUtils.GSON.fromJson(line.getDescription(), DisplayProperty.class);
        if (property != null) {
            // 可移动,添加padding
            if (property.getLeft() > 0 || property.getTop() > 0 || property.getRight() > 0) {
                // Each offset goes through its getReal method together with the screen width; only
                // positive left, top or right values trigger this step, and the bottom padding is
                // always set to 0.
                linearLayout.setPadding(property.getRealLeft(QuavotiaUtils.getScreenWidth(context)),
                        property.getRealTop(QuavotiaUtils.getScreenWidth(context)),
                        property.getRealRight(QuavotiaUtils.getScreenWidth(context)), 0);
            }
            // 文字位置
            if (property.getPlace() > 0) {
                linearLayout.setGravity(property.getPlace());
            }
            // 文字大小
            if (property.getSize() > 0) {
                tvShowSentence.setTextSize(TypedValue.COMPLEX_UNIT_DIP, property.getSize());
            }
            // 文字颜色
            if (property.getColor() != 0) {
                // A colour of 0 is treated as unset, so fully transparent black cannot be chosen
                // through this setting.
                tvShowSentence.setTextColor(property.getColor());
            }
        }

        if (view.getParent() != container) {
            container.addView(view);
        }

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }
}
