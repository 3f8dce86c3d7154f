/*
 * Checks that each of the eight xylophone keys plays its own raw sound resource when touched down.
 * The SoundPool held inside the activity's MySoundPool is read through reflection, and
 * Robolectric's shadow of that pool is asked whether each resource was played.
 */
package cn.quavotia.game.xylophone;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.view.MotionEvent;
import android.widget.Button;

import cn.quavotia.R;
import cn.quavotia.game.common.GameTestSupport;
import cn.quavotia.utils.MySoundPool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class GameXylophoneActivityTest {

    @Before
    public void setUp() {
        GameTestSupport.reset();
    }

    @Test
    public void eachKeyPlaysItsNote() throws Exception {
        GameXylophoneActivity activity = Robolectric.buildActivity(GameXylophoneActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Reflection reaches the private soundPool field of MySoundPool and the mySound field
        // declared on BaseActivity. Renaming either field makes getDeclaredField throw.
        Field poolField = MySoundPool.class.getDeclaredField("soundPool");
        poolField.setAccessible(true);
        Field mySound = cn.quavotia.activity.base.BaseActivity.class.getDeclaredField("mySound");
        mySound.setAccessible(true);
        SoundPool pool = (SoundPool) poolField.get(mySound.get(activity));

        // keys and notes are parallel arrays: key i must play note i.
        int[] keys = {R.id.btn_tune_1, R.id.btn_tune_2, R.id.btn_tune_3, R.id.btn_tune_4,
                R.id.btn_tune_5, R.id.btn_tune_6, R.id.btn_tune_7, R.id.btn_tune_8};
        int[] notes = {R.raw.music_1, R.raw.music_2, R.raw.music_3, R.raw.music_4,
                R.raw.music_5, R.raw.music_6, R.raw.music_7, R.raw.music_8};
        for (int i = 0; i < keys.length; i++) {
            Button key = activity.findViewById(keys[i]);
            int[] at = new int[2];
            key.getLocationOnScreen(at);
            // Only an ACTION_DOWN at the key's centre, in screen coordinates, is sent, and no up
            // or click follows. The note must therefore play on touch down.
            MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + key.getWidth() / 2f, at[1] + key.getHeight() / 2f, 0);
            key.dispatchTouchEvent(down);
            assertTrue("key " + (i + 1), shadowOf(pool).wasResourcePlayed(notes[i]));
        }
    }
}
