/*
 * Opens the drawing lessons with the intents that DrawWordsTestSupport.courseIntent builds. Where
 * a test checks it, the intent must target the expected activity, which is then built from it.
 * setUp calls DrawWordsTestSupport.reset before each test. The tests cover the paint lesson's demo
 * steps and free drawing, and the fill-colour picture with its colour groups and ColorDialog. They
 * also cover the scene lesson's tappable objects with SenceDetailDialog, and an online scene built
 * from the test server.
 */
package cn.quavotia.activity.study;

import static org.junit.Assert.assertNotNull;
import static cn.quavotia.activity.quiz.DrawWordsTestSupport.context;
import static cn.quavotia.activity.quiz.DrawWordsTestSupport.courseIntent;
import static cn.quavotia.activity.quiz.DrawWordsTestSupport.stroke;
import static cn.quavotia.activity.quiz.DrawWordsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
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
import cn.quavotia.activity.quiz.DrawWordsTestSupport;
import cn.quavotia.component.FillColorView;
import cn.quavotia.component.PaintingView;
import cn.quavotia.component.dialog.ColorDialog;
import cn.quavotia.component.dialog.SenceDetailDialog;
import cn.quavotia.model.data.Lesson;
import cn.quavotia.db.dao.CourseDao;

/** The paint, fill-colour and scene lessons, opened as CourseUtils opens them, and the online scene. */
@RunWith(RobolectricTestRunner.class)
public class StudyDrawingTest {

    @Before
    public void setUp() {
        DrawWordsTestSupport.reset();
    }

    @Test
    public void paintCourseShowsItsFourStepsThenTheChildDraws() throws Exception {
        // The class that courseIntent chooses for the category and course decides which activity
        // is built.
        Intent intent = courseIntent(6, 601, 0);
        assertEquals(StudyPaintActivity.class.getName(), intent.getComponent().getClassName());
        StudyPaintActivity activity = Robolectric.buildActivity(StudyPaintActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.titleTextView);
        // The title shows step one once the lessons are downloaded, with the demo panel visible.
        // Tapping the third demo image switches the title to step three.
        waitFor("lessons downloaded", () -> "第一步：画身体".contentEquals(title.getText()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_demo_dialog).getVisibility());
        activity.findViewById(R.id.iv_demo_3).performClick();
        assertEquals("第三步：画眼睛", title.getText().toString());

        // Closing the demo hides its panel and puts the lesson title "画小鱼" back.
        activity.closeDemo(null);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_demo_dialog).getVisibility());
        assertEquals("画小鱼", title.getText().toString());
        PaintingView paint = activity.findViewById(R.id.bpv_painting);
        // stroke drags across the PaintingView through the given coordinates, after which
        // hasChange reports the drawing.
        stroke(paint, 10, 10, 60, 60, 100, 40);
        assertTrue(paint.hasChange());
    }

    @Test
    public void fillColourCourseFillsWithTheChosenColour() throws Exception {
        Intent intent = courseIntent(6, 602, 0);
        StudyFillColorActivity activity = Robolectric.buildActivity(StudyFillColorActivity.class, intent).setup().get();
        FillColorView picture = activity.findViewById(R.id.civ_painting);
        waitFor("picture downloaded", () -> picture.getDrawable() != null);
        RadioGroup groups = activity.findViewById(R.id.rg_paint_color);
        // Radio button 4 shows a grid of five colours. Grid item 1 sets the current colour to the
        // second entry of R.array.quavotia_sub_color_4.
        groups.getChildAt(4).performClick();
        GridView colors = activity.findViewById(R.id.gv_color_list);
        assertEquals(5, colors.getAdapter().getCount());
        shadowOf(colors).performItemClick(1);
        int green = activity.getResources().getIntArray(R.array.quavotia_sub_color_4)[1];
        assertEquals(green, picture.getCurColor());
        // A stroke with one point at the centre is a tap, and shows then looks for the chosen
        // colour anywhere in the picture's bitmap.
        stroke(picture, picture.getWidth() / 2f, picture.getHeight() / 2f);
        assertTrue("the tapped region is filled", shows(picture, green));

        // Radio button 0 opens ColorDialog instead of a grid. Picking index 5 closes the dialog
        // and sets ColorDialog.COLORS[5] as the current colour.
        groups.getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ColorDialog);
        shadowOf((GridView) dialog.findViewById(R.id.gv_color_list)).performItemClick(5);
        assertFalse("choosing a colour closes the dialog", dialog.isShowing());
        assertEquals(ColorDialog.COLORS[5], picture.getCurColor());
        // Going back to group 4 shows the same five-colour grid again.
        groups.getChildAt(4).performClick();
        assertEquals(5, colors.getAdapter().getCount());
    }

    /**
     * Samples every fourth pixel in each direction and returns true on the first exact ARGB match,
     * so a filled area narrower than 4 pixels can be missed. For a 100×100 bitmap it checks 25×25
     * = 625 pixels.
     */
    private static boolean shows(FillColorView view, int color) {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        for (int x = 0; x < bitmap.getWidth(); x += 4) {
            for (int y = 0; y < bitmap.getHeight(); y += 4) {
                if (bitmap.getPixel(x, y) == color) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void sceneCourseNamesTheTappedObject() throws Exception {
        // Category 8 routes to StudySenceActivity.
        Intent intent = courseIntent(8, 801, 0);
        assertEquals(StudySenceActivity.class.getName(), intent.getComponent().getClassName());
        StudySenceActivity activity = Robolectric.buildActivity(StudySenceActivity.class, intent).setup().get();
        RelativeLayout scene = activity.findViewById(R.id.rl_sence_content);
        // The scene counts as built once its container holds three child views, and the hint then
        // reads "树 shù".
        waitFor("scene built", () -> scene.getChildCount() == 3);
        TextView hint = activity.findViewById(R.id.tv_sence_hint);
        assertEquals("树 shù", hint.getText().toString());
        // Every lesson stored for course 801 must still have a non-null scene animation after
        // saving.
        for (Lesson lesson : CourseDao.getInstance(activity).getLesson(801)) {
            assertNotNull("stored lessons keep their animation", lesson.getSenceAnimation());
        }

        // Clicks the view whose id is 80103. The dialog is only checked after the main looper has
        // idled for 1600 ms, and it must show the object's name and pinyin.
        activity.findViewById(80103).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SenceDetailDialog);
        assertEquals("小狗", ((TextView) dialog.findViewById(R.id.tv_sence_detail_name1)).getText().toString());
        assertEquals("xiǎo gǒu", ((TextView) dialog.findViewById(R.id.tv_sence_detail_name2)).getText().toString());
    }

    @Test
    public void onlineSceneIsBuiltFromTheServer() {
        // The online scene loads course 25001 from the server and is complete at four child views.
        TestEnv.serverUp();
        StudyOnlineSenceActivity activity = Robolectric.buildActivity(StudyOnlineSenceActivity.class,
                new Intent(context(), StudyOnlineSenceActivity.class).putExtra("param_1_", 25001)).setup().get();
        RelativeLayout scene = activity.findViewById(R.id.rl_sence_content);
        waitFor("scene loaded", () -> scene.getChildCount() == 4);
        // The view with id 1 must have no click listener, while the view with id 4 must have one.
        assertFalse("the background is not clickable", activity.findViewById(1).hasOnClickListeners());
        assertTrue(activity.findViewById(4).hasOnClickListeners());
    }
}
