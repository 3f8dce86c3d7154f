/*
 * Covers three start-up paths of SplashActivity by the stored policy flag. If the flag is absent,
 * a PolicyDialog shows; accepting it saves the flag, posts the device to the config server and
 * starts MainActivity. If the flag is already true, MainActivity starts with no dialog. If it is
 * absent and the dialog is declined, the process exits with status 0. setUp starts the test server
 * and gets the settings store, and each test edits settings before building the activity so that
 * its start sees them. StartRunner reuses waitForNextActivity.
 */
package com.brinotia.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import cn.quavotia.TestEnv;
import cn.quavotia.component.dialog.PolicyDialog;
import cn.quavotia.db.dao.SettingDao;

import com.brinotia.math.fragment.FindFragment;
import com.brinotia.math.fragment.MathFragment;
import com.brinotia.math.fragment.SettingFragment;
import com.brinotia.math.fragment.StudyFragment;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/** The launcher, its privacy policy dialog, the config request and the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private static final String KEY_POLICY = "KEY_INFO_PRIVATE_POLICY";

    private SettingDao settings;

    @Before
    public void setUp() {
        TestEnv.serverUp();
        settings = SettingDao.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void firstRunAcceptPolicyPostsDeviceAndOpensMainWithFourFragments() throws InterruptedException {
        // Clearing the device id and the ad flag lets the later asserts show that this run wrote
        // them.
        settings.deleteSetting(KEY_POLICY);
        settings.deleteSetting("KEY_LOGIN_USER_DEVICE_ID");
        settings.deleteSetting("KEY_SETTING_SHOW_AD");
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PolicyDialog);
        // btn_ad_action is the dialog's accept button, as the saved flag checked next confirms.
        dialog.findViewById(R.id.btn_ad_action).performClick();
        assertTrue(settings.getBooleanValue(KEY_POLICY, false));

        Intent next = waitForNextActivity(splash);
        assertTrue(StandInServer.requests().contains("POST config.example/main/config/user"));
        assertTrue("plain http on a device", (RuntimeEnvironment.getApplication().getApplicationInfo().flags
                & ApplicationInfo.FLAG_USES_CLEARTEXT_TRAFFIC) != 0);
        // A device id above 0 and a show-ad value of 1 are expected to be stored after the config
        // exchange.
        assertTrue(settings.getLongValue("KEY_LOGIN_USER_DEVICE_ID", 0) > 0);
        assertEquals(1, settings.getIntValue("KEY_SETTING_SHOW_AD", 0));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Robolectric records started activities without launching them, so MainActivity is built
        // here from the captured intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Idling lets pending fragment transactions finish, so each fragment has a view to check.
        shadowOf(Looper.getMainLooper()).idle();
        List<Class<?>> shown = new ArrayList<>();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            assertNotNull(f.getView());
            shown.add(f.getClass());
        }
        assertTrue(shown.contains(StudyFragment.class));
        assertTrue(shown.contains(MathFragment.class));
        assertTrue(shown.contains(FindFragment.class));
        assertTrue(shown.contains(SettingFragment.class));
        // The ad request may arrive after the main screen is set up, so it is awaited rather than
        // checked at once.
        assertTrue(TestEnv.awaitRequest("GET config.example/ad/device/", 5000));
    }

    @Test
    public void acceptedPolicyGoesStraightOn() {
        settings.saveSetting(KEY_POLICY, "true");
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(), waitForNextActivity(splash).getComponent().getClassName());
    }

    @Test
    public void declineFinishesAndExits() {
        settings.deleteSetting(KEY_POLICY);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();

        // System.exit would end the test JVM, so a SecurityManager records the status and throws
        // instead. checkPermission is overridden to allow everything else, and the earlier manager
        // is restored in finally.
        SecurityManager before = System.getSecurityManager();
        int[] exitStatus = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit");
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            // btn_eixt is the dialog's decline button; its click is expected to reach System.exit,
            // which shows up here as the SecurityException.
            dialog.findViewById(R.id.btn_eixt).performClick();
        } catch (SecurityException expected) {
            // System.exit was called
        } finally {
            System.setSecurityManager(before);
        }
        // exitStatus starts at -1, so 0 proves exit was called, and with status 0.
        assertEquals(0, exitStatus[0]);
        assertTrue(splash.isFinishing());
        assertFalse(settings.getBooleanValue(KEY_POLICY, false));
        // peek leaves the queue untouched; a declined policy must start no next screen.
        assertNull(shadowOf(splash).peekNextStartedActivity());
    }

    /** Idles the main looper while the background HTTP threads answer, until the splash starts the next screen. */
    static Intent waitForNextActivity(Activity splash) {
        // Polls up to 200 rounds of 50 ms (about 10 s). peek is used, so the intent stays queued
        // on the splash's shadow.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(splash).peekNextStartedActivity();
            if (next != null) {
                return next;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Restores the interrupt flag instead of swallowing it, then keeps polling.
                Thread.currentThread().interrupt();
            }
        }
        throw new AssertionError("the splash did not go on to the next screen");
    }
}
