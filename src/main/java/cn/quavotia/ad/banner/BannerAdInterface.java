/*
 * Contract for one banner network: show an ad inside a container, then release it.
 */
package cn.quavotia.ad.banner;

import android.widget.LinearLayout;

public interface BannerAdInterface {
    void show(LinearLayout llAd);
    void destroy();
}
