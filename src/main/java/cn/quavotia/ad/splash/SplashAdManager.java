/*
 * Decides between a CSJ splash ad and skipping straight on: initAdSDK creates the ad only when ads
 * are not hidden and the channel is csj, and otherwise calls inited. show then displays the ad, or
 * calls onComplete when none can be shown. onStop and onResume send the user on to the main screen
 * after they left a displayed ad.
 */
package cn.quavotia.ad.splash;

import android.app.Activity;
import android.widget.FrameLayout;

import cn.quavotia.QuavotiaSDK;
import cn.quavotia.ad.AdConfig;
import cn.quavotia.model.config.AdInfo;

/**
 * 开屏广告：按 AdConfig 选择的渠道加载
 */
public class SplashAdManager {

    private SplashAdInterface adInterface;
    private SpalshAdListener listener;
    /** 广告已展示后离开了界面（点击广告），回来时直接进入主界面 */
    private boolean forceGoMain = false;
    /** SDK 已初始化时 CSJSplashAd 在构造中即回调 inited()，此时 adInterface 尚未赋值：记下容器，构造后再展示 */
    private boolean creating;
    private FrameLayout pending;

    public void initAdSDK(Activity activity, SpalshAdListener listener) {
        this.listener = listener;
        AdInfo adInfo = AdConfig.getSplash(activity);
        // Ads hidden for members, a missing splash entry or any channel other than csj all skip
        // the ad.
        if (!QuavotiaSDK.getInstance().isHideAd() && adInfo != null && "csj".equals(adInfo.getChannel())) {
            creating = true;
            adInterface = new CSJSplashAd(activity, adInfo, listener);
            creating = false;
            if (pending != null) {
                show(pending);
            }
        } else {
            listener.inited();
        }
    }

    public void show(FrameLayout splashContainer) {
        if (creating) {
            pending = splashContainer;
            return;
        }
        if (adInterface == null || !adInterface.show(splashContainer)) {
            listener.onComplete();
        }
    }

    public void onResume() {
        if (forceGoMain) {
            listener.onComplete();
        }
    }

    public void onStop() {
        if (adInterface != null && adInterface.isShown()) {
            forceGoMain = true;
            listener.waitAd();
        }
    }
}
