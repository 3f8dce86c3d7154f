/*
 * Android Path that also records where it started and where it last ended, so callers can get a
 * bounding Rect or RectF from those two points. moveTo sets the start, while lineTo, quadTo and
 * setPosition update the end. Coordinates are truncated to int, and the path also carries pen
 * color, size and style code for drawing.
 */
package cn.quavotia.model;

import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

public class QuavotiaPath extends Path {

    /**
     * -1 marks a point not yet recorded; the end getters fall back to the start while the end is
     * negative.
     */
    private int startX = -1;
    private int startY = -1;
    private int endX = -1;
    private int endY = -1;

    int color;
    int size;
    int pen;

    @Override
    public void moveTo(float x, float y) {
        super.moveTo(x, y);
        startX = (int) x;
        startY = (int) y;
    }

    /**
     * The stored end is the control point (x1, y1), not the final point (x2, y2).
     */
    @Override
    public void quadTo(float x1, float y1, float x2, float y2) {
        super.quadTo(x1, y1, x2, y2);
        endX = (int) x1;
        endY = (int) y1;
    }

    @Override
    public void lineTo(float x, float y) {
        super.lineTo(x, y);
        endX = (int) x;
        endY = (int) y;
    }

    /**
     * Draws a line like lineTo but calls the superclass directly, so it repeats the end
     * bookkeeping itself.
     */
    public void setPosition(float endX, float endY) {
        super.lineTo(endX, endY);
        this.endX = (int) endX;
        this.endY = (int) endY;
    }

    /**
     * Rect does not reorder its corners: start (50,40) with end (10,20) gives left 50 and right
     * 10. With only moveTo called, the rect is empty at the start point.
     */
    public Rect getRect() {
        return new Rect(getStartX(), getStartY(), getEndX(), getEndY());
    }

    public RectF getRectF() {
        return new RectF(getStartX(), getStartY(), getEndX(), getEndY());
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getSize() {
        return size;
    }

    /**
     * Truncates toward zero, so 3.9f is stored as 3; the int overload below stores its value
     * unchanged.
     */
    public void setSize(float size) {
        this.size = (int) size;
    }

    public int getPen() {
        return pen;
    }

    public void setPen(int pen) {
        this.pen = pen;
    }

    public int getStartX() {
        return startX;
    }

    public void setStartX(int startX) {
        this.startX = startX;
    }

    public int getStartY() {
        return startY;
    }

    public void setStartY(int startY) {
        this.startY = startY;
    }

    public int getEndX() {
        return endX < 0 ? startX : endX;
    }

    public void setEndX(int endX) {
        this.endX = endX;
    }

    public int getEndY() {
        return endY < 0 ? startY : endY;
    }

    public void setEndY(int endY) {
        this.endY = endY;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
