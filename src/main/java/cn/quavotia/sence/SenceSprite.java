package cn.quavotia.sence;

/**
 * 场景视图中的一个物体
 */
public class SenceSprite {
}
