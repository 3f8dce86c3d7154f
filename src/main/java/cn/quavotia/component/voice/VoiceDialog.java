/*
 * Recording dialog that builds its own white, centred vertical layout holding a tip text and a
 * horizontal progress bar, then installs that layout as mainView for CustomDialog to show. Only
 * setVoice moves the bar. It clamps the level to 0..MAX_LEVEL and posts the change to the UI
 * thread, so a recording thread can call it directly.
 */
package cn.quavotia.component.voice;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.quavotia.R;
import cn.quavotia.component.CustomDialog;

/**
 * 录音中: 显示音量大小
 */
public class VoiceDialog extends CustomDialog {
    private static final int MAX_LEVEL = 10;

    private final ProgressBar pbLevel;

    public VoiceDialog(Activity activity, LinearLayout parent) {
        super(activity, parent);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setBackgroundColor(Color.WHITE);
        TextView tvTip = new TextView(activity);
        tvTip.setText(R.string.info_recording);
        content.addView(tvTip);
        // Passing the horizontal style attribute makes this a determinate bar that setMax and
        // setProgress drive.
        pbLevel = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        pbLevel.setMax(MAX_LEVEL);
        content.addView(pbLevel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        mainView = content;
    }

    /**
     * 音量级别, 在录音线程调用
     */
    public void setVoice(int level) {
        // Example: level 15 shows as 10 and -3 as 0; the final copy is what the lambda captures.
        final int value = Math.max(0, Math.min(MAX_LEVEL, level));
        activity.runOnUiThread(() -> pbLevel.setProgress(value));
    }
}
