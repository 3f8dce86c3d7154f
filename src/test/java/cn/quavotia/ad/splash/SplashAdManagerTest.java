/*
 * Launches SplashActivity and checks that it ends by starting MainActivity and finishing. Whether
 * the splash ad was shown depends on the stored creation date: a date two days old shows it on
 * both launches within one process, and today's date skips it. setUp accepts the privacy policy,
 * removes the VIP and show-ad settings, and resets two static fields, so each test starts from the
 * same state.
 */
package cn.quavotia.ad.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import cn.quavotia.TestEnv;
import cn.quavotia.ad.AdConfig;
import cn.quavotia.ad.TTAdManagerHolder;
import cn.quavotia.db.dao.SettingDao;

import com.brinotia.math.MainActivity;
import com.brinotia.math.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The splash ad: from the second day the splash ad runs through the SDK stand-in; either way MainActivity opens. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdManagerTest {
    private SettingDao settings;

    @Before
    public void setUp() {
        TestEnv.serverUp();
        settings = SettingDao.getInstance(RuntimeEnvironment.getApplication());
        settings.saveSetting("KEY_INFO_PRIVATE_POLICY", "true");
        settings.deleteSetting("key_status_vip");
        settings.deleteSetting("KEY_SETTING_SHOW_AD");
        ReflectionHelpers.setStaticField(AdConfig.class, "spalsh", null);
        // The flag is false at the start of each test, but it is not reset between the two
        // launches of laterDaysTryTheSplashAd.
        ReflectionHelpers.setStaticField(TTAdManagerHolder.class, "sInit", false); // a new app process
    }

    @Test
    public void laterDaysTryTheSplashAd() {
        // The creation date is 2 × 86,400,000 ms = 172,800,000 ms, that is 48 hours, before now.
        settings.saveSetting("KEY_CREATE_DATE", String.valueOf(System.currentTimeMillis() - 2 * 86400000L));
        assertTrue(launch().isShown());
        // sInit is not reset here, so the second launch sees whatever the first launch left in it.
        assertTrue("second start in one process", launch().isShown());
    }

    @Test
    public void firstDayGoesStraightOn() {
        settings.saveSetting("KEY_CREATE_DATE", String.valueOf(System.currentTimeMillis()));
        assertFalse(launch().isShown());
    }

    /** Launches the app and waits for MainActivity; returns the splash ad that the splash screen ran. */
    private SplashAdInterface launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Polls up to 200 rounds of idle plus a 20 ms sleep, about 4 s of real time, for the
        // splash screen's background work. peek leaves the intent queued for
        // getNextStartedActivity below.
        for (int i = 0; i < 200 && shadowOf(splash).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Reads the splash screen's private adInterface field, a SplashAdManager, then that
        // manager's own adInterface field, which is the ad it ran.
        SplashAdManager manager = ReflectionHelpers.getField(splash, "adInterface");
        return ReflectionHelpers.getField(manager, "adInterface");
    }
}
