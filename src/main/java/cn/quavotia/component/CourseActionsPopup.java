/*
 * A small drop-down menu of three course actions for OnlineCourseListActivity. The action matching
 * the constructor's type is colored red, and tapping any entry dismisses the menu and reports a
 * code through activity.setAction: image 1, word 2, study 3. showPopupWindow toggles the menu,
 * showing it under an anchor or dismissing it if it is already open. A null activity returns
 * before any setup, leaving a popup with no content.
 */
package cn.quavotia.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.quavotia.R;
import cn.quavotia.activity.study.OnlineCourseListActivity;

public class CourseActionsPopup extends PopupWindow {

    private View conentView;

    @SuppressLint("InflateParams")
    public CourseActionsPopup(final OnlineCourseListActivity activity, int type) {
        if (activity == null) {
            return;
        }
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.item_course_actions_popup, null);

        activity.getWindowManager().getDefaultDisplay().getHeight();
        // The width is a third of the display width plus 40 px. For example, a 1080 px wide screen
        // gives 400 px.
        int w = activity.getWindowManager().getDefaultDisplay().getWidth();
        // 设置弹出窗体的View
        this.setContentView(conentView);
        // 设置弹出窗体的宽
        this.setWidth(w / 3 + 40);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // Together with focusability and the background set below, this lets the popup close when
        // the user touches outside it.
        this.setOutsideTouchable(true);
        // 刷新状态
        this.update();
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 点back键和其他地方使其消失
        this.setBackgroundDrawable(dw);

        // Any type other than 1 or 2, including 3, highlights the study entry.
        if (type == 1) {
            TextView image_action = conentView.findViewById(R.id.tv_action_image);
            image_action.setTextColor(Color.RED);
        } else if (type == 2) {
            TextView word_action = conentView.findViewById(R.id.tv_action_word);
            word_action.setTextColor(Color.RED);
        } else {
            TextView study_action = conentView.findViewById(R.id.tv_action_study);
            study_action.setTextColor(Color.RED);
        }

        // Each listener dismisses the popup before telling the activity, so the activity handles
        // the action with the menu already closed.
        conentView.findViewById(R.id.tv_action_study).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CourseActionsPopup.this.dismiss();
                activity.setAction(3);
            }
        });

        conentView.findViewById(R.id.tv_action_image).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CourseActionsPopup.this.dismiss();
                activity.setAction(1);
            }
        });

        conentView.findViewById(R.id.tv_action_word).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CourseActionsPopup.this.dismiss();
                activity.setAction(2);
            }
        });
    }

    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            // The 30 offset is in raw pixels, not dp, so the gap below the anchor varies with
            // screen density.
            this.showAsDropDown(parent, 0, 30);
        } else {
            this.dismiss();
        }
    }

}
