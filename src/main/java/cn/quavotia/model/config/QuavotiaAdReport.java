/*
 * Records one show or click of an ad: built from a QuavotiaAd, whose id it copies, then filled
 * with app, type and user through setters.
 */
package cn.quavotia.model.config;

/**
 * 广告展示/点击记录
 */
public class QuavotiaAdReport {

    private long ad;
    private String app;
    private String type;
    private String user;

    public QuavotiaAdReport(QuavotiaAd quavotiaAd) {
        this.ad = quavotiaAd.getId();
    }

    public void setApp(String app) {
        this.app = app;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUser(String user) {
        this.user = user;
    }
}
