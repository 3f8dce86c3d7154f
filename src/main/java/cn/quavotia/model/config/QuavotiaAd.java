/*
 * Read-only description of one home-page ad, with display text, button labels, a target and a
 * page. QuavotiaAdReport takes its id when recording a show or click.
 */
package cn.quavotia.model.config;

/**
 * 首页广告
 */
public class QuavotiaAd {

    private long id;
    /**
     * device and impression are plain ints and contentType and targetType plain strings; nothing
     * in this class checks their values.
     */
    private int device;
    private int impression;
    private String title;
    private String content;
    private String contentType;
    private String button;
    private String cancel;
    private String targetType;
    private String target;
    private String page;

    public long getId() {
        return id;
    }

    public int getDevice() {
        return device;
    }

    public int getImpression() {
        return impression;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getContentType() {
        return contentType;
    }

    public String getButton() {
        return button;
    }

    public String getCancel() {
        return cancel;
    }

    public String getTargetType() {
        return targetType;
    }

    public String getTarget() {
        return target;
    }

    public String getPage() {
        return page;
    }
}
