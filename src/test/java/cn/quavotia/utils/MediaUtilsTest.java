/*
 * Checks the listener calls MyPlayer makes when an asset, played with factors 1.2f and 1f, cannot
 * be decoded: the expected sequence is start then error, with no completion. The test resets
 * shared game state and initialises the SDK. It records listener calls into a string in order,
 * then idles the main looper so posted callbacks run before the assertion.
 */
package cn.quavotia.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.quavotia.QuavotiaSDK;
import cn.quavotia.game.common.GameTestSupport;
import cn.quavotia.listener.MediaListener;
import cn.quavotia.model.PlayingMusic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaUtilsTest {

    @Test
    public void aPitchShiftedAssetThatCannotBeDecodedEndsInTheListenersError() {
        GameTestSupport.reset();
        QuavotiaSDK.init(GameTestSupport.context());
        StringBuilder events = new StringBuilder();
        MyPlayer player = new MyPlayer(GameTestSupport.context());
        // onStop records nothing, so the expected string does not tell whether a stop was
        // reported.
        player.play(new PlayingMusic(MyPlayer.Type.ASSET, "voice/polly_tip", 0, 1.2f, 1f), new MediaListener() {
            @Override
            public void onStart() {
                events.append("start ");
            }

            @Override
            public void onStop() {
            }

            @Override
            public void onCompleted() {
                events.append("completed ");
            }

            @Override
            public void onError() {
                events.append("error ");
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric's MediaExtractor knows no track of the asset, so DecodeEngine fails as on a device without the codec
        assertEquals("start error ", events.toString());
    }
}
