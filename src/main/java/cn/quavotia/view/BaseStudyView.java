/*
 * Base layout for lesson study pages, holding the lesson and a pager listener that subclasses read
 * while building their views. It also provides four shared click handlers that subclasses attach
 * to their image, text or character views. Each handler does nothing when the listener is null;
 * otherwise it forwards the tap as clickEffect, clickSpell, clickWord or clickWrite.
 */
package cn.quavotia.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quavotia.listener.PagerContentListener;
import cn.quavotia.model.data.Lesson;
import cn.quavotia.utils.StringUtils;

public class BaseStudyView extends LinearLayout {

    protected Lesson lesson;
    protected PagerContentListener listener;

    public BaseStudyView(Context context, Lesson lesson, PagerContentListener listener) {
        super(context);
        this.lesson = lesson;
        this.listener = listener;
    }

    /**
     * 单击图片
     */
    protected OnClickListener onEffect = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.clickEffect();
            }
        }
    };

    /**
     * 单击拼音
     */
    protected OnClickListener onSpell = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.clickSpell();
            }
        }
    };

    /**
     * 单击文字
     */
    protected OnClickListener onWord = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.clickWord();
            }
        }
    };

    /**
     * 单击大字
     */
    protected OnClickListener onWrite = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The cast means onWrite must only be attached to TextView instances; the tapped
                // view's own text becomes the argument, so each character cell reports its own
                // character.
                String text = ((TextView) v).getText().toString();
                // Empty text is dropped, so a tap on a blank cell never reaches clickWrite.
                if (!StringUtils.isEmpty(text)) {
                    listener.clickWrite(text);
                }
            }
        }
    };
}
