/*
 * Immutable animation step for one scene object: type, params and duration are fixed by the
 * constructor and only read afterwards, and params is kept as an uninterpreted string.
 */
package cn.quavotia.model.sence;

/**
 * 场景课中一个物体的动画（Lesson.effort：属性#参数#时长）
 */
public class SenceAnimation {

    private String type;
    private String params;
    private int duration;

    public SenceAnimation(String type, String params, int duration) {
        this.type = type;
        this.params = params;
        this.duration = duration;
    }

    public String getType() {
        return type;
    }

    public String getParams() {
        return params;
    }

    public int getDuration() {
        return duration;
    }
}
