/*
 * Extends a poem search result with detail text fields, two audio URLs and a favorite flag. The
 * string fields are public and also exposed through getters and setters, so either route reads and
 * writes the same value. Any field left unset stays null.
 */
package cn.quavotia.search.model;

public class PoemDetail extends PoemSearchResult {
    public String authorDetail;
    public String yuanwen;
    public String localMp3Url;
    public String thirdMp3Url;
    public String yiwen;
    public String shangxi;
    public String zhujie;

    /**
     * Private, unlike the other fields, so it is reached only through isMyfav and setMyfav; it
     * defaults to false.
     */
    private boolean myfav;

    public String getYuanwen() {
        return yuanwen;
    }

    public void setYuanwen(String yuanwen) {
        this.yuanwen = yuanwen;
    }

    public String getLocalMp3Url() {
        return localMp3Url;
    }

    public void setLocalMp3Url(String localMp3Url) {
        this.localMp3Url = localMp3Url;
    }

    public String getThirdMp3Url() {
        return thirdMp3Url;
    }

    public void setThirdMp3Url(String thirdMp3Url) {
        this.thirdMp3Url = thirdMp3Url;
    }

    public String getYiwen() {
        return yiwen;
    }

    public void setYiwen(String yiwen) {
        this.yiwen = yiwen;
    }

    public String getShangxi() {
        return shangxi;
    }

    public void setShangxi(String shangxi) {
        this.shangxi = shangxi;
    }

    public String getZhujie() {
        return zhujie;
    }

    public void setZhujie(String zhujie) {
        this.zhujie = zhujie;
    }

    public String getAuthorDetail() {
        return authorDetail;
    }

    public void setAuthorDetail(String authorDetail) {
        this.authorDetail = authorDetail;
    }

    public boolean isMyfav() {
        return myfav;
    }

    public void setMyfav(boolean myfav) {
        this.myfav = myfav;
    }
}
