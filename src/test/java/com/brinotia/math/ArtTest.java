/*
 * Draws every file in src/main/res/drawable into a 64x64 ARGB bitmap using Robolectric's native
 * graphics, and requires at least one fully opaque pixel. For state lists, the pressed or the
 * selected state must also draw differently from the default. A second test loads the kaiti font
 * from assets and expects a word to measure differently than with the default typeface. The
 * drawable folder is read as a relative path, so the working directory must be the module
 * directory.
 */
package com.brinotia.math;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The app's own art shows: each picture draws, each control's states look different, and the font has glyphs. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ArtTest {

    private static final int[] PRESSED = {android.R.attr.state_pressed};
    private static final int[] SELECTED = {android.R.attr.state_selected};

    @Test
    public void everyPictureDrawsAndStatesDiffer() {
        Context context = RuntimeEnvironment.getApplication();
        for (String file : new File("src/main/res/drawable").list()) {
            // The resource name is the file name up to its first dot, as getIdentifier expects;
            // for example, a.9.png gives a.
            String name = file.substring(0, file.indexOf('.'));
            if (name.equals("game_empty")) {
                continue; // the puzzle's empty slot is meant to be clear
            }
            Drawable drawable = context.getDrawable(context.getResources().getIdentifier(name, "drawable",
                    context.getPackageName()));
            Bitmap normal = draw(drawable, new int[0]);
            boolean shows = false;
            for (int x = 0; x < normal.getWidth() && !shows; x++) {
                for (int y = 0; y < normal.getHeight() && !shows; y++) {
                    // Alpha is the top byte, and >>> 24 keeps it unsigned, so only alpha 255
                    // counts; the loops stop at the first such pixel.
                    shows = (normal.getPixel(x, y) >>> 24) == 0xFF;
                }
            }
            assertTrue(name + " shows nothing", shows);
            if (drawable instanceof StateListDrawable) {
                // Fails only when both the pressed and the selected drawings match the normal one;
                // one differing state is enough to pass.
                assertFalse(name + " looks the same in every state",
                        normal.sameAs(draw(drawable, PRESSED)) && normal.sameAs(draw(drawable, SELECTED)));
            }
        }
    }

    @Test
    public void kaitiHasItsOwnGlyphs() {
        Paint kaiti = new Paint();
        kaiti.setTextSize(40);
        kaiti.setTypeface(Typeface.createFromAsset(RuntimeEnvironment.getApplication().getAssets(), "fonts/kaiti.ttf"));
        Paint standard = new Paint();
        standard.setTextSize(40);
        // The widths must differ by more than 0.5 px; if kaiti were not applied, both paints would
        // measure the same.
        assertNotEquals(standard.measureText("Wimbledon"), kaiti.measureText("Wimbledon"), 0.5f);
    }

    /**
     * The state is set before drawing so a StateListDrawable picks its child. Each call makes a
     * new bitmap, so results can be compared with sameAs.
     */
    private static Bitmap draw(Drawable drawable, int[] state) {
        drawable.setState(state);
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 64, 64);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }
}
