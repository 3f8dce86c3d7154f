/*
 * Opens the image quiz (course 101) and the word quiz (course 201) through the intent
 * CourseUtils.showCourse would start, then answers each question by reading the activity's private
 * options and current lesson. The score in the closing dialog shows how right and wrong taps were
 * counted. The free-painting test drives the pen and colour dialogs, then the palette picker.
 * After that it draws a stroke, undoes and redoes it, saves the picture to ImageDao and opens the
 * share dialog. DrawWordsTestSupport.reset runs before each test so singletons from an earlier
 * application are not reused.
 */
package cn.quavotia.activity.quiz;

import static cn.quavotia.activity.quiz.DrawWordsTestSupport.context;
import static cn.quavotia.activity.quiz.DrawWordsTestSupport.courseIntent;
import static cn.quavotia.activity.quiz.DrawWordsTestSupport.get;
import static cn.quavotia.activity.quiz.DrawWordsTestSupport.stroke;
import static cn.quavotia.activity.quiz.DrawWordsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import cn.quavotia.R;
import cn.quavotia.activity.base.BaseDownloadActivity;
import cn.quavotia.component.PaintingView;
import cn.quavotia.component.ShareDialog;
import cn.quavotia.component.dialog.ColorDialog;
import cn.quavotia.db.dao.ImageDao;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.model.data.Lesson;

/** The two card quizzes (right and wrong answers scored, the result at the end) and free painting. */
@RunWith(RobolectricTestRunner.class)
public class QuizAndFreePaintTest {

    /**
     * Index i in these arrays must match index i of the activity's options list; answer() relies
     * on that order.
     */
    private static final int[] IMAGES = {R.id.ib_option1, R.id.ib_option2, R.id.ib_option3, R.id.ib_option4};
    private static final int[] WORDS = {R.id.btn_option1, R.id.btn_option2, R.id.btn_option3, R.id.btn_option4};

    @Before
    public void setUp() {
        DrawWordsTestSupport.reset();
    }

    /** Taps the right option (or, with wrong, another one) of the current question. */
    private static View answer(Activity activity, Class<?> cls, int[] ids, boolean wrong) {
        // Both values come from private fields by reflection. options is declared on the quiz
        // class that is passed in, and lesson on BaseDownloadActivity.
        List<Lesson> options = get(activity, cls, "options");
        Lesson lesson = get(activity, BaseDownloadActivity.class, "lesson");
        for (int i = 0; i < 4; i++) {
            // The comparison is flipped by wrong. With wrong false it taps the option whose id
            // equals the lesson's; with wrong true it taps the first option that does not. If
            // nothing fits, it fails.
            if ((options.get(i).getId() == lesson.getId()) != wrong) {
                View option = activity.findViewById(ids[i]);
                option.performClick();
                return option;
            }
        }
        throw new AssertionError("no such option");
    }

    private static String result() {
        // Three seconds are enough for the last answer to be handled and the result dialog to
        // open; its main text holds the score.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_main_content)).getText().toString();
    }

