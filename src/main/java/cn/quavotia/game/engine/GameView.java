/*
 * Serves as the base for SurfaceView games that run their own loop on a background thread.
 * surfaceCreated sets the running flag, calls the subclass's doInit and starts the thread.
 * surfaceDestroyed clears the flag and calls onDestroy, so the loop ends after its current pass.
 * Each pass locks the surface canvas, lets the subclass draw, then runs doLogic, and sleeps so
 * that a pass lasts at least FT, roughly ten passes a second. Subclasses supply doInit, doLogic
 * and doDraw, and may override onDestroy to release resources.
 */
package cn.quavotia.game.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.quavotia.game.common.GameStateListener;

/**
 * 游戏视图基类，主要处理游戏循环
 */
public abstract class GameView extends SurfaceView implements
        SurfaceHolder.Callback, Runnable {
    protected SurfaceHolder sfh;
    protected Canvas canvas;

    /** 画图的线程 */
    protected Thread th;
    /** 游戏循环是否运行 */
    protected boolean flag;

    /**
     * Target pass time in milliseconds; for example, a pass that takes 30 ms sleeps for 70.
     */
    protected static final int FT = 100;

    /**
     * Set while doLogic runs, so logic() returns early if doLogic leads back into it on the same
     * thread.
     */
    private boolean logic;

    protected GameStateListener listener;

    public GameView(Context context) {
        this(context, null);
    }

    public GameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Registers itself for surface callbacks, so the loop starts only once the surface exists.
     */
    public GameView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        logic = false;
        sfh = getHolder();
        sfh.addCallback(this);
        setFocusable(true);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        flag = true;
        doInit();
        th = new Thread(this);
        th.start();
    }

    protected abstract void doInit();

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        flag = false;
        onDestroy();
    }

    /**
     * 这个可以用来释放像是bitmap、音效之类的
     */
    public void onDestroy(){}

    protected abstract void doLogic();

    public abstract void doDraw(Canvas canvas);

    /**
     * Shares this object's lock with logic(), so drawing and logic never overlap. Any exception
     * from doDraw is swallowed, and a canvas that was obtained is still unlocked and posted in
     * finally.
     */
    public synchronized void myDraw() {
        try {
            canvas = sfh.lockCanvas();
            if (canvas != null) {
                doDraw(canvas);
            }
        } catch (Exception e) {
        } finally {
            if (canvas != null) {
                sfh.unlockCanvasAndPost(canvas);
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    private synchronized void logic() {
        if (logic){
            return;
        }
        logic = true;
        doLogic();
        logic = false ;
    }

    @Override
    public void run() {
        while (flag) {
            long start = System.currentTimeMillis();
            myDraw();
            logic();
            long end = System.currentTimeMillis();
            if (end - start < FT) {
                try {
                    Thread.sleep(FT - (end - start));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public void setGameStateListener(GameStateListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing for a null bitmap, and skips one that is already recycled.
     */
    public static void recycleBitmap(Bitmap bm) {
        if (bm != null) {
            if (!bm.isRecycled()) {
                bm.recycle();
            }
        }
    }

}
