/*
 * Checks the banner that a BaseADActivity screen builds, with ChickenActivity as the host. With
 * two saved banner ads, the gdt entry is the one shown. Closing hides the ad area until 15 s of
 * looper time have passed. An empty ad table falls back to the csj channel, and a VIP gets an
 * empty, hidden banner row. Each test starts with AdConfig's banner field and AdDao's instance
 * field nulled and VIP set to false.
 */
package cn.quavotia.ad.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.LinearLayout;

import cn.quavotia.R;
import cn.quavotia.ad.AdConfig;
import cn.quavotia.db.dao.AdDao;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.game.chicken.ChickenActivity;
import cn.quavotia.model.config.AdInfo;

import com.qq.e.ads.banner2.UnifiedBannerView;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The banner of a BaseADActivity screen, on the channel AdConfig picks; none for a VIP. */
@RunWith(RobolectricTestRunner.class)
public class BannerAdManagerTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Nulls the static fields that AdConfig and AdDao hold, so a value left by an earlier test
        // in the same JVM is not reused. The names are set by reflection and must match the fields
        // exactly.
        ReflectionHelpers.setStaticField(AdConfig.class, "banner", null);
        ReflectionHelpers.setStaticField(AdDao.class, "instance", null);
        // VIP is off by default; vipGetsNoBanner turns it on before opening its screen.
        SettingDao.getInstance(app).saveSetting("key_status_vip", "false");
    }

    @Test
    public void bannerOnTheSavedChannelThenClosedForAWhile() {
        // Weights 0 and 5. The next assertion expects a UnifiedBannerView, which is the gdt entry
        // with weight 5, not csj.
        AdDao.getInstance(app).saveAds(Arrays.asList(ad("csj", 0), ad("gdt", 5)));
        ChickenActivity game = Robolectric.buildActivity(ChickenActivity.class).setup().get();
        LinearLayout banner = game.findViewById(R.id.ll_myad);
        assertTrue(banner.getChildAt(0) instanceof UnifiedBannerView);
        // Runs the main looper's posted work, so the close button is checked after it has run.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, game.findViewById(R.id.ib_ad_close).getVisibility());

        game.closeAd(null);
        assertEquals(View.GONE, game.findViewById(R.id.rl_ad).getVisibility());
        // Advances looper time by 15 s, after which the ad area is expected to be visible again.
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, game.findViewById(R.id.rl_ad).getVisibility());
    }

    @Test
    public void channelIsTheDefaultWhenNoneIsSaved() {
        AdDao.getInstance(app).deleteAll();
        // With no saved ads, the banner channel falls back to csj.
        assertEquals("csj", AdConfig.getBanner(app).getChannel());
    }

    @Test
    public void vipGetsNoBanner() {
        SettingDao.getInstance(app).saveSetting("key_status_vip", "true");
        ChickenActivity game = Robolectric.buildActivity(ChickenActivity.class).setup().get();
        LinearLayout banner = game.findViewById(R.id.ll_myad);
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(0, banner.getChildCount());
    }

    /**
     * Builds a banner-position ad whose ids derive from the channel. For example, "gdt" gives
     * appid "app-gdt" and adspace "banner-gdt".
     */
    private static AdInfo ad(String channel, int weight) {
        AdInfo info = new AdInfo();
        info.setChannel(channel);
        info.setAppid("app-" + channel);
        info.setAdspace("banner-" + channel);
        info.setPosition(AdConfig.Position.BANNER.getId());
        info.setWeight(weight);
        return info;
    }
}
