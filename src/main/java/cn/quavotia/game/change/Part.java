/*
 * Holds one bitmap with its placement, size, layer and place for the dress-up scene. compareTo
 * orders parts by layer, so sorting a list puts the lowest layer first for drawing. destroy frees
 * the bitmap once the part is no longer needed.
 */
package cn.quavotia.game.change;

import android.graphics.Bitmap;

/**
 * 换装画面上的一个部件（模特或服饰），按 layer 由下到上绘制
 */
public class Part implements Comparable<Part> {
    private Bitmap image;
    private int x;
    private int y;
    private int width;
    private int height;
    private int layer;
    private int place;

    public Part(Bitmap image, int x, int y, int width, int height) {
        this.image = image;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public Bitmap getImage() {
        return image;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getLayer() {
        return layer;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public int getPlace() {
        return place;
    }

    public void setPlace(int place) {
        this.place = place;
    }

    /**
     * After this call, getImage returns null, so drawing code must check for that.
     */
    public void destroy() {
        if (image != null && !image.isRecycled()) {
            image.recycle();
        }
        image = null;
    }

    @Override
    public int compareTo(Part other) {
        // Integer.compare avoids the overflow that subtraction could cause. Equal layers compare
        // as 0, so a stable sort keeps their existing order.
        return Integer.compare(layer, other.layer);
    }
}
