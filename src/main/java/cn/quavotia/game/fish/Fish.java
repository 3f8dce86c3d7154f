/*
 * A Sprite that also carries a swim direction, fixed when constructed and exposed read-only.
 */
package cn.quavotia.game.fish;

import android.graphics.Bitmap;

import cn.quavotia.game.engine.Sprite;

public class Fish extends Sprite {
    /** 0 向左游，1 向右游 */
    private int direction;

    public Fish(Bitmap image, int frameWidth, int frameHeight, float scale, int direction) {
        super(image, frameWidth, frameHeight, scale);
        this.direction = direction;
    }

    public int getDirection() {
        return direction;
    }
}
