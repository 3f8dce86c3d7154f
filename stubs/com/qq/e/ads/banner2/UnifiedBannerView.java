// Stand-in for the Tencent GDT (Youlianghui) ad SDK, com.qq.e, which no registry serves. Loads no ad.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

/** An empty banner view: loadAD answers "no ad" (5004) through the listener, on the main thread. */
public class UnifiedBannerView extends FrameLayout {

    private UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onNoAD(new AdError(5004, "no ad"));
            }
        });
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
