/*
 * Plain mutable description of one ad slot; MainConfig holds a list of these. Every field has a
 * getter and a setter, and no method checks or derives anything, so position and weight hold
 * whatever integers were set, zero by default.
 */
package cn.quavotia.model.config;

/**
 * 广告位信息
 */
public class AdInfo {

    private String channel;
    private String adspace;
    private String appid;
    private int position;
    private int weight;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getAdspace() {
        return adspace;
    }

    public void setAdspace(String adspace) {
        this.adspace = adspace;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
