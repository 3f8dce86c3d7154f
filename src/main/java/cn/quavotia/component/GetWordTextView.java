/*
 * A text view that consumes touches while a word-click listener is set, and on finger-up reports
 * the single non-whitespace character under the touch point.
 */
package cn.quavotia.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 点击文字时回调被点击的字
 */
public class GetWordTextView extends AppCompatTextView {

    public interface OnWordClickListener {
        void onWordClick(String word);
    }

    private OnWordClickListener listener;

    public GetWordTextView(Context context) {
        super(context);
    }

    public GetWordTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnWordClickListener(OnWordClickListener listener) {
        this.listener = listener;
    }

    /**
     * 坐标处的字, 没有时为null
     */
    public String getWord(float x, float y) {
        // Maps the point to a character offset; a negative offset or one past the text gives null.
        // Only one char is taken, so touching the a in "ab" gives "a".
        int offset = getOffsetForPosition(x, y);
        CharSequence text = getText();
        if (offset < 0 || text == null || offset >= text.length()) {
            return null;
        }
        String word = text.subSequence(offset, offset + 1).toString();
        return word.trim().isEmpty() ? null : word;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            String word = getWord(event.getX(), event.getY());
            if (word != null) {
                listener.onWordClick(word);
            }
        }
        // With a listener set, super is never called, so the view's own click and selection
        // handling is bypassed; without one, normal handling applies.
        return listener != null || super.onTouchEvent(event);
    }
}
