/*
 * Paint menu entry exposing a bitmap and a display name, plus a clear operation.
 */
package cn.quavotia.listener;

import android.graphics.Bitmap;

public interface PaintMenuItem {

    Bitmap getBitmap();

    String getName();

    void clear();
}
