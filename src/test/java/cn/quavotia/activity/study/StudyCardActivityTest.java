/*
 * Robolectric tests that open study card screens by course and lesson number through
 * StudyTestSupport, wait until the ViewPager has an adapter and a child, then call the activity's
 * click handlers directly. The recording test swaps in an audio source whose reads take 20 ms, so
 * a long press spends real time capturing data. tearDown clears that source before the next test.
 * Playback is checked through the static players on MediaUtils and BaseActivity, and the tapped
 * tone's file is read from the player by reflection.
 */
package cn.quavotia.activity.study;

import static cn.quavotia.activity.study.StudyTestSupport.advance;
import static cn.quavotia.activity.study.StudyTestSupport.openCourse;
import static cn.quavotia.activity.study.StudyTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.quavotia.R;
import cn.quavotia.activity.base.BaseActivity;
import cn.quavotia.component.dialog.CardShareDialog;
import cn.quavotia.component.voice.VoiceButton;
import cn.quavotia.model.PlayingMusic;
import cn.quavotia.model.data.Lesson;
import cn.quavotia.utils.MediaUtils;
import cn.quavotia.view.StudyChineseView;
import cn.quavotia.view.StudyEnglishView;
import cn.quavotia.view.StudyPinyinView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Word cards (Chinese, English), previous/next, share; own voice recorded on long press and replayed. */
@RunWith(RobolectricTestRunner.class)
public class StudyCardActivityTest {

    @After
    public void tearDown() {
        // setSource is static on ShadowAudioRecord, so the custom source would otherwise carry
        // into later tests.
        ShadowAudioRecord.clearSource();
    }

    /**
     * Reads the word on the pager's first child view: the first entry of its ll_lesson_name row
     * holds the show_lesson_name text.
     */
    private static String firstCardWord(ViewPager pager) {
        LinearLayout name = pager.getChildAt(0).findViewById(R.id.ll_lesson_name);
        return ((TextView) name.getChildAt(0).findViewById(R.id.show_lesson_name)).getText().toString();
    }

    @Test
    public void cardsNavigateShareAndRecord() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                // Each read waits 20 ms and reports a full buffer, so holding the button for 300
                // ms yields many buffers of recorded data.
                SystemClock.sleep(20);
                return size;
            }
        });
        StudyCardActivity activity = openCourse(StudyCardActivity.class, 1, 101);
        ViewPager pager = activity.findViewById(R.id.vp_content);
        waitUntil(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("猫", firstCardWord(pager));
        activity.showNext(null);
        assertEquals(1, pager.getCurrentItem());
        // From item 1, the first showPrevious reaches 0 and the second wraps around to 3, the last
        // of the 4 cards.
        activity.showPrevious(null);
        activity.showPrevious(null);
        assertEquals(3, pager.getCurrentItem());
        activity.shareApp(null);
        assertTrue(ShadowDialog.getLatestDialog() instanceof CardShareDialog);

        VoiceButton record = activity.findViewById(R.id.btn_record);
        assertEquals(View.VISIBLE, record.getVisibility());
        // A plain click only shows the press-to-read hint; recording starts on a long press.
        record.performClick();
        assertEquals(activity.getString(R.string.info_press_to_read), ShadowToast.getTextOfLatestToast());
        record.performLongClick();
        Thread.sleep(300);
        // The ACTION_UP ends the press started by the long click. After the looper advances, the
        // button is selected and the recording is playing.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        advance(100);
        assertTrue(record.isSelected());
        assertTrue(MediaUtils.player.isPlaying());
    }

    @Test
    public void pinyinCardPlaysTheTappedTone() throws Exception {
        StudyCardActivity activity = openCourse(StudyCardActivity.class, 1, 103);
        ViewPager pager = activity.findViewById(R.id.vp_content);
        waitUntil(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
        StudyPinyinView card = (StudyPinyinView) pager.getChildAt(0);
        TextView tone = card.findViewById(R.id.tv_card_option3);
        assertEquals("ǎ", tone.getText().toString());
        // Stopping the shared player first makes the later isPlaying check reflect the tap, not
        // audio started when the card opened.
        BaseActivity.player.stop();
        tone.performClick();
        advance(100);
        // The player's private music field shows which file the tap queued; the expected name ends
        // in -3, matching the third option that was tapped.
        PlayingMusic playing = ReflectionHelpers.getField(BaseActivity.player, "music");
        assertEquals("10301-3.mp3", playing.getAudio());
        assertTrue("the tone's sound plays", MediaUtils.player.isPlaying());
    }

    @Test
    public void aLessonWithoutANameStillMakesItsCard() {
        Lesson lesson = new Lesson();
        lesson.setName("");
        // The view is built directly, with no activity, an empty name and a null third argument;
        // even then the name row must get exactly one child.
        StudyChineseView card = new StudyChineseView(RuntimeEnvironment.getApplication(), lesson, null);
        assertEquals(1, ((LinearLayout) card.findViewById(R.id.ll_lesson_name)).getChildCount());
    }

    @Test
    public void englishWordCards() throws Exception {
        // Course 5, lesson 501 gives English cards: the name line holds the English word and the
        // description line holds its Chinese meaning.
        StudyCardActivity activity = openCourse(StudyCardActivity.class, 5, 501);
        ViewPager pager = activity.findViewById(R.id.vp_content);
        waitUntil(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
        StudyEnglishView card = (StudyEnglishView) pager.getChildAt(0);
        assertEquals("cat", ((TextView) card.findViewById(R.id.show_lesson_name)).getText().toString());
        assertEquals("猫", ((TextView) card.findViewById(R.id.show_lesson_description)).getText().toString());
    }
}
