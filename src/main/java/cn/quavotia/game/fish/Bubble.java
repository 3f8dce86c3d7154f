/*
 * A sprite that rises on each move call by its step times its scale.
 */
package cn.quavotia.game.fish;

import android.graphics.Bitmap;

import cn.quavotia.game.engine.Sprite;

public class Bubble extends Sprite {
	private int speed;

	public Bubble(Bitmap bitmap, int x, int y, int step, float scale) {
		this(bitmap, step, scale);
		setPosition(x, y);
	}

	public Bubble(Bitmap bitmap, int step, float scale) {
		super(bitmap, scale);
		this.speed = step;
	}

	public void move() {
		// A step of 10 at scale 2 moves the bubble up 20 pixels.
		int s = (int) (speed * scale);
		this.setY(this.getY() - s);
	}
}
