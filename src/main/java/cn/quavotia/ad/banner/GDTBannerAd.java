/*
 * Shows a GDT unified banner. Each show call initializes the GDT SDK with the configured app id,
 * creates and loads a new UnifiedBannerView for the ad space, and places it full width and
 * bottom-aligned. A received ad is reported to the listener as onAdShow and a no-ad result as
 * onAdFailed, each also logged through UmengEvent. destroy releases the view.
 */
package cn.quavotia.ad.banner;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.quavotia.ad.GDTManager;
import cn.quavotia.model.config.AdInfo;
import cn.quavotia.utils.UmengEvent;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

public class GDTBannerAd implements BannerAdInterface{
    private Activity activity;
    private AdInfo adInfo;
    private UnifiedBannerView bannerView;
    private BannerAdListener listener;

    public GDTBannerAd(Activity ac, AdInfo adinfo,BannerAdListener lis) {
        activity = ac;
        adInfo = adinfo;
        listener = lis;
    }

    @Override
    public void show(LinearLayout llAd) {
        GDTManager.init(activity,adInfo.getAppid());

        bannerView = new UnifiedBannerView(activity, adInfo.getAdspace(), gdtListener);
        bannerView.loadAD();
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        fl.gravity = Gravity.BOTTOM;
        // Without a container, the banner is added as an extra layer over the activity's content,
        // where the bottom gravity pins it to the bottom of the screen.
        if(llAd == null){
            activity.addContentView(bannerView,fl);
        }else {
            // Clearing first keeps a single banner in the container across repeated show calls.
            llAd.removeAllViews();
            llAd.addView(bannerView,fl);
        }
    }

    /**
     * Although declared after show, this field is initialized before the constructor body runs, so
     * it is set before any show call.
     */
    private UnifiedBannerADListener gdtListener = new UnifiedBannerADListener() {
        @Override
        public void onNoAD(AdError adError) {
            if (listener != null) {
                listener.onAdFailed();
            }
            UmengEvent.pushEvent(activity, "banner", "gdt_fail");
        }

        @Override public void onADReceive() {
            if (listener != null) {
                listener.onAdShow();
            }
            UmengEvent.pushEvent(activity, "banner", "gdt_show");
        }
        @Override public void onADExposure() {}
        @Override public void onADClosed() {}
        @Override public void onADClicked() {}
        @Override public void onADLeftApplication() {}
    };

    public void destroy(){
        if(bannerView != null){
            bannerView.destroy();
            // Nulling the field makes a repeated destroy a no-op.
            bannerView = null;
        }
    }
}
