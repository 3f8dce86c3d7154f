/*
 * Shows a full-width tip dialog pinned to the top of the screen with a title, a description and a
 * close button. Each call builds and shows a new Dialog and keeps no reference to it. The close
 * button dismisses it, and since cancelable is left at its default, the back key closes it too.
 */
package cn.quavotia.component;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.quavotia.R;

public class QuavotiaTips {

    public static void showTips(Activity activity, String title, String content) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.quavotia_view_top_common_tips);
        // The window attributes are set before show, so the dialog appears at the top and at full
        // width. If getWindow returns null, the default placement is kept.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl;
        if (window != null) {
            wl = window.getAttributes();
            wl.gravity = Gravity.TOP;
            wl.width = WindowManager.LayoutParams.MATCH_PARENT;
            wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(wl);
        }

        dialog.show();
        TextView tvTitle = dialog.findViewById(R.id.tv_common_tips_title);
        TextView tvDescription =  dialog.findViewById(R.id.tv_common_tips_description);
        ImageButton close = dialog.findViewById(R.id.ib_common_tips_close);

        tvTitle.setText(title);
        tvDescription.setText(content);
        // Dismissing from the button is the only close action wired here; the title and text come
        // straight from the arguments.
        close.setOnClickListener(e -> {
            dialog.dismiss();
        });
    }
}
