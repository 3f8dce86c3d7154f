/*
 * Checks that AdUtils sends both an impression report and a click report for one ad, and that a
 * WEBVIEW-type ad opens WebviewActivity with its target URL. The report count is read before and
 * after, so requests the server logged earlier do not affect the result. The two reports are
 * awaited by polling, with the main looper idled between 20 ms sleeps.
 */
package cn.quavotia.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.quavotia.QuavotiaSDK;
import cn.quavotia.TestEnv;
import cn.quavotia.activity.WebviewActivity;
import cn.quavotia.model.config.QuavotiaAd;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import server.StandInServer;

/** AdUtils: an ad's impression and click are reported to the config server; the click opens the ad's target. */
@RunWith(RobolectricTestRunner.class)
public class AdUtilsTest {
    /**
     * Server log entries are method, space, host and path; only entries equal to this string are
     * counted.
     */
    private static final String REPORT = "POST config.example/aiwordadreport/create";

    @Test
    public void impressionAndClickArePosted() throws Exception {
        TestEnv.serverUp();
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        QuavotiaSDK.init(screen.getApplicationContext());
        QuavotiaAd ad = new Gson().fromJson(
                "{\"id\":12,\"targetType\":\"WEBVIEW\",\"target\":\"http://www.brinotia.example/event\"}", QuavotiaAd.class);
        long before = reports();

        AdUtils.recordImpression(screen, ad);
        AdUtils.showAction(screen, ad);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://www.brinotia.example/event", opened.getStringExtra("param_1_"));

        // Polls for up to 200 rounds of 20 ms (about 4 s) until both reports arrive; the final
        // assert then requires exactly two, not more.
        for (int i = 0; i < 200 && reports() < before + 2; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(before + 2, reports());
    }

    private static long reports() {
        return StandInServer.requests().stream().filter(REPORT::equals).count();
    }
}
