/*
 * Runs a fishing game on the engine's game view. doInit decodes the bitmaps, sizes everything from
 * the view width and builds the hook; doLogic advances one tick; doDraw paints the background,
 * bubbles, swimming fish, hook and caught fish in that order. Lifting a finger drops the hook and
 * spawns a bubble where the touch ended. A fish that touches the hook moves to the caught list and
 * sends the hook back, then rides up with it. When the hook reaches rest, this view, as its
 * listener, plays a sound and clears the catch.
 */
package cn.quavotia.game.fish;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.quavotia.R;
import cn.quavotia.game.engine.GameView;
import cn.quavotia.game.engine.Sprite;
import cn.quavotia.utils.MySoundPool;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class FishView extends GameView implements HookStateListener {
    private Bitmap btmBg;
    private Bitmap[] btmFish;
    private Bitmap btmHook;
    private Bitmap btmBubble;
    private Hook hook;
    /**
     * View width divided by background width, applied to every step and sprite size; for example,
     * a 1080-wide view over a 540-wide background gives 2.
     */
    private float scale;
    /**
     * Fish hooked on the current cast; they rise with the hook and are destroyed in onReturn.
     */
    private List<Fish> caught;
    private List<Fish> fishes;
    private Random random = new Random();
    private List<Bubble> bubbles;
    private MySoundPool mySound;

    public FishView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        caught = new ArrayList<Fish>();
        fishes = new ArrayList<Fish>();
        // Copy-on-write, so taps can add bubbles while a loop is iterating the list.
        bubbles = new CopyOnWriteArrayList<Bubble>();
    }

    public FishView(Context context) {
        this(context, null);
    }

    public FishView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void doInit() {
        btmBg = BitmapFactory.decodeResource(getResources(), R.drawable.game_fish_bg);
        btmHook = BitmapFactory.decodeResource(getResources(), R.drawable.game_fish_hook);
        btmBubble = BitmapFactory.decodeResource(getResources(), R.drawable.game_fish_bubble);
        scale = this.getWidth() / (float) btmBg.getWidth();
        btmFish = new Bitmap[9];
        btmFish[0] = BitmapFactory.decodeResource(getResources(), R.drawable.game_fish_0);
        btmFish[1] = BitmapFactory.decodeResource(getResources(), R.drawable.game_fish_1);
        btmFish[2] = BitmapFactory.decodeResource(getResources(), R.drawable.game_fish_2);
        btmFish[3] = BitmapFactory.decodeResource(getResources(), R.drawable.game_fish_3);
        btmFish[4] = BitmapFactory.decodeResource(getResources(), R.drawable.game_fish_4);
        btmFish[5] = BitmapFactory.decodeResource(getResources(), R.drawable.game_fish_5);
        btmFish[6] = BitmapFactory.decodeResource(getResources(), R.drawable.game_fish_6);
        btmFish[7] = BitmapFactory.decodeResource(getResources(), R.drawable.game_fish_7);
        btmFish[8] = BitmapFactory.decodeResource(getResources(), R.drawable.game_fish_8);

        // The hook rests near one eighth of the view height, less its own height, and drops as far
        // as the bottom edge.
        hook = new Hook(btmHook, this.getHeight() / 8, this.getHeight(), scale);
        int offset = hook.getWidth() / 2;
        int hw = hook.getWidth() / 4;
        hook.defineCollisionRectangle(offset, hook.getHeight() - hw - offset, offset, offset);
        hook.setX((this.getWidth() - hook.getWidth()) / 2);
        hook.setHookStateListener(this);
        mySound = new MySoundPool(this.getContext(), 4);
    }

    @Override
    public void doDraw(Canvas canvas) {
        drawScreen(canvas, bubbles, fishes, caught, hook);
    }

    private void drawScreen(Canvas canvas, List<Bubble> bubbles, List<Fish> fishes, List<Fish> caught, Hook hook) {
        // Stretches the whole background onto the clip bounds, so it fills the canvas at any size.
        canvas.drawBitmap(btmBg, new Rect(0, 0, btmBg.getWidth(), btmBg.getHeight()), canvas.getClipBounds(), null);
        for (Sprite bubble : bubbles) {
            bubble.paint(canvas);
        }
        for (Sprite fish : fishes) {
            fish.paint(canvas);
        }

        // Painted after the swimming fish and before the caught ones, so hooked fish appear on top
        // of the hook.
        hook.paint(canvas);

        for (Sprite cf : caught) {
            cf.paint(canvas);
        }
    }

    @Override
    protected void doLogic() {
        buildFish();
        buildBubble();
        // Scratch list: sprites are collected during each loop and removed afterwards, because
        // removing from the ArrayList of fish inside a for-each loop throws
        // ConcurrentModificationException.
        List<Sprite> destroyed = new ArrayList<Sprite>();

        hook.move();

        for (Bubble bubble : bubbles) {
            bubble.move();
            // Bubbles are dropped once they rise above the top sixth of the view.
            if (bubble.getY() < this.getHeight() / 6) {
                destroyed.add(bubble);
                bubble.destroy();
            }
        }
        bubbles.removeAll(destroyed);
        destroyed.clear();

        // Caught fish move up by the hook's step each tick, matching the speed of a rising hook.
        for (Sprite fish : caught) {
            fish.setY(fish.getY() - hook.getStep());
        }

        for (Fish fish : fishes) {
            fish.nextFrame();
            // Each tick a fish moves a fifth of its width: left for direction 0, right otherwise.
            int fw = fish.getWidth() / 5;
            int x = 0;
            if (fish.getDirection() == 0) {
                x = fish.getX() - fw;
            } else {
                x = fish.getX() + fw;
            }
            // Vertical drift is 3 - step*scale for a step of 0 to 6; at scale 2 this ranges from
            // +3 down to -9 pixels, so fish tend to drift upward.
            int step = random.nextInt(7);
            int y = (int) (3 - step * scale);
            fish.setPosition(x, fish.getY() + y);

            // A fish is removed once it is more than two widths beyond either side of the view.
            if (fish.getX() < (0 - fish.getWidth() * 2) || fish.getX() > this.getWidth() + fish.getWidth() * 2) {
                destroyed.add(fish);
            }
        }
        fishes.removeAll(destroyed);
        for (Sprite fish : destroyed) {
            fish.destroy();
        }
        destroyed.clear();

        // back() only changes a descending hook, so several catches in one tick reverse it just
        // once.
        for (Fish fish : fishes) {
            if (fish.collidesWith(hook, false)) {
                caught.add(fish);
                destroyed.add(fish);
                hook.back();
                mySound.play(R.raw.game_fish_caught);
            }
        }
        // Caught fish are only moved out of fishes here; onReturn destroys them.
        fishes.removeAll(destroyed);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a finger release acts; hook is null until doInit runs.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (hook != null) {
                hook.down();
            }
            int x0 = (int) event.getX();
            int y0 = (int) event.getY();
            createBubble(x0, y0);
        }
        // Returning true for every action, ACTION_DOWN included, is what makes Android deliver the
        // later ACTION_UP.
        return true;
    }

    private void createBubble(int x0, int y0) {
        // The step is 10*scale and Bubble.move multiplies it again by the bubble's scale of
        // 2*scale; at scale 1 that is 10*2 = 20 pixels per tick.
        int step = (int) (10 * scale);
        Bubble bubble = new Bubble(btmBubble, step, scale * 2);
        bubble.setPosition(x0, y0);
        bubbles.add(bubble);
    }

    private void buildBubble() {
        // One tick in ten spawns a bubble on the bottom edge at a random x, with a step of 10 to
        // 19 times scale and a size of scale plus 0 to 1.
        int rint = random.nextInt(10);
        if (rint > 0) {
            return;
        }
        int step = (int) ((random.nextInt(10) + 10) * scale);
        float s1 = scale + random.nextFloat();
        Bubble bubble = new Bubble(btmBubble, step, s1);
        bubble.setPosition(random.nextInt(getWidth()), getHeight());
        bubbles.add(bubble);
    }

    private void buildFish() {
        // Spawning stops once more than 20 fish are swimming; otherwise one tick in five adds a
        // fish.
        if (fishes.size() > 20) {
            return;
        }
        int rint = random.nextInt(5);
        if (rint > 0) {
            return;
        }
        int idx = random.nextInt(btmFish.length);
        // Each fish bitmap holds four frames side by side, so one frame is a quarter of its width.
        int fw = btmFish[idx].getWidth() / 4;
        int fh = btmFish[idx].getHeight();
        int direct = random.nextInt(2);
        Fish fish = new Fish(btmFish[idx], fw, fh, scale, direct);
        fish.setFrameSequence(new int[]{0, 0, 1, 1, 2, 3, 2, 3, 2});
        // Spawn height runs from a quarter of the view height up to that plus three fifths of it;
        // a 1000-pixel view gives 250 to 849.
        int min = this.getHeight() / 4;
        int height = min + random.nextInt(this.getHeight() * 3 / 5);
        // Direction 0 starts just past the right edge and swims left; any other direction starts
        // just past the left edge, mirrored.
        int x = getWidth() + fish.getWidth();

        if (fish.getDirection() > 0) {
            x = 0 - fish.getWidth();
        }
        fish.setPosition(x, height);
        if (fish.getDirection() > 0) {
            fish.setTransform(Sprite.TRANS_MIRROR);
        }
        fish.defineCollisionRectangle(fish.getWidth() / 3, fish.getHeight() / 3, fish.getWidth() / 3,
                fish.getHeight() / 3);
        fishes.add(fish);
    }

    @Override
    public void onDown() {
        mySound.play(R.raw.game_fish_down);
    }

    @Override
    public void onReturn() {
        // A return with fish destroys them and plays the happy sound; an empty return plays the
        // faint sound.
        if (caught != null && caught.size() > 0) {
            for (Fish fish : caught) {
                fish.destroy();
            }
            mySound.play(R.raw.game_fish_happy);
            caught.clear();
        } else {
            mySound.play(R.raw.game_fish_faint);
        }
    }

    public Bitmap getBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
                Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // The lists are copied so drawing iterates a snapshot rather than lists the logic tick may
        // be changing.
        drawScreen(canvas, new ArrayList<Bubble>(bubbles), new ArrayList<Fish>(fishes), new ArrayList<Fish>(caught),
                hook);
        return bitmap;
    }

    /**
     * Called from FishActivity.onDestroy; Android throws when a recycled bitmap is drawn, so this
     * must come after frames stop.
     */
    public void destroy() {
        if (mySound != null) {
            mySound.destroy();
        }
        recycleBitmap(btmBg);
        recycleBitmap(btmHook);
        recycleBitmap(btmBubble);
        for (Bitmap b : btmFish) {
            recycleBitmap(b);
        }
    }
}
