/*
 * Callbacks from SplashAdManager: ready to show, waiting after the user left an ad, and finished.
 */
package cn.quavotia.ad.splash;

public interface SpalshAdListener {
    void inited();

    void waitAd();

    void onComplete();
}
