/*
 * Callbacks from VideoAdManager: a video has loaded, and a verified reward hands back show's
 * value.
 */
package cn.quavotia.ad.video;

public interface VideoAdListener {
    void onReady();

    void onComplete(int value);
}
