/*
 * One difference area, given as a rectangle in original-image pixels plus a state value. getRect
 * maps the rectangle onto view coordinates.
 */
package cn.quavotia.game.different;

import android.graphics.Rect;

/**
 * 一处不同：原图坐标中的矩形，state 1 表示已找到
 */
public class Different {
    private int left;
    private int top;
    private int right;
    private int bottom;
    private int state;

    /** 按比例换算到视图中的矩形，offsetY 为所在图片的顶部 */
    public Rect getRect(float scaleX, float scaleY, int offsetY) {
        // Each edge is scaled and then truncated, and offsetY is added only to the vertical edges.
        // For example, left 10 with scaleX 2 gives 20; top 5 with scaleY 1.5 gives 7, plus offsetY
        // 100 gives 107.
        return new Rect((int) (left * scaleX), (int) (top * scaleY) + offsetY,
                (int) (right * scaleX), (int) (bottom * scaleY) + offsetY);
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public int getBottom() {
        return bottom;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
