package cn.quavotia.ad.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** A rewarded video reports completion, with the value it was shown for, once the screen is back. */
@RunWith(RobolectricTestRunner.class)
public class VideoAdManagerTest {

    @Test
    public void completionIsReportedAfterAWatchedVideo() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // One-element arrays let the anonymous listener write results; -1 means nothing reported
        // yet, distinct from the 7 shown.
        int[] ready = {0};
        int[] completed = {-1};
        VideoAdManager manager = new VideoAdManager(screen, new VideoAdListener() {
            @Override
            public void onReady() {
                ready[0]++;
            }

            @Override
            public void onComplete(int value) {
                completed[0] = value;
            }
        });
        manager.load();
        ShadowLooper.idleMainLooper();
        // the SDK stand-in has no video to give
        assertEquals(0, ready[0]);
        // With nothing loaded, show returns false and asks the user to wait.
        assertFalse(manager.show(7));
        assertEquals("视频还没有准备好，请稍候再试", ShadowToast.getTextOfLatestToast());

        // a network that fills answers through the listener the load handed to the SDK
        TTAdNative.RewardVideoAdListener sdk = ReflectionHelpers.getField(manager, "rewardVideoAdListener");
        // WatchedVideo fires show, reward and close synchronously inside showRewardVideoAd.
        sdk.onRewardVideoAdLoad(new WatchedVideo());
        assertEquals(1, ready[0]);

        // The manager is paused first, so the close arrives while the screen is away.
        manager.onPause();
        assertTrue(manager.show(7));
        // The video has closed, but completion waits for the screen to come back.
        assertEquals(-1, completed[0]);
        manager.onResume();
        assertEquals(7, completed[0]);
    }

    /** A video that is watched to the end and closed. */
    private static class WatchedVideo implements TTRewardVideoAd {
        private RewardAdInteractionListener listener;

        @Override
        public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void showRewardVideoAd(Activity activity) {
            // Fires show, then reward verified, then close, in the order a full viewing gives.
            listener.onAdShow();
            listener.onRewardVerify(true, 10, "积分");
            listener.onAdClose();
        }
    }
}
