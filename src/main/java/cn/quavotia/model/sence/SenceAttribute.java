/*
 * Read-only position, size and color of one scene object; the ints are returned exactly as stored
 * with no scaling or bounds check, so any scaling is left to the caller.
 */
package cn.quavotia.model.sence;

/**
 * 场景课中一个物体的位置和底色（Lesson.description 中的 JSON，基于 1280x720）
 */
public class SenceAttribute {

    private int color;
    private int left;
    private int top;
    private int width;
    private int height;

    public int getColor() {
        return color;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
