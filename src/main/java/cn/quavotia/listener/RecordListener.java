/*
 * Callbacks for a view's press-and-hold start, its release, and a plain click.
 */
package cn.quavotia.listener;

import android.view.View;

public interface RecordListener {
    void onLongPressDwon(View view);

    void onLongPressUp(View view);

    void onClicked(View view);
}
