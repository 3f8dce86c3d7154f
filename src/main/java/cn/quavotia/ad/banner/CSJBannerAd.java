/*
 * Loads and shows a TTAdSdk express banner in a given LinearLayout. The constructor starts SDK
 * initialization and creates the TTAdNative once that succeeds. show then requests one 360x50 dp
 * ad for the configured ad space, and the interaction listener replaces the container's content
 * with the rendered view. Choosing a dislike reason clears the container, and download callbacks
 * are attached only for app-download ads. Show, click and render-failure events go to UmengEvent,
 * and destroy releases the last loaded ad.
 */
package cn.quavotia.ad.banner;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import cn.quavotia.ad.TTAdManagerHolder;
import cn.quavotia.listener.CallbackListener;
import cn.quavotia.model.config.AdInfo;
import cn.quavotia.utils.UmengEvent;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

public class CSJBannerAd implements BannerAdInterface {
    private TTAdNative mTTAdNative;
    private TTNativeExpressAd mTTAd;
    private LinearLayout mBannerContainer;
    private boolean mHasShowDownloadActive = false;
    private Activity activity;
    private AdInfo adInfo;
    private BannerAdListener listener;


    public CSJBannerAd(Activity ac, AdInfo adinfo, BannerAdListener lis) {
        activity = ac;
        adInfo = adinfo;
        listener = lis;
        // mTTAdNative is assigned only in this callback. It runs after SDK start succeeds, or
        // straight away when the SDK is already started, so it may fire after the constructor
        // returns.
        TTAdManagerHolder.init(activity, adInfo.getAppid(), new CallbackListener<Integer>() {
            @Override
            public void select(Integer select, int item) {
                mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);
            }
        });
    }

    @Override
    public void show(LinearLayout llAd) {
        // A show that arrives before initialization has finished is dropped, not queued; nothing
        // here retries it.
        if (llAd == null || mTTAdNative == null) {
            return;
        }
        mBannerContainer = llAd;
        // Clearing first keeps an earlier banner from staying visible while the new request loads.
        mBannerContainer.removeAllViews();
        AdSlot adSlot = new AdSlot.Builder()
                //个性化模板广告需要传入期望广告view的宽、高,单位dp，请传入实际需要的大小
                .setCodeId(adInfo.getAdspace())
                .setSupportDeepLink(true)
                .setAdCount(1) //请求广告数量为1到3条
                .setExpressViewAcceptedSize(360, 50)//期望模板广告view的size,单位dp
                .setImageAcceptedSize(360, 50)//这个参数设置即可，不影响模板广告的size
                .build();
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                mBannerContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty result leaves the container empty, as it was cleared before the
                // request.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                mTTAd = ads.get(0);
                // The interval is in milliseconds: 30 * 1000 gives 30 seconds between carousel
                // slides.
                mTTAd.setSlideIntervalTime(30 * 1000);
                // The listeners are bound before render so that the render outcome reaches
                // onRenderSuccess or onRenderFail.
                bindAdListener(mTTAd);
                mTTAd.render();
            }
        });
    }

    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                UmengEvent.pushEvent(activity, "banner", "csj_click");
            }

            @Override
            public void onAdShow(View view, int type) {
                UmengEvent.pushEvent(activity, "banner", "csj_show");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                UmengEvent.pushEvent(activity, "banner", "csj_fail");
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                //返回view的宽高 单位 dp
                mBannerContainer.removeAllViews();
                // The rendered view is added only here, right after clearing, so the container
                // holds at most one ad view.
                mBannerContainer.addView(view);
            }
        });
        bindDislike(ad);
        //only 模板渲染 & 广告类型为应用类时，需要设置下面的下载回调🔽
        // 4：应用下载类广告
        if (ad.getInteractionType() != 4) {
            // Only interaction type 4, app download, gets a download listener. Other ads keep just
            // the interaction and dislike callbacks.
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // The flag turns true on the first active-download report and is never reset for
                // this object.
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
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

    private void bindDislike(TTNativeExpressAd ad) {
        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {
            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                // Choosing a dislike reason removes the ad view from the container; mTTAd itself
                // is kept until destroy.
                mBannerContainer.removeAllViews();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void destroy() {
        // mTTAd holds the most recently loaded ad and stays null if no load has succeeded.
        if (mTTAd != null) {
            mTTAd.destroy();
        }
    }
}
