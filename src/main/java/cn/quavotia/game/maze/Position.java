/*
 * Holds a maze cell's column and row and converts them to the pixel center of that cell.
 */
package cn.quavotia.game.maze;

/**
 * 迷宫中的格子位置
 */
public class Position {
    private int x;
    private int y;

    public Position(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /** 格子中心的横坐标 */
    public int getPositionX(int tileWidth) {
        // For example, x 2 with tileWidth 40 gives 80 + 20 = 100. getPositionY uses the same
        // width, so cells are treated as square.
        return x * tileWidth + tileWidth / 2;
    }

    /** 格子中心的纵坐标 */
    public int getPositionY(int tileWidth) {
        return y * tileWidth + tileWidth / 2;
    }
}
