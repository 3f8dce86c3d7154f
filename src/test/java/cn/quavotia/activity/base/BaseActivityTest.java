/*
 * Checks the voice switch that BaseActivity puts on StudyAudioActivity, with course 160 playing.
 * Switching it off clears the SDK's voice flag, stores "false" under key_voice_flag, drops
 * MediaUtils.player, and keeps playSound from creating a new player. Switching it on stores "true"
 * and lets playSound start a player again. Last, the voice is switched off once more, and a
 * volume-up key press is handled by onKeyDown and turns it back on.
 */
package cn.quavotia.activity.base;

import static cn.quavotia.activity.study.StudyTestSupport.open;
import static cn.quavotia.activity.study.StudyTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import cn.quavotia.QuavotiaSDK;
import cn.quavotia.activity.study.StudyAudioActivity;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.utils.MediaUtils;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** BaseActivity's voice switch on a study screen (stored under key_voice_flag, stops and silences the sound;
 * volume-up turns it back on). */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void voiceSwitchSilencesTheStudyScreenAndVolumeUpTurnsItOn() {
        StudyAudioActivity activity = open(StudyAudioActivity.class, 160);
        SettingDao settings = SettingDao.getInstance(activity);
        waitUntil(() -> MediaUtils.player != null && MediaUtils.player.isPlaying());
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, "声音", View.FIND_VIEWS_WITH_TEXT);
        // The switch is found by its visible text 声音; the first view carrying that text is taken.
        View voiceSwitch = found.get(0);

        voiceSwitch.performClick();
        assertFalse(QuavotiaSDK.getInstance().isVoiceEnable());
        assertEquals("false", settings.getValue("key_voice_flag"));
        assertNull("the sound stops", MediaUtils.player);
        activity.playSound();
        assertNull("nothing plays while the voice is off", MediaUtils.player);

        voiceSwitch.performClick();
        assertEquals("true", settings.getValue("key_voice_flag"));
        activity.playSound();
        assertTrue(MediaUtils.player.isPlaying());

        // Switching off first means any re-enabling after this point can only come from the key
        // press.
        voiceSwitch.performClick();
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertTrue(QuavotiaSDK.getInstance().isVoiceEnable());
    }
}
