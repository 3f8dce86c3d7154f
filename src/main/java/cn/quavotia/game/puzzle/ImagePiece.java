/*
 * Mutable holder for one puzzle tile. PuzzleLayout compares index with the tile's list position to
 * detect completion, and finds the blank tile by type 1.
 */
package cn.quavotia.game.puzzle;

import android.graphics.Bitmap;

/**
 * 拼图的一块：index 为正确位置，type 1 为空白块
 */
public class ImagePiece {
    private int index;
    private int type;
    private Bitmap bitmap;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
