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

    public void initAdSDK(Activity activity, SpalshAdListener listener) {
        this.listener = listener;
        AdInfo adInfo = AdConfig.getSplash(activity);
        if (!QuavotiaSDK.getInstance().isHideAd() && adInfo != null && "csj".equals(adInfo.getChannel())) {
            adInterface = new CSJSplashAd(activity, adInfo, listener);
        } else {
            listener.inited();
        }
    }

    public void show(FrameLayout splashContainer) {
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
