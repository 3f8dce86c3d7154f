/*
 * A splash ad: show returns false when nothing could be displayed, and isShown reports whether it
 * appeared.
 */
package cn.quavotia.ad.splash;

import android.widget.FrameLayout;

public interface SplashAdInterface {
    boolean show(FrameLayout splashContainer);

    boolean isShown();
}
