/*
 * Checks the sleep timer's descriptions and completion. A timed task shows the remaining minutes
 * and seconds, and a deadline in the past posts COUNT_DOWN_COMPLETED to the handler. A counted
 * task completes only on the progress call after its count is used up.
 */
package cn.quavotia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.quavotia.data.Constant;
import cn.quavotia.listener.WeakHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sleep timer's count-down: by time (exits when the time is past) and by played lessons. */
@RunWith(RobolectricTestRunner.class)
public class AutoExitTaskTest {

    @Test
    public void countsDownTimeAndPlayedLessons() {
        WeakHandler hd = new WeakHandler(msg -> { });
        Context context = RuntimeEnvironment.getApplication();

        // A deadline 90999 ms ahead is shown as 01:30, so the remaining time is cut down to whole
        // seconds: 90.99 s becomes 90 s.
        AutoExitTask timed = new AutoExitTask(1, System.currentTimeMillis() + 90999, hd);
        assertEquals("倒计时：01:30", timed.getDescription(context, hd));
        assertFalse(hd.hasMessages(Constant.Message.COUNT_DOWN_COMPLETED));
        // Calling getDescription on a task whose time is already past sends the completion message
        // as a side effect.
        AutoExitTask past = new AutoExitTask(2, System.currentTimeMillis() - 1000, hd);
        past.getDescription(context, hd);
        assertTrue(hd.hasMessages(Constant.Message.COUNT_DOWN_COMPLETED));
        // The message is removed so that it does not leak into later checks on the same handler.
        hd.removeMessages(Constant.Message.COUNT_DOWN_COMPLETED);

        // With a count of 2, the first two progress calls return false and the third returns true.
        AutoExitTask twoSongs = new AutoExitTask(6, 2L, hd);
        assertEquals("播放2首后关闭", twoSongs.getDescription(context, hd));
        assertFalse(twoSongs.addProgress(context, 1, hd));
        assertFalse(twoSongs.addProgress(context, 1, hd));
        assertTrue(twoSongs.addProgress(context, 1, hd));
        assertEquals("播放结束后关闭", new AutoExitTask(5, 0L, hd).getDescription(context, hd));
        // A mode-5 task with a null handler must return false from addProgress.
        assertFalse(new AutoExitTask(5, 0L, null).addProgress(context, 5, null));
    }
}
