/*
 * Image button that forwards a plain click, the start of a long press, and the release after a
 * long press to a RecordListener. The long-click listener sets longPressed, and onTouchEvent
 * clears it and reports the release on the next UP or CANCEL.
 */
package cn.quavotia.component.voice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageButton;

import cn.quavotia.listener.RecordListener;

/**
 * 录音按钮: 单击、长按开始、松开结束
 */
public class VoiceButton extends AppCompatImageButton {

    private RecordListener recordListener;
    private boolean longPressed = false;

    public VoiceButton(Context context) {
        super(context);
        init();
    }

    public VoiceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnClickListener(v -> {
            if (recordListener != null) {
                recordListener.onClicked(v);
            }
        });
        setOnLongClickListener(v -> {
            longPressed = true;
            if (recordListener != null) {
                recordListener.onLongPressDwon(v);
            }
            // Returning true consumes the long press, so releasing the finger does not also fire a
            // click.
            return true;
        });
    }

    public void setRecordListener(RecordListener recordListener) {
        this.recordListener = recordListener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Only a release that follows a long press is reported; a plain tap skips this block.
        if (longPressed && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            longPressed = false;
            if (recordListener != null) {
                recordListener.onLongPressUp(this);
            }
        }
        // Calling the superclass keeps click and long-press detection working; without it neither
        // listener would fire.
        return super.onTouchEvent(event);
    }
}
