/*
 * Loads and plays one rewarded video at a time on the csj channel. The constructor starts SDK
 * initialization, and a load requested before it finishes is remembered and replayed once the
 * native loader exists. show consumes the loaded ad. The reward reaches the listener through
 * deliverReward only after the SDK verifies it and while the activity is not paused, so the host
 * must forward onResume and onPause. Closing an ad starts loading the next one.
 */
package cn.quavotia.ad.video;

import android.app.Activity;

import cn.quavotia.ad.AdConfig;
import cn.quavotia.ad.TTAdManagerHolder;
import cn.quavotia.listener.CallbackListener;
import cn.quavotia.model.config.AdInfo;
import cn.quavotia.utils.Logger;
import cn.quavotia.utils.ToastUtils;
import cn.quavotia.utils.UmengEvent;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

/**
 * 激励视频：看完视频后把 show 时传入的值交给 VideoAdListener.onComplete
 */
public class VideoAdManager {
    private static final String TAG = "VideoAdManager";

    private Activity activity;
    private VideoAdListener listener;
    private AdInfo adInfo;
    private TTAdNative mTTAdNative;
    private TTRewardVideoAd mttRewardVideoAd;
    private boolean loadRequested = false;
    private boolean loading = false;
    private boolean rewarded = false;
    private boolean paused = false;
    private int value;

    public VideoAdManager(Activity activity, VideoAdListener listener) {
        this.activity = activity;
        this.listener = listener;
        adInfo = AdConfig.getVideo(activity);
        // For any other channel, or with no video entry, the loader is never created: load only
        // records the request and show always reports that nothing is ready.
        if (adInfo != null && "csj".equals(adInfo.getChannel())) {
            TTAdManagerHolder.init(activity, adInfo.getAppid(), new CallbackListener<Integer>() {
                @Override
                public void select(Integer result, int pos) {
                    mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);
                    // Replays a load that was requested before initialization finished.
                    if (loadRequested) {
                        load();
                    }
                }
            });
        }
    }

    public void load() {
        if (mTTAdNative == null) {
            loadRequested = true;
            return;
        }
        // Skips a duplicate request while one is in flight or while an ad is already waiting to be
        // shown.
        if (loading || mttRewardVideoAd != null) {
            return;
        }
        loading = true;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adInfo.getAdspace())
                .setSupportDeepLink(true)
                .build();
        mTTAdNative.loadRewardVideoAd(adSlot, rewardVideoAdListener);
    }

    public boolean show() {
        return show(0);
    }

    /**
     * @param value 视频看完后原样交给 onComplete
     * @return 是否有视频可以播放
     */
    public boolean show(int value) {
        // With no ready ad the user is told to retry and a load starts, so a later call can
        // succeed.
        if (mttRewardVideoAd == null) {
            ToastUtils.showSystemLongToast(activity, "视频还没有准备好，请稍候再试");
            load();
            return false;
        }
        this.value = value;
        // The ad is cleared before showing, so it plays at most once and a new one can load after
        // it closes.
        TTRewardVideoAd ad = mttRewardVideoAd;
        mttRewardVideoAd = null;
        ad.showRewardVideoAd(activity);
        return true;
    }

    public void onResume() {
        paused = false;
        deliverReward();
    }

    public void onPause() {
        paused = true;
    }

    /**
     * Example: a reward verified while paused leaves rewarded true, and the next onResume calls
     * onComplete with the stored value and resets the flag, so it fires once.
     */
    private void deliverReward() {
        if (rewarded && !paused) {
            rewarded = false;
            listener.onComplete(value);
        }
    }

    private TTAdNative.RewardVideoAdListener rewardVideoAdListener = new TTAdNative.RewardVideoAdListener() {
        @Override
        public void onError(int code, String message) {
            // Only clears the in-flight flag; the next load or show starts a new request.
            loading = false;
            Logger.d(TAG, "load error " + code + " " + message);
        }

        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
            loading = false;
            mttRewardVideoAd = ad;
            ad.setRewardAdInteractionListener(interactionListener);
            listener.onReady();
        }
    };

    private TTRewardVideoAd.RewardAdInteractionListener interactionListener = new TTRewardVideoAd.RewardAdInteractionListener() {
        @Override
        public void onAdShow() {
            UmengEvent.pushEvent(activity, "video", "csj_show");
        }

        @Override
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
            rewarded = rewardVerify;
        }

        @Override
        public void onAdClose() {
            deliverReward();
            load();
        }
    };
}
