/*
 * Holds a logged-in user's profile as plain fields with no logic. unionid, nickname and headimgurl
 * can be both set and read, openid and installationId can only be set, and deviceId, vip and
 * vipExpire can only be read.
 */
package cn.quavotia.sns.model;

import java.util.Date;

/**
 * 登录用户，提交到配置服务器（user/create）并由其返回
 */
public class LoginUser {

    private String unionid;
    private String openid;
    private String nickname;
    private String headimgurl;
    private String installationId;
    /**
     * This field and the two below have no setter, so no method here assigns them; unless they are
     * filled some other way, they keep 0, false and null.
     */
    private long deviceId;
    private boolean vip;
    private Date vipExpire;

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public void setInstallationId(String installationId) {
        this.installationId = installationId;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public boolean isVip() {
        return vip;
    }

    public Date getVipExpire() {
        return vipExpire;
    }
}
