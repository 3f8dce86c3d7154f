/*
 * Base layout for the word panels: it keeps the word text and a string callback, which the
 * subclasses use to fill their views and report loading state.
 */
package cn.quavotia.view;

import android.content.Context;
import android.widget.LinearLayout;

import cn.quavotia.listener.CallbackListener;

public class BaseMasterWordView extends LinearLayout {

    protected String text;
    protected CallbackListener<String> listener;

    public BaseMasterWordView(Context context, String text, CallbackListener<String> listener) {
        super(context);
        this.text = text;
        this.listener = listener;
    }
}
