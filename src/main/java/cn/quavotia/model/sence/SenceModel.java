/*
 * Read-only description of one scene object: color and image, clickability, size and margins, an
 * animation given as type, params and duration, and two voice fields. Models sort by id ascending.
 */
package cn.quavotia.model.sence;

/**
 * 在线场景中的一个物体（course/sence/{cid}，基于 1280x720）
 */
public class SenceModel implements Comparable<SenceModel> {

    private long id;
    private int color;
    private String image;
    private boolean clickable;
    private int width;
    private int height;
    private int marginLeft;
    private int marginTop;
    private String animationType;
    private String animationParams;
    /**
     * animationDuration is a long, while SenceAnimation keeps its duration as an int.
     */
    private long animationDuration;
    private String voiceCn;
    private String voiceEn;

    public long getId() {
        return id;
    }

    public int getColor() {
        return color;
    }

    public String getImage() {
        return image;
    }

    public boolean isClickable() {
        return clickable;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public String getAnimationType() {
        return animationType;
    }

    public String getAnimationParams() {
        return animationParams;
    }

    public long getAnimationDuration() {
        return animationDuration;
    }

    public String getVoiceCn() {
        return voiceCn;
    }

    public String getVoiceEn() {
        return voiceEn;
    }

    @Override
    public int compareTo(SenceModel other) {
        // Long.compare avoids the overflow of subtracting ids; equal ids compare as 0 even when
        // the other fields differ.
        return Long.compare(id, other.id);
    }
}
