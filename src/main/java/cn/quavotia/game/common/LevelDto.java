/*
 * Immutable pair of a key used to open a level and the level number shown for it, both fixed at
 * construction.
 */
package cn.quavotia.game.common;

/**
 * 关卡：key 为打开关卡的编号（课时 id 或关数），level 为显示的关数
 */
public class LevelDto {
    private int key;
    private int level;

    public LevelDto(int key, int level) {
        this.key = key;
        this.level = level;
    }

    public int getKey() {
        return key;
    }

    public int getLevel() {
        return level;
    }
}
