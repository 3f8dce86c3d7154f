/*
 * Drives the chicken game's loop by hand through reflection, calling initGame and then logic the
 * way the surface thread would. One tap lays a single egg, and repeated logic steps carry it
 * through the states DROP, WAIT, BROKE and CHICK until the chick walks off and leaves the list.
 * The private egg list is read once before initGame, so every size check here depends on initGame
 * and logic keeping that same list object.
 */
package cn.quavotia.game.chicken;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import cn.quavotia.R;
import cn.quavotia.game.common.GameTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChickenActivityTest {

    @Before
    public void setUp() {
        GameTestSupport.reset();
    }

    @Test
    public void aTapLaysAnEggThatHatchesAndWalksAway() throws Exception {
        ChickenActivity activity = Robolectric.buildActivity(ChickenActivity.class).setup().get();
        ChickenView view = activity.findViewById(R.id.chickview);
        // the game loop's two steps, as the surface's thread runs them
        Method init = ChickenView.class.getDeclaredMethod("initGame");
        Method logic = ChickenView.class.getDeclaredMethod("logic");
        init.setAccessible(true);
        logic.setAccessible(true);
        Field eggsField = ChickenView.class.getDeclaredField("eggs");
        eggsField.setAccessible(true);
        List<Chick> eggs = (List<Chick>) eggsField.get(view);
        // initGame runs before the tap and before any logic step, so the game state exists when
        // the touch arrives.
        init.invoke(view);

        // A tap (ACTION_UP) at (100, 200); the egg count is checked only after one logic step has
        // run.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 200, 0));
        logic.invoke(view);
        assertEquals(1, eggs.size());
        Chick egg = eggs.get(0);
        assertEquals(Chick.State.DROP, egg.getState());
        // The loop counts are the logic calls each state lasts here: 13 calls after the tap reach
        // WAIT, 73 reach BROKE and 78 reach CHICK (1 + 12, then + 60, then + 5).
        for (int i = 0; i < 12; i++) logic.invoke(view);
        assertEquals(Chick.State.WAIT, egg.getState());
        for (int i = 0; i < 60; i++) logic.invoke(view);
        assertEquals(Chick.State.BROKE, egg.getState());
        for (int i = 0; i < 5; i++) logic.invoke(view);
        assertEquals("hatched", Chick.State.CHICK, egg.getState());
        int x = egg.getX();
        logic.invoke(view);
        // Each logic step moves the chick 10 to the left, so x drops by exactly 10 per call.
        assertEquals("the chick walks left", x - 10, egg.getX());
        // The loop stops as soon as the list empties and allows at most 20 more steps for the
        // chick to leave.
        for (int i = 0; i < 20 && !eggs.isEmpty(); i++) logic.invoke(view);
        assertEquals("gone past the edge", 0, eggs.size());
    }
}
