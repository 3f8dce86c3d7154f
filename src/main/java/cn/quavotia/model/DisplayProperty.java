/*
 * Read-only text layout values for a reading page; the getReal methods turn stored percentages
 * into pixels.
 */
package cn.quavotia.model;

/**
 * 阅读页面文字的显示属性 (位置为屏幕宽度的百分比)
 */
public class DisplayProperty {
    private int left;
    private int top;
    private int right;
    private int place;
    private int size;
    private int color;

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getRight() {
        return right;
    }

    public int getRealLeft(int width) {
        // Multiplies before dividing, in ints. For example, width 1080 and left 25 give 270.
        // getRealTop also scales by width, not height.
        return width * left / 100;
    }

    public int getRealTop(int width) {
        return width * top / 100;
    }

    public int getRealRight(int width) {
        return width * right / 100;
    }

    public int getPlace() {
        return place;
    }

    public int getSize() {
        return size;
    }

    public int getColor() {
        return color;
    }
}
