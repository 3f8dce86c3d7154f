/*
 * Base for screens that keep the display on and show a banner ad. Subclasses call initAd to show
 * the banner, and closeAd hides it for 15000 ms.
 */
package cn.quavotia.activity.base;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import cn.quavotia.ad.banner.BannerAdManager;

/**
 * 广告界面基类
 *
 */

public abstract class BaseADActivity extends BaseActivity {

    private BannerAdManager adManager;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        //保持屏幕常亮
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


    protected void initAd() {
        adManager = new BannerAdManager(this);
        adManager.show();
    }

    /**
     * Requires initAd to have run first, because adManager stays null until then.
     */
    public void closeAd(View view) {
        adManager.hide(15000L);
    }

}
