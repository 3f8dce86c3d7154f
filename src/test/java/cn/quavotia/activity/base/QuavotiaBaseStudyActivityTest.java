/*
 * A single scenario on StudyAudioActivity, course 160. Once the first lesson plays, the play-mode
 * dialog is set to list, which is stored under key_setting_play_mode and closes the dialog.
 * Letting 12 seconds pass then moves playback on to the second lesson. The sleep timer is next set
 * to close after playback ends; another 12 seconds finishes the activity, clears AutoExitTask.task
 * and shows the closing toast.
 */
package cn.quavotia.activity.base;

import static cn.quavotia.activity.study.StudyTestSupport.advance;
import static cn.quavotia.activity.study.StudyTestSupport.open;
import static cn.quavotia.activity.study.StudyTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import cn.quavotia.R;
import cn.quavotia.activity.study.StudyAudioActivity;
import cn.quavotia.data.Constant;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.service.AutoExitTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Play mode "list" goes on to the next lesson when the sound ends; the sleep timer closes the app after it. */
@RunWith(RobolectricTestRunner.class)
public class QuavotiaBaseStudyActivityTest {

    @Test
    public void playModeAndSleepTimer() {
        StudyAudioActivity activity = open(StudyAudioActivity.class, 160);
        SettingDao settings = SettingDao.getInstance(activity);
        TextView name = activity.findViewById(R.id.show_lesson_name);
        waitUntil(() -> name.getText().toString().startsWith("摇篮曲"));
        assertTrue(BaseActivity.player.isPlaying());

        activity.findViewById(R.id.ib_play_mode).performClick();
        Dialog mode = ShadowDialog.getLatestDialog();
        mode.findViewById(R.id.btn_play_mode_list).performClick();
        assertFalse(mode.isShowing());
        assertEquals(Constant.PlayMode.LIST, settings.getIntValue("key_setting_play_mode", 0));
        // Twelve simulated seconds let the current sound reach its end; in list mode that moves
        // the title from 摇篮曲 to 小夜曲.
        advance(12000);
        assertTrue(name.getText().toString().startsWith("小夜曲"));

        activity.showAutoExit(null);
        // btn_unit_0 is the choice that the countdown text then reports as 播放结束后关闭; the 10 ms
        // advance lets that text appear.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_unit_0).performClick();
        advance(10);
        TextView countDown = activity.findViewById(R.id.tv_count_down);
        assertEquals(View.VISIBLE, countDown.getVisibility());
        assertEquals("播放结束后关闭", countDown.getText().toString());
        // The timer acts when the current lesson's sound ends, not after a fixed time, so the same
        // 12 seconds are enough here.
        advance(12000);
        assertTrue(activity.isFinishing());
        assertNull(AutoExitTask.task);
        assertEquals("时间到，已自动关闭。", ShadowToast.getTextOfLatestToast());
    }
}
