/*
 * Builds a drop-down list of choices entirely in code for OnlineCourseListActivity. Each value
 * becomes a text row labeled with its toString(), stacked inside a bordered box with 1 px grey
 * dividers between rows. Tapping a row dismisses the popup, then passes the value and its index to
 * the CallbackListener when one was given. showPopupWindow toggles between showing the list under
 * an anchor and dismissing it.
 */
package cn.quavotia.component;

import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.quavotia.R;
import cn.quavotia.activity.study.OnlineCourseListActivity;
import cn.quavotia.listener.CallbackListener;
import cn.quavotia.utils.QuavotiaUtils;

import java.util.List;

public class CourseFilterPopup<T> extends PopupWindow {

    public CourseFilterPopup(final OnlineCourseListActivity activity, List<T> values, final CallbackListener<T> listener) {
        if (activity == null) {
            return;
        }
        // The value is 12 dp in pixels. It serves as the outer layout's right inset and as each
        // row's left, top and bottom padding.
        int padding = QuavotiaUtils.dip2px(activity, 12);
        LinearLayout itemsLayout = new LinearLayout(activity);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        itemsLayout.setPadding(0, 0, padding, 0);

        // As in the action popup, the width is a third of the screen plus 40 px. For example, a
        // 720 px wide screen gives 280 px.
        int w = QuavotiaUtils.getScreenWidth(activity);
        LinearLayout itemContainer = new LinearLayout(activity);
        itemContainer.setBackgroundResource(R.drawable.quavotia_shape_rect_border_theme);
        itemContainer.setOrientation(LinearLayout.VERTICAL);

        itemsLayout.addView(itemContainer);
        // 设置弹出窗体的View
        this.setContentView(itemsLayout);
        // 设置弹出窗体的宽
        this.setWidth(w / 3 + 40);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // 刷新状态
        this.update();
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 点back键和其他地方使其消失
        this.setBackgroundDrawable(dw);

        // These two params objects are reused for every row and every divider: rows fill the width
        // with wrapped height, and dividers are 1 px tall.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams line = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        // An empty list leaves only the empty bordered box. A null list or a null element would
        // throw here or at toString.
        for (int i = 0; i < values.size(); i++) {
            final T value = values.get(i);
            TextView item = new TextView(activity);
            item.setGravity(Gravity.LEFT);
            item.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            item.setPadding(padding, padding, 0, padding);
            item.setText(value.toString());
            item.setTextColor(activity.getResources().getColor(R.color.medium_black));
            // The index is copied into a final local so the click lambda can capture it. The
            // lambda passes it back as the row's position in the original list.
            final int finalI = i;
            item.setOnClickListener(v -> {
                    CourseFilterPopup.this.dismiss();
                    if (listener != null) {
                        listener.select(value, finalI);
                    }
                });
            View splitLine = new View(activity);
            splitLine.setBackgroundResource(R.color.little_grey);
            // A divider goes in only once a row already exists, so n values give n rows and n-1
            // dividers. For example, three values yield row, line, row, line, row.
            if (itemContainer.getChildCount() > 0) {
                itemContainer.addView(splitLine, line);
            }
            itemContainer.addView(item, params);
        }
    }

    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            // The offset is in pixels, matching the action popup.
            this.showAsDropDown(parent, 0, 30);
        } else {
            this.dismiss();
        }
    }

}
