/*
 * Draws one frame of a bitmap whose frames sit side by side, scaled and optionally mirrored, and
 * tests overlap through a collision rectangle. The constructor fixes the frame size and the scaled
 * display size, and sets collision to the whole scaled frame. nextFrame advances frame through
 * either the explicit sequence or every frame in the strip, and paint uses the same index to cut
 * the source rectangle.
 */
package cn.quavotia.game.engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * 精灵：一张图片（可按帧横向切分），带缩放、位置、碰撞矩形与镜像
 */
public class Sprite {
    /** 不变换 */
    public static final int TRANS_NONE = 0;
    /** 左右镜像 */
    public static final int TRANS_MIRROR = 2;

    protected Bitmap image;
    protected float scale;
    protected int x;
    protected int y;
    /** 显示宽高（已缩放） */
    protected int width;
    protected int height;
    /** 图片中一帧的宽高 */
    protected int frameWidth;
    protected int frameHeight;
    protected int[] frameSequence;
    protected int frame;
    protected int transform = TRANS_NONE;
    /** 碰撞矩形，相对精灵左上角，已缩放 */
    protected Rect collision;

    public Sprite(Bitmap image, float scale) {
        // Single-frame sprite: the whole bitmap counts as one frame.
        this(image, image.getWidth(), image.getHeight(), scale);
    }

    public Sprite(Bitmap image, int frameWidth, int frameHeight, float scale) {
        this.image = image;
        this.scale = scale;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.width = (int) (frameWidth * scale);
        this.height = (int) (frameHeight * scale);
        // The default collision area covers the whole displayed frame until
        // defineCollisionRectangle replaces it.
        this.collision = new Rect(0, 0, width, height);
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

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setFrameSequence(int[] sequence) {
        this.frameSequence = sequence;
        // Resetting frame keeps an old index from running past the end of the new sequence.
        this.frame = 0;
    }

    public void nextFrame() {
        int length;
        if (frameSequence != null) {
            length = frameSequence.length;
        } else {
            // Counts the whole frames in the strip. For example, a 300 px image with frameWidth
            // 100 gives 3 frames, cycling 0, 1, 2. Math.max keeps the modulo nonzero when the
            // image is narrower than one frame.
            length = image == null ? 1 : Math.max(1, image.getWidth() / frameWidth);
        }
        frame = (frame + 1) % length;
    }

    public void setTransform(int transform) {
        this.transform = transform;
    }

    public void defineCollisionRectangle(int left, int top, int width, int height) {
        collision = new Rect(left, top, left + width, top + height);
    }

    public Rect getCollisionRect() {
        // Shifts the stored offsets by the sprite position and returns a new Rect on each call, so
        // callers may modify the result.
        return new Rect(x + collision.left, y + collision.top, x + collision.right, y + collision.bottom);
    }

    /**
     * 碰撞检测（按碰撞矩形；pixelLevel 不做像素级检测）
     */
    public boolean collidesWith(Sprite other, boolean pixelLevel) {
        // A sprite whose image has been dropped by destroy never collides.
        if (other == null || image == null || other.image == null) {
            return false;
        }
        return Rect.intersects(getCollisionRect(), other.getCollisionRect());
    }

    public void paint(Canvas canvas) {
        if (image == null || image.isRecycled()) {
            return;
        }
        // The sequence entry picks the strip column. For example, column 2 with frameWidth 100
        // reads source x 200 to 300.
        int index = frameSequence == null ? frame : frameSequence[frame];
        Rect src = new Rect(index * frameWidth, 0, (index + 1) * frameWidth, frameHeight);
        Rect dst = new Rect(x, y, x + width, y + height);
        if (transform == TRANS_MIRROR) {
            canvas.save();
            // Flipping around the sprite's own center keeps it in place. save and restore keep the
            // flip from affecting later draws on the canvas.
            canvas.scale(-1, 1, x + width / 2f, y + height / 2f);
            canvas.drawBitmap(image, src, dst, null);
            canvas.restore();
        } else {
            canvas.drawBitmap(image, src, dst, null);
        }
    }

    /**
     * 销毁精灵；图片由多个精灵共用，由视图统一回收
     */
    public void destroy() {
        // Only drops the reference; the bitmap itself is not recycled here.
        image = null;
    }
}
