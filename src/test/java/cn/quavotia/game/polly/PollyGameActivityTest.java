/*
 * Feeds the shadow microphone a generated sine tone, grants recording permission, long-presses the
 * parrot to record for about a second, then releases. It checks that the recorded AMR file has
 * grown. A click then converts and plays the recording; the converted file must be shorter, within
 * a size ratio, and the player must be running.
 */
package cn.quavotia.game.polly;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.MotionEvent;

import org.robolectric.RuntimeEnvironment;

import cn.quavotia.R;
import cn.quavotia.game.common.GameTestSupport;
import cn.quavotia.utils.MediaUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PollyGameActivityTest {

    @Before
    public void setUp() {
        GameTestSupport.reset();
        // the microphone hears a 440 Hz tone, in real time
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Sample counter kept across reads so the wave continues without a jump.
            private int t;

            @Override
            public int readInByteArray(byte[] b, int offset, int len, boolean blocking) {
                try {
                    // 16000 samples a second of 2 bytes each is 32 bytes per millisecond, so each
                    // read takes as long as its audio would; 3200 bytes wait 100 ms.
                    Thread.sleep(Math.max(1, len / 32));
                } catch (InterruptedException e) {
                    return 0;
                }
                // Writes 16-bit little-endian samples, low byte first; an odd last byte is left
                // out.
                for (int i = 0; i + 1 < len; i += 2) {
                    // Amplitude 8000 of a possible 32767, 440 Hz at a 16000 Hz sample rate.
                    short v = (short) (8000 * Math.sin(2 * Math.PI * 440 * t++ / 16000));
                    b[offset + i] = (byte) v;
                    b[offset + i + 1] = (byte) (v >> 8);
                }
                // Reports only whole samples, so the count is always even.
                return len & ~1;
            }
        });
    }

    @After
    public void tearDown() {
        // Removes the source so later tests don't read this tone.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void theParrotRecordsAndRepeatsInAHigherVoice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        PollyGameActivity activity = Robolectric.buildActivity(PollyGameActivity.class).setup().get();
        Polly polly = activity.findViewById(R.id.btn_polly_record);

        polly.performLongClick();
        // A real wait, matching the source's real-time pacing.
        Thread.sleep(1000);
        polly.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        Thread.sleep(300);
        File recorded = new File(activity.getCacheDir(), "record/polly-game.amr");
        assertTrue("recorded " + recorded.length(), recorded.length() > 8000);

        polly.performClick();
        File converted = new File(activity.getCacheDir(), "record/polly-convert.amr");
        // Audio 1.2 times faster would be about 1 / 1.2 ≈ 0.83 of the length, which lies inside
        // the allowed 0.6 to 0.85.
        double ratio = converted.length() / (double) recorded.length();
        assertTrue("1.2 times faster and higher: " + ratio, ratio > 0.6 && ratio < 0.85);
        assertTrue("played back", MediaUtils.player.isPlaying());
    }
}
