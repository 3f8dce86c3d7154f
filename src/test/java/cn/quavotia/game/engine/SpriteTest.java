/*
 * Checks sprite collision at scale 2. Without a collision rectangle the whole 80x40 scaled picture
 * counts, while a defined rectangle limits the area that can collide.
 */
package cn.quavotia.game.engine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpriteTest {

    @Test
    public void collisionsUseTheScaledCollisionRectangles() {
        Bitmap shared = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        // A 40x20 bitmap at scale 2 covers 80x40, so a at (0, 0) and b at (70, 30) overlap in the
        // square from (70, 30) to (80, 40).
        Sprite a = new Sprite(shared, 2f);
        Sprite b = new Sprite(shared, 2f);
        a.setPosition(0, 0);
        b.setPosition(70, 30);
        assertTrue("80x40 pictures overlap", a.collidesWith(b, false));

        // The 40x20 rectangle, applied as given, covers only the top-left quarter of a's 80x40
        // area and ends before b's corner at (70, 30). Moving b to (30, 10) brings it back inside.
        a.defineCollisionRectangle(0, 0, 40, 20);
        assertFalse("the left quarter of a misses b", a.collidesWith(b, false));
        b.setPosition(30, 10);
        assertTrue(a.collidesWith(b, false));

        // After destroy, collidesWith returns false even though the positions still overlap.
        b.destroy();
        assertFalse("a destroyed sprite catches nothing", a.collidesWith(b, false));
        assertFalse("its picture is shared and stays", shared.isRecycled());
    }
}
