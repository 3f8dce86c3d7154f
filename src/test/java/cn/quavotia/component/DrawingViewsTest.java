/*
 * Exercises three drawing views directly, with touches fed through DrawWordsTestSupport.stroke and
 * private lists read by reflection. PaintingView is checked for fill, undo, redo and clear.
 * FillColorView's flood fill must stop at a black line and refuse black as a fill colour.
 * HandWritingView reports the next expected stroke and accepts only that one.
 */
package cn.quavotia.component;

import static cn.quavotia.activity.quiz.DrawWordsTestSupport.context;
import static cn.quavotia.activity.quiz.DrawWordsTestSupport.get;
import static cn.quavotia.activity.quiz.DrawWordsTestSupport.stroke;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.quavotia.R;
import cn.quavotia.activity.quiz.DrawWordsTestSupport;

/** The rules under the drawing screens: flood fill stops at lines, undo and redo, stroke-order tracing. */
@RunWith(RobolectricTestRunner.class)
public class DrawingViewsTest {

    @Before
    public void setUp() {
        DrawWordsTestSupport.reset();
    }

    @Test
    public void paintingFillUndoAndRedo() {
        PaintingView view = new PaintingView(context());
        view.layout(0, 0, 100, 100);
        view.setPenStyle(R.drawable.quavotia_icon_fill_color);
        view.setPenColor(Color.RED);
        // One touch in fill mode on an empty 100 × 100 canvas turns the far point (90, 90) red, so
        // the fill spread over the canvas.
        stroke(view, 30, 30);
        assertEquals(Color.RED, view.mBitmap.getPixel(90, 90));
        assertTrue(view.hasChange());

        // Undo moves the single fill from savePath to redoPath; redo moves it back, and the red is
        // drawn again.
        view.undo();
        assertEquals(0, ((List<?>) get(view, PaintingView.class, "savePath")).size());
        assertEquals(1, ((List<?>) get(view, PaintingView.class, "redoPath")).size());
        view.redo();
        assertEquals(1, ((List<?>) get(view, PaintingView.class, "savePath")).size());
        assertEquals(Color.RED, view.mBitmap.getPixel(90, 90));
        view.clear();
        assertTrue(!view.hasChange());
    }

    @Test
    public void fillColourStopsAtTheBorderLine() {
        FillColorView view = new FillColorView(context());
        // A white 60 × 60 bitmap with a black column at x = 30. A touch at (10, 10) must fill only
        // the left side: (0, 59) becomes green, the line stays black and (45, 5) stays white.
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        for (int y = 0; y < 60; y++) {
            bitmap.setPixel(30, y, Color.BLACK);
        }
        view.layout(0, 0, 60, 60);
        view.mBitmap = bitmap;
        view.setCurColor(Color.GREEN);
        stroke(view, 10, 10);
        assertEquals(Color.GREEN, bitmap.getPixel(0, 59));
        assertEquals(Color.BLACK, bitmap.getPixel(30, 5));
        assertEquals(Color.WHITE, bitmap.getPixel(45, 5));
        // Setting black is refused, so getCurColor still returns something other than black.
        view.setCurColor(Color.BLACK);
        assertNotEquals("the border colour is never a fill colour", Color.BLACK, view.getCurColor());
    }

    @Test
    public void handWritingAcceptsOnlyTheExpectedStroke() throws Exception {
        HandWritingView view = new HandWritingView(context());
        view.layout(0, 0, 100, 100);
        List<String> heard = new ArrayList<>();
        // Records each callback as text and stroke index joined, for example "撇0".
        view.setStrokeListener((text, stroke) -> heard.add(text + stroke));
        view.setText("人");
        assertEquals("撇0", heard.get(heard.size() - 1));

        // Drawing the right-hand stroke first leaves the last report at "撇0".
        stroke(view, 48, 45, 88, 85);
        assertEquals("a stroke out of order is refused", "撇0", heard.get(heard.size() - 1));
        stroke(view, 50, 15, 45, 45, 20, 85);
        assertEquals("捺1", heard.get(heard.size() - 1));
        // Once both strokes are done, the report is the character itself with index 2.
        stroke(view, 48, 45, 65, 70, 88, 85);
        assertEquals("人2", heard.get(heard.size() - 1));
        assertEquals(100, view.getStrokeBitmap().getWidth());

        // clear starts the character again at its first stroke.
        view.clear();
        assertEquals("撇0", heard.get(heard.size() - 1));
    }
}
