/*
 * Opens a children's song (course 301, category 3) in StudySongActivity and an English song
 * (course 502, category 5) in StudyEnglishSongActivity. In the children's song each ll_lrc row is
 * a group of character views with pinyin. Playback is already running once the lines appear, and
 * showNext loads the next song. In the English song each row is a plain TextView holding a whole
 * line.
 */
package cn.quavotia.activity.study;

import static cn.quavotia.activity.study.StudyTestSupport.openCourse;
import static cn.quavotia.activity.study.StudyTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quavotia.R;
import cn.quavotia.activity.base.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A children's song with pinyin over each character, and an English song line by line. */
@RunWith(RobolectricTestRunner.class)
public class StudySongActivityTest {

    @Test
    public void songLinesWithPinyin() throws Exception {
        StudySongActivity activity = openCourse(StudySongActivity.class, 3, 301);
        LinearLayout lrc = activity.findViewById(R.id.ll_lrc);
        // The lyric rows are added asynchronously; this song has two.
        waitUntil(() -> lrc.getChildCount() == 2);
        // Character index 1 of row 0 is "闪", with pinyin "shǎn".
        View word = ((ViewGroup) lrc.getChildAt(0)).getChildAt(1);
        assertEquals("闪", ((TextView) word.findViewById(R.id.show_lesson_name)).getText().toString());
        assertEquals("shǎn", ((TextView) word.findViewById(R.id.show_lesson_desc)).getText().toString());
        assertEquals("儿歌", ((TextView) activity.findViewById(R.id.titleTextView)).getText().toString());
        // The shared BaseActivity.player is already playing once the lines are shown.
        assertTrue(BaseActivity.player.isPlaying());
        activity.showNext(null);
        // The next song's lines load asynchronously, so the test polls until its first character
        // is "两".
        waitUntil(() -> "两".equals(((TextView) ((ViewGroup) lrc.getChildAt(0)).getChildAt(0)
                .findViewById(R.id.show_lesson_name)).getText().toString()));
    }

    @Test
    public void englishSongLines() throws Exception {
        StudyEnglishSongActivity activity = openCourse(StudyEnglishSongActivity.class, 5, 502);
        LinearLayout lrc = activity.findViewById(R.id.ll_lrc);
        waitUntil(() -> lrc.getChildCount() == 2);
        // The rows here are TextViews holding a whole line, with no character views, and the title
        // comes from the song name.
        assertEquals("Twinkle, twinkle, little star", ((TextView) lrc.getChildAt(0)).getText().toString());
        assertEquals("Twinkle Twinkle Little Star", ((TextView) activity.findViewById(R.id.titleTextView)).getText().toString());
    }
}
