/*
 * Turns every #...# run in the given text into a clickable span that reports the tag text and its
 * order of appearance to a TagListener. setTagText builds the spans, and clicks reach them through
 * LinkMovementMethod.
 */
package cn.quavotia.component.tag;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文本中的 #标签# 可点击，点击时回调标签文字和它是第几个标签
 */
public class TagTextView extends TextView {
    /**
     * Group 1 is the text between the hashes. At least one non-# character is required, so "##" is
     * not a tag.
     */
    private static final Pattern TAG = Pattern.compile("#([^#]+)#");

    private TagListener tagListener;

    public TagTextView(Context context) {
        super(context);
    }

    public TagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTagListener(TagListener tagListener) {
        this.tagListener = tagListener;
    }

    public void setTagText(String text) {
        SpannableString span = new SpannableString(text);
        Matcher m = TAG.matcher(text);
        int position = 0;
        while (m.find()) {
            final String tag = m.group(1);
            // For "#a# and #b#", the tags are reported as ("a", 0) and ("b", 1). Each span covers
            // the hashes as well as the tag text.
            final int index = position++;
            span.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The listener is read at click time, so it may be set after setTagText.
                    if (tagListener != null) {
                        tagListener.onTag(tag, index);
                    }
                }
            }, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(span);
        // Without this movement method, ClickableSpan clicks are not delivered.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public interface TagListener {
        void onTag(String tagText, int position);
    }
}
