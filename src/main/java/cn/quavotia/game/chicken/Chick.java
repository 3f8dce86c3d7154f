/*
 * Models one bird: either the hen, or an egg that hatches into a walking chick. It holds a
 * bottom-centre position, a State code, a tick counter index, a crow counter and an image type.
 * Each tick the caller runs logic() for eggs or henLogic() for the hen; both bump index and crow,
 * and every state change resets index so each phase counts from 0.
 */
package cn.quavotia.game.chicken;

import android.graphics.Rect;

public class Chick {

    /**
     * CHICK must stay 0: new objects start in it by default, and ChickenView tells chicks from
     * eggs by state 0 versus above 0.
     */
    public interface State {
        int CHICK = 0;
        int DROP = 1;
        int WAIT = 2;
        int BROKE = 3;
        int LAY = 4;
    }

    private int x;
    private int y;

    private int sFoot;

    private int sMouth;
    private int state;

    private int index;

    private int type = 0;
    private int crow = 0;

    public Chick(int x, int y, int type) {
        this.x = x;
        this.y = y;
        this.type = type;
    }

    /**
     * (x, y) is the bottom centre; with chickSize 60, x 100 and y 200 the rect is (70, 140, 130,
     * 200).
     */
    public Rect getBodyRect(int chickSize) {
        return new Rect(x - chickSize / 2, y - chickSize, x + chickSize / 2, y);
    }

    public void crow() {
        crow = 0;
    }

    /**
     * With index set to 1 beforehand, ticks at index 2–5 move up, 6–10 right and 11–14 down; index
     * 15 returns to CHICK five steps right of the start at the same height.
     */
    public void henLogic(int speed) {
        index++;
        crow++;
        if (state == State.CHICK) {
            return;
        }
        switch (state) {
            case State.LAY:
                if (index <= 5) {
                    y -= speed;
                } else if (index > 5 && index <= 10) {
                    x += speed;
                } else if (index > 10 && index < 15) {
                    y += speed;
                } else {
                    index = 0;
                    state = State.CHICK;
                }
                break;
        }
    }

    /**
     * DROP lasts 10 ticks, WAIT 60 and BROKE 5; CHICK then walks 10 pixels left per tick with no
     * stop here.
     */
    public void logic() {
        index++;
        crow++;
        switch (state) {
            case State.CHICK:
                x -= 10;
                break;
            case State.DROP:
                if (index >= 10) {
                    index = 0;
                    state = State.WAIT;
                }
                break;
            case State.WAIT:
                if (index >= 60) {
                    index = 0;
                    state = State.BROKE;
                }
                break;
            case State.BROKE:
                if (index >= 5) {
                    index = 0;
                    state = State.CHICK;
                }
                break;
        }
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getsFoot() {
        return sFoot;
    }

    public void setsFoot(int sFoot) {
        this.sFoot = sFoot;
    }

    public int getsMouth() {
        return sMouth;
    }

    public void setsMouth(int sMouth) {
        this.sMouth = sMouth;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getCrow() {
        return crow;
    }

    public void setCrow(int crow) {
        this.crow = crow;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
