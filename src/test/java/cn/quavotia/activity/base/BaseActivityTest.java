package cn.quavotia.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import cn.quavotia.QuavotiaSDK;
import cn.quavotia.TestEnv;
import cn.quavotia.db.dao.SettingDao;

import com.brinotia.math.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** S4: BaseActivity's voice switch (on by default, stored under key_voice_flag; volume-up turns it back on). */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void voiceSwitchTogglesStoredFlagAndVolumeUpTurnsItOn() {
        TestEnv.serverUp();
        SettingDao settings = SettingDao.getInstance(RuntimeEnvironment.getApplication());
        settings.deleteSetting("key_voice_flag");
        BaseActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(QuavotiaSDK.getInstance().isVoiceEnable());

        activity.voiceSwitch(null);
        assertFalse(QuavotiaSDK.getInstance().isVoiceEnable());
        assertEquals("false", settings.getValue("key_voice_flag"));

        activity.voiceSwitch(null);
        assertTrue(QuavotiaSDK.getInstance().isVoiceEnable());

        activity.voiceSwitch(null);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertTrue(QuavotiaSDK.getInstance().isVoiceEnable());
    }
}
