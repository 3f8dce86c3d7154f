/*
 * Presents one Promote entry as a task, with its description as a keyword and its image with
 * rounded corners. The action button dismisses the dialog and then calls the listener's submit.
 * The copy button puts the description on the clipboard and shows a long toast while the dialog
 * stays open. Cancelling is left at the Dialog default and no cancel callback is made, so closing
 * with back reports nothing to the listener.
 */
package cn.quavotia.component.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.quavotia.R;
import cn.quavotia.component.QuavotiaDialog;
import cn.quavotia.model.Promote;
import cn.quavotia.utils.QuavotiaUtils;
import cn.quavotia.utils.GlideUtils;

public class TaskCpdDialog extends Dialog {

    private Activity activity;
    private Promote task;
    private QuavotiaDialog.DialogListener listener;

    /**
     * Shown only when the activity is present and not finishing, so no window is added to an
     * activity that is closing.
     */
    public static void showDialog(Activity activity, Promote task,QuavotiaDialog.DialogListener listener) {
        if (activity != null && !activity.isFinishing()) {
            new TaskCpdDialog(activity, task, listener).show();
        }
    }

    public TaskCpdDialog(Activity activity, Promote model,  QuavotiaDialog.DialogListener listener) {
        super(activity, R.style.dialogNoBg);
        this.activity = activity;
        task = model;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.quavotia_dialog_task_cpd);

        initViews();
    }

    private void initViews() {
        TextView keywordView = findViewById(R.id.tv_task_cpd_keyword);
        keywordView.setText(task.getDescription());
        ImageView imageView = findViewById(R.id.iv_task_cpd_icon);
        // The corner radius is 5 dp, turned into pixels by dip2px for the screen's density.
        GlideUtils.setRoundImage(activity, imageView, task.getImage(), 0, QuavotiaUtils.dip2px(activity, 5.0F));

        findViewById(R.id.btn_ad_action).setOnClickListener(v -> {
            // The dialog is dismissed before submit runs, so whatever the listener opens is not
            // covered by this dialog.
            dismiss();
            if (TaskCpdDialog.this.listener != null) {
                TaskCpdDialog.this.listener.submit();
            }
        });
        findViewById(R.id.btn_copy_keywords).setOnClickListener(v -> {
            ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip is labelled "keyword" and carries the same description shown in the dialog,
            // so the user can paste exactly what they read.
            ClipData clip = ClipData.newPlainText("keyword", task.getDescription());
            clipboardManager.setPrimaryClip(clip);
            Toast.makeText(getContext(),"已复制，开始任务吧！",Toast.LENGTH_LONG).show();
        });
    }

}
