/*
 * Covers the character screen (ShowWordDetailActivity, with param_1_ as the character and param_2_
 * as the mode) and the word screen (ShowCiyuDetailActivity). Stroke mode shows readings and a
 * stroke count, plays a demonstration and saves the writing. Explanation mode loads meanings and
 * related words from the TestEnv server. The vocabulary search and the write dialog on a study
 * screen are checked too. Each tap that opens a word is checked through the next started activity,
 * by its class and its param_1_ extra.
 */
package cn.quavotia.activity.quiz;

import static cn.quavotia.activity.quiz.DrawWordsTestSupport.context;
import static cn.quavotia.activity.quiz.DrawWordsTestSupport.courseIntent;
import static cn.quavotia.activity.quiz.DrawWordsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import cn.quavotia.R;
import cn.quavotia.TestEnv;
import cn.quavotia.activity.study.StudyCardActivity;
import cn.quavotia.component.WordShareDialog;
import cn.quavotia.db.dao.ImageDao;
import cn.quavotia.search.activity.SearchVocabularyActivity;

/** A character's strokes, meanings and words, a word's details, the vocabulary search and the write dialog. */
@RunWith(RobolectricTestRunner.class)
public class WordsTest {

    @Before
    public void setUp() {
        // The singletons are reset before the server is started, so nothing from an earlier test's
        // application is reused.
        DrawWordsTestSupport.reset();
        TestEnv.serverUp();
    }

    private static ShowWordDetailActivity word(String text, int mode) {
        return Robolectric.buildActivity(ShowWordDetailActivity.class, new Intent(context(), ShowWordDetailActivity.class)
                .putExtra("param_1_", text).putExtra("param_2_", mode)).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String openedWord(Activity from) {
        // The started activity is read from the application's shadow, and it must be the word
        // screen; the word it was opened with is returned.
        Intent next = shadowOf(from.getApplication()).getNextStartedActivity();
        assertEquals(ShowCiyuDetailActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("param_1_");
    }

    @Test
    public void strokeModeShowsReadingsDemonstratesAndSavesTheWriting() {
        ShowWordDetailActivity activity = word("大", 0);
        View root = activity.getWindow().getDecorView();
        LinearLayout spells = activity.findViewById(R.id.ll_word_spell);
        // 大 has two readings, and the second one is shown as dài; the stroke count is 3, and the
        // first stroke title is 横.
        assertEquals(2, spells.getChildCount());
        assertEquals("dài", ((TextView) spells.getChildAt(1)).getText().toString());
        assertEquals("3 画", text(root, R.id.tv_word_stroke));
        assertEquals("", text(root, R.id.tv_loading_description));
        assertEquals("横", text(root, R.id.tv_write_title));

        activity.findViewById(R.id.ib_dialog_sample).performClick();
        // The sample button plays the demonstration; after 900 simulated ms the title has moved on
        // to the second stroke, 撇.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertEquals("撇", text(root, R.id.tv_write_title));
        activity.findViewById(R.id.ib_dialog_save).performClick();
        assertEquals(1, ImageDao.getInstance(context()).loadSavedImages().size());
        activity.shareApp(null);
        assertTrue(ShadowDialog.getLatestDialog() instanceof WordShareDialog);
    }

    @Test
    public void aCharacterNotInTheDatabaseSaysSo() {
        // A character missing from the local data shows the not-found text and adds no reading
        // views.
        ShowWordDetailActivity activity = word("龙", 0);
        assertEquals(activity.getString(R.string.draw_words_not_found),
                text(activity.getWindow().getDecorView(), R.id.tv_loading_description));
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.ll_word_spell)).getChildCount());
    }

    @Test
    public void meaningsAndWordsComeFromTheServer() {
        ShowWordDetailActivity activity = word("月", 1);
        ListView meanings = activity.findViewById(R.id.lv_word_content);
        waitFor("meanings loaded", () -> meanings.getAdapter().getCount() > 0);

        ((android.widget.RadioGroup) activity.findViewById(R.id.rg_hanzi_mode)).getChildAt(2).performClick();
        GridView words = activity.findViewById(R.id.gv_ciyu_list);
        waitFor("words loaded", () -> words.getAdapter().getCount() == 3);
        // Position 1 is 月亮 because shorter words are listed first.
        shadowOf(words).performItemClick(1);
        assertEquals("shortest words first", "月亮", openedWord(activity));
    }

    @Test
    public void wordDetailShowsPinyinMeaningSynonymsAndAntonyms() {
        ShowCiyuDetailActivity activity = Robolectric.buildActivity(ShowCiyuDetailActivity.class,
                new Intent(context(), ShowCiyuDetailActivity.class).putExtra("param_1_", "月亮")).setup().get();
        LinearLayout title = activity.findViewById(R.id.ll_ciyu_title);
        // The title gets one child per character of 月亮: the first shows 月 as its name, and the
        // second shows the reading liang.
        waitFor("word loaded", () -> title.getChildCount() == 2);
        assertEquals("月", text(title.getChildAt(0), R.id.show_lesson_name));
        assertEquals("liang", text(title.getChildAt(1), R.id.show_lesson_desc));
        assertEquals("月球的通称", text(activity.getWindow().getDecorView(), R.id.tv_ciyu_description));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_tonyici).getVisibility());
        // The antonym section is visible, and its first item opens 太阳.
        shadowOf((GridView) activity.findViewById(R.id.wcgv_fanyici)).performItemClick(0);
        assertEquals("太阳", openedWord(activity));
    }

    @Test
    public void vocabularySearchOpensAResult() {
        SearchVocabularyActivity activity = Robolectric.buildActivity(SearchVocabularyActivity.class).setup().get();
        EditText query = activity.findViewById(R.id.et_course_filter);
        query.setText("快");
        // Setting the text alone does not search; the IME search action starts it, and exactly one
        // result is expected.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        GridView results = activity.findViewById(R.id.gv_vocabulary_result);
        waitFor("results", () -> results.getAdapter().getCount() == 1);
        shadowOf(results).performItemClick(0);
        assertEquals("快乐", openedWord(activity));
    }

    @Test
    public void writeDialogOnACharacterOfAStudyScreen() throws Exception {
        // Action 0 of course 101 opens the study card screen. showWrite inflates a single write
        // view into ll_dialog, starting at stroke 撇.
        StudyCardActivity activity = Robolectric.buildActivity(StudyCardActivity.class, courseIntent(1, 101, 0)).setup().get();
        activity.showWrite("人");
        LinearLayout host = activity.findViewById(R.id.ll_dialog);
        assertEquals(1, host.getChildCount());
        assertEquals("撇", text(host, R.id.tv_write_title));
        // The explain mode inside the dialog loads meanings the same way the full screen does, and
        // the dialog's share button opens the word share dialog.
        host.findViewById(R.id.rb_mode_explain).performClick();
        ListView meanings = host.findViewById(R.id.lv_word_content);
        waitFor("meanings loaded", () -> meanings.getAdapter().getCount() > 0);
        host.findViewById(R.id.ib_dialog_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof WordShareDialog);
    }
}
