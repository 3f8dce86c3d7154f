/*
 * Picks a banner implementation for an activity from the stored banner config: GDT for channel
 * "gdt", CSJ for "csj". It forwards show and destroy to that implementation. When the SDK hides
 * ads, nothing is created and show only hides the ll_myad container. The shared listener makes the
 * ib_ad_close button visible once an ad is reported shown, and hide and unhide toggle the rl_ad
 * layout on a timer.
 */
package cn.quavotia.ad.banner;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.quavotia.QuavotiaSDK;
import cn.quavotia.R;
import cn.quavotia.ad.AdConfig;
import cn.quavotia.model.config.AdInfo;

import com.qq.e.comm.managers.setting.GlobalSetting;

public class BannerAdManager {

    private Activity activity;
    private BannerAdInterface adInterface;

    private BannerAdListener adListener = new BannerAdListener() {

        @Override
        public void onAdFailed() {
            LinearLayout ll_myad = activity.findViewById(R.id.ll_myad);
        }

        @Override
        public void onAdShow() {
            initCloseAd();
        }
    };

    public BannerAdManager(Activity activity) {
        this.activity = activity;
        // Returning here leaves adInterface null, so show only hides the container and destroy
        // does nothing.
        if (QuavotiaSDK.getInstance().isHideAd()) {
            return;
        }
        AdInfo ainfo = AdConfig.getBanner(activity);
        // Any channel other than these two also leaves adInterface null.
        if ("gdt".equals(ainfo.getChannel())) {
            adInterface = new GDTBannerAd(activity, ainfo, adListener);
            GlobalSetting.setPersonalizedState(1);
        } else if ("csj".equals(ainfo.getChannel())) {
            adInterface = new CSJBannerAd(activity, ainfo, adListener);
        }
    }

    public void show() {
        LinearLayout ll_myad = activity.findViewById(R.id.ll_myad);
        if (QuavotiaSDK.getInstance().isHideAd()) {
            if (ll_myad != null) {
                ll_myad.setVisibility(View.GONE);
            }
            return;
        }
        if (adInterface != null) {
            adInterface.show(ll_myad);
        }
    }

    /**
     * 延迟出现
     *
     * @param delay
     */
    public void hide(long delay) {
        RelativeLayout rlAd = activity.findViewById(R.id.rl_ad);
        rlAd.setVisibility(View.GONE);
        // The no-argument Handler binds to the calling thread's looper, so hide must run on a
        // thread that has one, normally the main thread. For example, hide(3000) makes rl_ad
        // visible again three seconds later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                unhide();
            }
        }, delay);
    }

    private void unhide() {
        // Unlike hide, this checks for null, since findViewById returns null when the layout has
        // no rl_ad.
        RelativeLayout rlAd = activity.findViewById(R.id.rl_ad);
        if (rlAd != null) {
            rlAd.setVisibility(View.VISIBLE);
        }
    }

    // 设置关闭按钮显示
    private void initCloseAd() {
        ImageButton ibClose = activity.findViewById(R.id.ib_ad_close);
        if (ibClose != null) {
            ibClose.setVisibility(View.VISIBLE);
        }
    }

    public void destroy() {
        if (adInterface != null) {
            adInterface.destroy();
        }
    }

}
