/*
 * Runs the fishing game step by step. After layout, the view is initialised, a wide fish is placed
 * under the hook, a tap casts, and doLogic is called until the fish has been caught and the caught
 * list is empty again. The hook and the private fishes and caught lists are read through
 * reflection, and the test checks the hook's deepest point, the catch and the hook's return above
 * its start.
 */
package cn.quavotia.game.fish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import cn.quavotia.R;
import cn.quavotia.game.common.GameTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FishActivityTest {

    @Before
    public void setUp() {
        GameTestSupport.reset();
    }

    /**
     * The test adds to the returned lists and watches them, so it relies on them being the view's
     * own objects.
     */
    private static Object field(FishView view, String name) throws Exception {
        Field f = FishView.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(view);
    }

    @Test
    public void aCastHookGoesDownCatchesAFishAndComesBack() throws Exception {
        FishActivity activity = Robolectric.buildActivity(FishActivity.class).setup().get();
        FishView view = activity.findViewById(R.id.fishview);
        // Running the main looper lays the view out, so the view size used by doInit and the fish
        // placement is known.
        shadowOf(getMainLooper()).idle();
        assertTrue(view.getHeight() > 0);
        view.doInit();
        Hook hook = (Hook) field(view, "hook");
        List<Fish> fishes = (List<Fish>) field(view, "fishes");
        List<Fish> caught = (List<Fish>) field(view, "caught");
        int top = hook.getY();

        // a big fish just below the hook, swimming left across the hook's way
        Fish fish = new Fish(Bitmap.createBitmap(240, 40, Bitmap.Config.ARGB_8888), 60, 40, 4f, 0);
        // The fish's left edge sits one fifth of its width left of the view's horizontal centre,
        // and its top sits at the hook's bottom edge.
        fish.setPosition(view.getWidth() / 2 - fish.getWidth() / 5, top + hook.getHeight());
        fishes.add(fish);

        // A tap at (10, 10) is enough to cast here.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        int lowest = top;
        boolean seen = false;
        // At most 200 steps run; the loop stops early once the fish has been seen in caught and
        // caught is empty again.
        for (int i = 0; i < 200 && !(seen && caught.isEmpty()); i++) {
            view.doLogic();
            // Y grows downward, so the largest y seen is the hook's deepest point.
            lowest = Math.max(lowest, hook.getY());
            seen |= caught.contains(fish);
        }
        assertTrue("the hook went down", lowest > top);
        assertTrue("the fish was caught", seen);
        assertFalse(fishes.contains(fish));
        assertEquals("landed and cleared", 0, caught.size());
        assertTrue("the hook is back up", hook.getY() < top);
    }
}
