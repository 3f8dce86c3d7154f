/*
 * Holds one points task exposing every field through a getter. Only state has a setter, so callers
 * can update a task's state in place, while name, score, maximum and the other fields keep
 * whatever values the object was built with.
 */
package cn.quavotia.model;

/**
 * 积分任务
 */
public class Promote {

    private long id;
    private String name;
    private String description;
    private String image;
    private String type;
    private String target;
    private String exclude;
    private int score;
    private int maximum;
    private int state;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getType() {
        return type;
    }

    public String getTarget() {
        return target;
    }

    public String getExclude() {
        return exclude;
    }

    public int getScore() {
        return score;
    }

    public int getMaximum() {
        return maximum;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
