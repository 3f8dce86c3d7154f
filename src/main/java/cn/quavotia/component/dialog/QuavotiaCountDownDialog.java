/*
 * Offers preset timers for an automatic stop, stores the chosen one as the shared
 * AutoExitTask.task, then sends a message to the given WeakHandler and closes. Minute buttons pass
 * 1 with an absolute deadline in milliseconds. The other four buttons each pass their own first
 * argument with a small second value, and the cancel button clears the task and any pending
 * completion message.
 */
package cn.quavotia.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.annotation.NonNull;

import cn.quavotia.R;
import cn.quavotia.data.Constant;
import cn.quavotia.listener.WeakHandler;
import cn.quavotia.service.AutoExitTask;

import java.util.Date;

public class QuavotiaCountDownDialog extends Dialog implements View.OnClickListener {

    private WeakHandler handler;
    private Button btnMinute15;
    private Button btnMinute30;
    private Button btnMinute45;
    private Button btnMinute60;
    private Button btnUnit0;
    private Button btnUnit2;
    private Button btnUnit5;
    private Button btnUnit10;
    private Button btnCalcelAlarm;

    public QuavotiaCountDownDialog(@NonNull Context context, WeakHandler handler) {
        super(context, R.style.dialogNoBg);
        this.handler = handler;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.quavotia_dialog_auto_exit_setting);
        initView();
    }

    private void initView() {
        btnMinute15 = (Button) this.findViewById(R.id.btn_minute_15);
        btnMinute30 = (Button) this.findViewById(R.id.btn_minute_30);
        btnMinute45 = (Button) this.findViewById(R.id.btn_minute_45);
        btnMinute60 = (Button) this.findViewById(R.id.btn_minute_60);
        btnUnit0 = (Button) this.findViewById(R.id.btn_unit_0);
        btnUnit2 = (Button) this.findViewById(R.id.btn_unit_2);
        btnUnit5 = (Button) this.findViewById(R.id.btn_unit_5);
        btnUnit10 = (Button) this.findViewById(R.id.btn_unit_10);
        btnCalcelAlarm = (Button) this.findViewById(R.id.btn_cancel_alarm);

        btnMinute15.setOnClickListener(this);
        btnMinute30.setOnClickListener(this);
        btnMinute45.setOnClickListener(this);
        btnMinute60.setOnClickListener(this);
        btnUnit0.setOnClickListener(this);
        btnUnit2.setOnClickListener(this);
        btnUnit5.setOnClickListener(this);
        btnUnit10.setOnClickListener(this);
        btnCalcelAlarm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Current time in milliseconds since the epoch, the base for the minute deadlines.
        long now = new Date().getTime();
        if (i == R.id.btn_minute_15) {
            // 15 * 60 * 1000 = 900000 ms, so the deadline is 15 minutes after now; the int
            // product, at most 3600000 for 60 minutes, is widened when it is added to the long.
            AutoExitTask.task = new AutoExitTask(1, now + 15 * 60 * 1000, handler);

        } else if (i == R.id.btn_minute_30) {
            AutoExitTask.task = new AutoExitTask(1, now + 30 * 60 * 1000, handler);

        } else if (i == R.id.btn_minute_45) {
            AutoExitTask.task = new AutoExitTask(1, now + 45 * 60 * 1000, handler);

        } else if (i == R.id.btn_minute_60) {
            AutoExitTask.task = new AutoExitTask(1, now + 60 * 60 * 1000, handler);

        } else if (i == R.id.btn_unit_0) {
            // These buttons pass a small count instead of a timestamp, with a different first
            // argument for each.
            AutoExitTask.task = new AutoExitTask(5, 0L, handler);

        } else if (i == R.id.btn_unit_2) {
            AutoExitTask.task = new AutoExitTask(6, 2L, handler);

        } else if (i == R.id.btn_unit_5) {
            AutoExitTask.task = new AutoExitTask(7, 5L, handler);

        } else if (i == R.id.btn_unit_10) {
            AutoExitTask.task = new AutoExitTask(8, 10L, handler);

        } else {
            // Any id not matched above, which among the wired buttons is only the cancel button,
            // removes a pending completion message and clears the shared task.
            handler.removeMessages(Constant.Message.COUNT_DOWN_COMPLETED);
            AutoExitTask.task = null;

        }
        // Sent on every path, including cancel, right before the dialog closes.
        handler.sendEmptyMessage(Constant.Message.PLAYER_PROGRESS);
        this.dismiss();
    }
}
