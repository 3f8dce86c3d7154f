/*
 * A hook sprite driven by three states. Idle (0) bobs around its rest line, down (1) drops until
 * it reaches the end line, and up (-1) rises back to the rest line, then notifies the listener.
 * down() starts a cast only from idle, and back() reverses only a descending hook.
 */
package cn.quavotia.game.fish;

import android.graphics.Bitmap;

import cn.quavotia.game.engine.Sprite;

import java.util.Random;

public class Hook extends Sprite {
    private int state = 0;
    private int speed = 40;
    private int index = 0;
    private int start;
    private int end;
    private Random random = new Random();
    private HookStateListener listener;
    private boolean down = false;

    public Hook(Bitmap image, int start, int end, float scale) {
        super(image, scale);
        // The rest line is the given start minus the sprite height; the constructor places the
        // hook at the unadjusted start, and the first idle move shifts it onto the rest line.
        this.start = start - height;
        this.end = end;
        setY(start);
    }

    public int getStep() {
        return (int) (speed * scale);
    }

    public void move() {
        if (state == 1) {
            setY(getY() + getStep());
            if (getY() >= end) {
                back();
            }
        } else if (state == -1) {
            setY(getY() - getStep());
            if (getY() <= start) {
                idile();
                if (listener != null) {
                    listener.onReturn();
                }
            }
        } else {
            // Idle bob: index swings between -4 and 4, one pixel per move, around the rest line.
            if (down) {
                index++;
                if (index > 3) {
                    down = false;
                }
            } else {
                index--;
                if (index < -3) {
                    down = true;
                }
            }
            setY(start + index);
        }
    }

    public void idile() {
        state = 0;
        setY(start);
    }

    public void down() {
        if (state == 0) {
            state = 1;
            if (listener != null) {
                listener.onDown();
            }
        }
    }

    public void back() {
        if (state == 1) {
            state = -1;
        }
    }

    public void setHookStateListener(HookStateListener listener) {
        this.listener = listener;
    }
}
