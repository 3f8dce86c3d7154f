/*
 * Runs the egg-laying hen game on a SurfaceView with its own render thread. surfaceCreated sizes
 * the birds and creates the hen, then run() repeats draw-then-logic about every FT milliseconds
 * until surfaceDestroyed clears flag. A tap queues a new egg in eggPool and sends the hen to lay
 * there. logic() merges that queue into eggs, steps each egg through its Chick lifecycle, drops
 * chicks that leave the left edge and plays the sounds.
 */
package cn.quavotia.game.chicken;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.quavotia.R;
import cn.quavotia.game.engine.GameView;
import cn.quavotia.utils.MySoundPool;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 生蛋鸡
 *
 */
public class ChickenView extends SurfaceView implements SurfaceHolder.Callback,
        Runnable {

    private SurfaceHolder sfh;
    private Paint paint;
    private Thread th;
    /**
     * Keeps run() looping; clearing it in surfaceDestroyed ends the thread after its current tick.
     */
    private boolean flag;
    private Canvas canvas;

    // 最近一次触摸的位置
    private int touchX = 10;
    private int touchY = 10;

    /**
     * eggs is changed only inside logic(); taps append to eggPool, which logic() moves over at the
     * end of a tick.
     */
    private List<Chick> eggs = new ArrayList<>();
    private List<Chick> eggPool = new ArrayList<>();
    /**
     * Guards logic() against reentry for its whole body.
     */
    private boolean logic = false;
    private Chick hen;
    
    private Bitmap[] btmBody;
    private Bitmap[] btmEgg;
    private Bitmap[] btmEggBroke;
    private Bitmap mouth;
    private Bitmap mouthOpen;
    private Bitmap foot;

    private MySoundPool mySound;

    /**
     * Width of one egg or chick in pixels; the hen is drawn at twice this.
     */
    private int chickSize;

    /**
     * Target tick length in milliseconds, about ten ticks per second, and the period base for the
     * wake-up and crow sounds.
     */
    private static final int FT = 100;

    public ChickenView(Context context) {
        this(context, null);
    }

    public ChickenView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChickenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        sfh = this.getHolder();
        sfh.addCallback(this);

        paint = new Paint();
        paint.setColor(Color.WHITE);
        this.setFocusable(true);

        mySound = new MySoundPool(getContext(), 4);

        // Each array has one bitmap per Chick type 0–3, indexed by getType() when drawing.
        btmBody = new Bitmap[4];
        btmBody[0] = BitmapFactory.decodeResource(getResources(), R.drawable.game_chick_body);
        btmBody[1] = BitmapFactory.decodeResource(getResources(), R.drawable.game_chick_body1);
        btmBody[2] = BitmapFactory.decodeResource(getResources(), R.drawable.game_chick_body2);
        btmBody[3] = BitmapFactory.decodeResource(getResources(), R.drawable.game_chick_body3);

        btmEgg = new Bitmap[4];
        btmEgg[0] = BitmapFactory.decodeResource(getResources(), R.drawable.game_chick_egg);
        btmEgg[1] = BitmapFactory.decodeResource(getResources(), R.drawable.game_chick_egg1);
        btmEgg[2] = BitmapFactory.decodeResource(getResources(), R.drawable.game_chick_egg2);
        btmEgg[3] = BitmapFactory.decodeResource(getResources(), R.drawable.game_chick_egg3);
        
        btmEggBroke = new Bitmap[4];
        btmEggBroke[0] = BitmapFactory.decodeResource(getResources(), R.drawable.game_chick_egg_broken);
        btmEggBroke[1] = BitmapFactory.decodeResource(getResources(), R.drawable.game_chick_egg1_broken);
        btmEggBroke[2] = BitmapFactory.decodeResource(getResources(), R.drawable.game_chick_egg2_broken);
        btmEggBroke[3] = BitmapFactory.decodeResource(getResources(), R.drawable.game_chick_egg3_broken);
        
        mouth = BitmapFactory.decodeResource(getResources(), R.drawable.game_chick_mouth);
        mouthOpen = BitmapFactory.decodeResource(getResources(), R.drawable.game_chick_mouth_open);
        foot = BitmapFactory.decodeResource(getResources(), R.drawable.game_chick_foot);
    }

    /**
     * initGame runs before the thread starts because logic() uses hen without a null check.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        flag = true;
        initGame();
        th = new Thread(this);
        th.start();
    }

    private void initGame() {
        // The surface exists here, so getWidth() is set; a 720-pixel view gives chickSize 120.
        chickSize = getWidth() / 6;
        // The hen is built only once, so a recreated surface keeps it where it was.
        if (hen == null) {
            hen = new Chick(getWidth() / 2, getHeight() / 2, 0);
            mySound.play(R.raw.game_chick_crow);
            hen.crow();
        }
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        flag = false;
    }

    public void doDraw(Canvas canvas) {
        if (canvas == null)
            return;
        drawScreen(canvas, eggs, hen);
    }

    private void drawScreen(Canvas canvas, List<Chick> eggs, Chick hen) {
        // Layering: background, then eggs in any egg state, then walking chicks above them, then
        // the hen at double size on top.
        canvas.drawColor(0xff1cb4fe);
        for (Chick e : eggs) {
            if (e.getState() > 0) {
                drawChick(canvas, e, chickSize);
            }
        }
        for (Chick e : eggs) {
            if (e.getState() == 0) {
                drawChick(canvas, e, chickSize);
            }
        }
        drawChick(canvas, hen, chickSize*2);
    }

    public synchronized void myDraw() {
        try {
            // lockCanvas can return null when the surface is not ready; doDraw then skips drawing
            // and finally posts only a locked canvas.
            canvas = sfh.lockCanvas();
            doDraw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (canvas != null)
                sfh.unlockCanvasAndPost(canvas);
        }
    }

    public boolean onTouchEvent(MotionEvent e) {
        // 根据触摸的位置，改变 x,y的坐标
        if (e.getAction() == MotionEvent.ACTION_UP) {
            touchX = (int) e.getX();
            touchY = (int) e.getY();
            // nextInt(50) gives 0–49 and values above 3 become 0, so type 0 comes 47 times in 50
            // and each of types 1–3 once in 50.
            int type = new Random().nextInt(50);
            if (type > 3) {
                type = 0;
            }
            Chick egg = new Chick(touchX, touchY, type);
            egg.setState(Chick.State.DROP);
            // Queued rather than added to eggs so the render thread's loop over eggs is not
            // changed from the touch handler.
            eggPool.add(egg);
            if (hen != null) {
                hen.setX(touchX);
                hen.setY(touchY);
                hen.setIndex(1);
                hen.setState(Chick.State.LAY);
            }
            mySound.play(R.raw.game_chick_lay);
        }
        return true;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    private synchronized void logic() {
        if (logic) {
            return;
        }
        logic = true;
        List<Chick> emptyEggs = new ArrayList<>();
        for (Chick e : eggs) {
            e.logic();
            switch (e.getState()) {
                case Chick.State.CHICK:
                    // Chicks at x <= 0 are collected and removed after the loop, since removing
                    // inside the for-each would throw ConcurrentModificationException.
                    if (e.getX() <= 0) {
                        emptyEggs.add(e);
                    }
                    // A hatched chick's index restarts at 0, so the wake-up sound plays 5 ticks
                    // after hatching and then every 100 ticks.
                    if (e.getIndex() % (FT) == 5) {
                        mySound.play(R.raw.game_chick_wakeup);
                        e.crow();
                    }
                    break;
                case Chick.State.BROKE:
                    // Chick.logic sets index 0 on entering BROKE, so index 1 occurs once per egg,
                    // giving one hatch sound.
                    if (e.getIndex() == 1) {
                        mySound.play(R.raw.game_chick_born);
                    }
                    break;
                default:
                    break;
            }
        }
        eggs.removeAll(emptyEggs);
        emptyEggs.clear();
        if (eggPool != null && eggPool.size() > 0) {
            eggs.addAll(eggPool);
            eggPool.clear();
        }
        // Hen index is 0 before its first tick and right after a hop ends, so it crows then and
        // every 200 ticks (about 20 seconds); a tap restarts the count.
        if (hen.getIndex() % (FT * 2) == 0) {
            mySound.play(R.raw.game_chick_crow);
            hen.crow();
        }
        // Five steps of chickSize / 5 move the hen one chickSize right of the tap point per hop.
        hen.henLogic(chickSize / 5);
        logic = false;
    }

    public void run() {
        while (flag) {
            long start = System.currentTimeMillis();
            myDraw();
            logic();
            long end = System.currentTimeMillis();
            // Sleeps only the remainder: a 30 ms tick sleeps 70 ms, and a tick over 100 ms starts
            // the next at once.
            if (end - start < FT) {
                try {
                    Thread.sleep(FT - (end - start));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Releases the sound pool and recycles every loaded bitmap.
     */
    public void destroy() {
        if (mySound != null) {
            mySound.destroy();
        }
        for (Bitmap b : btmBody) {
            GameView.recycleBitmap(b);
        }
        for (Bitmap b : btmEgg) {
            GameView.recycleBitmap(b);
        }
        for (Bitmap b : btmEggBroke) {
            GameView.recycleBitmap(b);
        }
        GameView.recycleBitmap(mouth);
        GameView.recycleBitmap(mouthOpen);
        GameView.recycleBitmap(foot);
    }

    private void drawChick(Canvas canvas, Chick e, int chickSize) {
        switch (e.getState()) {
            case Chick.State.CHICK:
            case Chick.State.LAY:
                Rect rectChick = e.getBodyRect(chickSize);
                Rect rectMouth = new Rect(rectChick.left, rectChick.top + chickSize * 3 / 10, 
                        rectChick.left + chickSize * 3 / 10, rectChick.top + chickSize * 6 / 10);
                // Feet alternate on a 5-tick cycle: with chickSize 80, index 0 lifts the left foot
                // 0 and the right foot 4 pixels, index 4 the reverse.
                int index = e.getIndex() % 5;
                int top = index * chickSize / 80;
                int bottom = (4 - index) * chickSize / 80;
                Rect rectFootL = new Rect(e.getX() - chickSize / 5, e.getY() - chickSize / 5 - top, e.getX(), e.getY() - top);
                Rect rectFootR = new Rect(e.getX(), e.getY() - chickSize / 5 - bottom, e.getX() + chickSize / 5, e.getY() - bottom);
                // crow() zeroes the counter, so the beak shows open for about six ticks after a
                // crow or wake-up sound.
                if (e.getCrow() <= 5) {
                    canvas.drawBitmap(mouthOpen, new Rect(0, 0, mouthOpen.getWidth(), mouthOpen.getHeight()), rectMouth, null);
                } else {
                    canvas.drawBitmap(mouth, new Rect(0, 0, mouth.getWidth(), mouth.getHeight()), rectMouth, null);
                }
                canvas.drawBitmap(foot, new Rect(0, 0, foot.getWidth(), foot.getHeight()), rectFootL, null);
                canvas.drawBitmap(foot, new Rect(0, 0, foot.getWidth(), foot.getHeight()), rectFootR, null);
                canvas.drawBitmap(btmBody[e.getType()], new Rect(0, 0, btmBody[e.getType()].getWidth(), btmBody[e.getType()].getHeight()), rectChick, null);
                break;
            case Chick.State.DROP:
                canvas.save();
                // Wobbles the falling egg about its bottom centre: index 0 gives -8 degrees, index
                // 4 gives 8; save and restore keep later drawings unrotated.
                canvas.rotate((e.getIndex() % 5 - 2) * 4, e.getX(), e.getY());
                canvas.drawBitmap(btmEgg[e.getType()], new Rect(0, 0, btmEgg[e.getType()].getWidth(), btmEgg[e.getType()].getHeight()), e.getBodyRect(chickSize), null);
                canvas.restore();
                break;
            case Chick.State.WAIT:
                canvas.drawBitmap(btmEgg[e.getType()], new Rect(0, 0, btmEgg[e.getType()].getWidth(), btmEgg[e.getType()].getHeight()),
                        e.getBodyRect(chickSize), null);
                break;
            case Chick.State.BROKE:
                canvas.save();
                // Tilts the broken shell by index % 10 - 5 degrees; index 2 gives -3.
                canvas.rotate(e.getIndex() % 10 - 5, e.getX(), e.getY());
                canvas.drawBitmap(btmEggBroke[e.getType()], new Rect(0, 0, btmEggBroke[e.getType()].getWidth(), btmEggBroke[e.getType()].getHeight()),
                        e.getBodyRect(chickSize), null);
                canvas.restore();
                break;
        }
    }

    public Bitmap getBitmap() {
        // Draws off screen for sharing, over a copy of eggs so the render thread's changes to the
        // live list do not disturb the loop.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.RGB_565);
        Canvas c = new Canvas(bitmap);
        drawScreen(c, new ArrayList<>(eggs), hen);
        return bitmap;
    }
}
