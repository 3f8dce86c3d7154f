/*
 * Callbacks a banner implementation uses to report a failed load or an ad ready to show.
 */
package cn.quavotia.ad.banner;

public interface BannerAdListener {
    void onAdFailed();

    void onAdShow();
}
