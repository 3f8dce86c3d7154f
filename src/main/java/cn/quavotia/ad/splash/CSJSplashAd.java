/*
 * Shows a splash ad through the ByteDance open ad SDK. The constructor starts SDK setup with the
 * app id, and only when that callback fires is `mTTAdNative` created and `listener.inited()`
 * called. `show` can therefore start a load only after setup finishes, and returns false before
 * then. `splashAdListener` receives the load outcome: it puts the splash view into the stored
 * container, or calls `listener.onComplete()` on an error, a timeout, a null ad or a missing view
 * or container. Skip and time-over events from the shown ad also call `onComplete()`, which ends
 * the splash.
 */
package cn.quavotia.ad.splash;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.MainThread;

import cn.quavotia.ad.TTAdManagerHolder;
import cn.quavotia.listener.CallbackListener;
import cn.quavotia.model.config.AdInfo;
import cn.quavotia.utils.Logger;
import cn.quavotia.utils.UmengEvent;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;

public class CSJSplashAd implements SplashAdInterface {

    //开屏广告加载超时时间
    private static final int AD_TIME_OUT = 3000;
    private static final String TAG = "CSJSplashAd";
    private TTAdNative mTTAdNative;
    private FrameLayout mSplashContainer;
    /**
     * Set true on every load outcome, including errors and timeouts, so `isShown` reports that
     * loading has finished, not that an ad was displayed.
     */
    private boolean mHasLoaded;

    private Activity activity;

    private AdInfo adInfo;

    private SpalshAdListener listener;

    public CSJSplashAd(Activity activity, AdInfo adInfo, SpalshAdListener listener){
        this.activity = activity;
        this.adInfo = adInfo;
        this.listener = listener;

        TTAdManagerHolder.init(activity, adInfo.getAppid(), new CallbackListener<Integer>() {
            @Override
            public void select(Integer result, int pos) {
                // The callback's result and position arguments are ignored; only the fact that the
                // callback arrived matters.
                mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);

                if(listener != null) listener.inited();
            }
        });
    }

    @Override
    public boolean show(FrameLayout splashContainer) {
        // Stored before the readiness check because `onSplashAdLoad` later reads this container to
        // attach the view.
        this.mSplashContainer = splashContainer;

        if(mTTAdNative == null) return  false;
        // The slot takes its code id from `adInfo.getAdspace()` and asks for 1080 by 1920 images.
        AdSlot adSlot = new AdSlot.Builder()
                //广告位id
                .setCodeId(adInfo.getAdspace())
                .setDownloadType(1)
                //允许sdk深度链接
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        //加载开屏广告
        mTTAdNative.loadSplashAd(adSlot, splashAdListener, AD_TIME_OUT);

        // True only means the load request was sent; the outcome arrives later through
        // `splashAdListener`.
        return true;
    }

    @Override
    public boolean isShown() {
        return  mHasLoaded;
    }

    private TTAdNative.SplashAdListener splashAdListener = new TTAdNative.SplashAdListener() {
        @MainThread
        @Override
        public void onError(int code, String message) {
            mHasLoaded = true;

            if(listener != null) listener.onComplete();
        }

        @MainThread
        @Override
        public void onTimeout() {
            mHasLoaded = true;

            if(listener != null) listener.onComplete();
        }

        @MainThread
        @Override
        public void onSplashAdLoad(TTSplashAd ad) {
            Logger.d(TAG, "\u5f00\u5c4f\u5e7f\u544a\u8bf7\u6c42\u6210\u529f");
            mHasLoaded = true;

            if (ad == null) {
                if(listener != null) listener.onComplete();

                return;
            }
            //获取SplashView
            View view = ad.getSplashView();
            if (view != null && mSplashContainer != null) {
                // Clears the container first so the splash view is its only child.
                mSplashContainer.removeAllViews();
                //把SplashView 添加到ViewGroup中
                mSplashContainer.addView(view);
            }else{
                // Without a view or container the splash ends here, but the interaction listener
                // below is still attached.
                if(listener != null) listener.onComplete();
            }
            // 设置SplashView的交互监听器
            ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                    // A click only logs an analytics event; it does not end the splash.
                    UmengEvent.pushEvent(activity, "splash", "csj_click");

                    Logger.d(TAG, "onAdClicked");
                }

                @Override
                public void onAdShow(View view, int type) {
                    Logger.d(TAG, "onAdShow");
                }

                @Override
                public void onAdSkip() {
                    Logger.d(TAG, "onAdSkip");
                    UmengEvent.pushEvent(activity, "splash", "csj_skip");
                    // A skip logs an event and ends the splash.
                    if(listener != null) listener.onComplete();
                }

                @Override
                public void onAdTimeOver() {
                    Logger.d(TAG, "onAdTimeOver");
                    // Reaching the end of the display time also ends the splash, and is logged as
                    // a success event.
                    if(listener != null) listener.onComplete();

                    UmengEvent.pushEvent(activity, "splash", "csj_success");
                }
            });
            // 下载类广告
            if (ad.getInteractionType() == 4) {
                ad.setDownloadListener(new TTAppDownloadListener() {
                    // Flips to true on the first progress report and stays true; the other
                    // download callbacks do nothing.
                    boolean hasShow = false;

                    @Override
                    public void onIdle() {
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        if (!hasShow) {
                            hasShow = true;
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                    }
                });
            }
        }
    };
}