    @Test
    public void imageQuizScoresRightAndWrongAnswers() throws Exception {
        Intent intent = courseIntent(1, 101, 1);
        assertEquals(GameCardImageActivity.class.getName(), intent.getComponent().getClassName());
        GameCardImageActivity activity = Robolectric.buildActivity(GameCardImageActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.tv_game_name);
        waitFor("lessons downloaded", () -> name.getText().length() > 0);
        for (int round = 0; round < 4; round++) {
            // Only the first round taps a wrong option first, and that option is not marked
            // selected; every round then taps the right one. So three of the four questions are
            // right on the first try, which gives the expected 75.
            if (round == 0) {
                assertFalse(answer(activity, GameCardImageActivity.class, IMAGES, true).isSelected());
            }
            assertTrue(answer(activity, GameCardImageActivity.class, IMAGES, false).isSelected());
            if (round < 3) {
                // After the last round the pause is left to result(), which idles the same 3
                // seconds itself.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            }
        }
        assertEquals("one wrong answer of four questions", "本次测试得分：75", result());
    }

    @Test
    public void wordQuizOnACourseOfTwoLessonsStillOffersFourChoices() throws Exception {
        // Course 201 has only two lessons, yet all four word buttons must be filled before any
        // answer is given.
        Intent intent = courseIntent(2, 201, 2);
        assertEquals(GameCardWordActivity.class.getName(), intent.getComponent().getClassName());
        GameCardWordActivity activity = Robolectric.buildActivity(GameCardWordActivity.class, intent).setup().get();
        TextView first = activity.findViewById(R.id.btn_option1);
        waitFor("lessons downloaded", () -> first.getText().length() > 0);
        for (int id : WORDS) {
            assertTrue(((TextView) activity.findViewById(id)).getText().length() > 0);
        }
        // The right option is tapped twice: answer() taps it once and performClick taps it again.
        // index must still advance only from 0 to 1.
        answer(activity, GameCardWordActivity.class, WORDS, false).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("a second tap on the right answer moves on only once", 1, (int) get(activity, GameCardWordActivity.class, "index"));
        answer(activity, GameCardWordActivity.class, WORDS, false);
        // Both questions are answered right on the first tap, so the score is 100.
        assertEquals("本次测试得分：100", result());
    }

    @Test
    public void freePaintingDrawsUndoesSavesAndShares() {
        FreePaintintActivity activity = Robolectric.buildActivity(FreePaintintActivity.class,
                new Intent(context(), FreePaintintActivity.class)).setup().get();
        // Started with no course extras, the demo area stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_demo).getVisibility());
        PaintingView paint = activity.findViewById(R.id.bpv_painting);

        activity.findViewById(R.id.iv_paint_pen).performClick();
        Dialog pen = ShadowDialog.getLatestDialog();
        // Grid item 5 of the pen dialog is the black rectangle style; the dialog is closed by hand
        // afterwards.
        shadowOf((GridView) pen.findViewById(R.id.gv_pen_style)).performItemClick(5);
        pen.findViewById(R.id.btn_color_close).performClick();
        assertEquals(R.drawable.quavotia_icon_rect_black, paint.getPenStyle());

        activity.findViewById(R.id.iv_paint_color).performClick();
        Dialog colour = ShadowDialog.getLatestDialog();
        // Picking colour 20 closes the dialog at once. The colour is applied to the view and also
        // stored as the last paint colour.
        shadowOf((GridView) colour.findViewById(R.id.gv_color_list)).performItemClick(20);
        assertFalse(colour.isShowing());
        assertEquals(ColorDialog.COLORS[20], paint.getPenColor());
        assertEquals(ColorDialog.COLORS[20], SettingDao.getInstance(context()).getIntValue("KEY_SETTING_LAST_PAINT_COLOR", 0));

        activity.findViewById(R.id.iv_paint_color).performClick();
        Dialog palette = ShadowDialog.getLatestDialog();
        palette.findViewById(R.id.btn_color_palette).performClick();
        // Idling lets the palette picker be laid out, so getWidth() is not zero when the touch
        // point is computed.
        shadowOf(Looper.getMainLooper()).idle();
        View picker = palette.findViewById(R.id.cpv_color_picker);
        // With only one point, down and up land on the same spot: 80% across the width, 1 pixel
        // from the top.
        stroke(picker, picker.getWidth() * 0.8f, 1);
        assertTrue("the palette gives a strong red at its top right", Color.red(paint.getPenColor()) > 200
                && Color.green(paint.getPenColor()) < 60 && Color.blue(paint.getPenColor()) < 60);
        palette.findViewById(R.id.btn_color_close).performClick();

        // Down at (10,10), moves to (50,50) and (80,90), up at (80,90): one stroke, so savePath
        // holds 1. Undo takes it to 0 and redo brings it back to 1.
        stroke(paint, 10, 10, 50, 50, 80, 90);
        assertEquals(1, ((List<?>) get(paint, PaintingView.class, "savePath")).size());
        activity.undo(null);
        assertEquals(0, ((List<?>) get(paint, PaintingView.class, "savePath")).size());
        activity.redo(null);
        assertEquals(1, ((List<?>) get(paint, PaintingView.class, "savePath")).size());

        activity.showMenu(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_save).performClick();
        // Saving from the menu stores exactly one image in ImageDao, under the same name the
        // painting view reports.
        assertEquals(1, ImageDao.getInstance(context()).loadSavedImages().size());
        assertEquals(paint.getName(), ImageDao.getInstance(context()).loadSavedImages().get(0).getName());
        activity.showMenu(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
    }
}
