/*
 * Bundles what one share carries (a title, a description, a target string and two bitmaps) as
 * plain fields with no checks.
 */
package cn.quavotia.sns.model;

import android.graphics.Bitmap;

/**
 * 分享内容：有图片时分享图片，否则分享链接
 */
public class ShareContent {

    private String title;
    private String description;
    private String target;
    private Bitmap image;
    /**
     * icon has only a getter, so none of this class's methods assign it, and getIcon returns null
     * unless the field is filled by other means.
     */
    private Bitmap icon;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public Bitmap getIcon() {
        return icon;
    }
}
