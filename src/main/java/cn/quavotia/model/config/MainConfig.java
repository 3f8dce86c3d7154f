/*
 * Read-only main configuration: ad switch, VIP flag and expiry, the registered UserDevice, server
 * details, the ad slot list and role. The getters return the stored objects themselves, so a
 * caller changing the returned list or Date changes this config too.
 */
package cn.quavotia.model.config;

import cn.quavotia.model.UserDevice;

import java.util.Date;
import java.util.List;

/**
 * 配置服务器返回的主配置
 */
public class MainConfig {

    private int showAd;
    private boolean vip;
    private Date vipExpire;
    private UserDevice device;
    private QuavotiaServer server;
    private List<AdInfo> ads;
    private String role;

    public int getShowAd() {
        return showAd;
    }

    public boolean isVip() {
        return vip;
    }

    public Date getVipExpire() {
        return vipExpire;
    }

    public UserDevice getDevice() {
        return device;
    }

    public QuavotiaServer getServer() {
        return server;
    }

    public List<AdInfo> getAds() {
        return ads;
    }

    public String getRole() {
        return role;
    }
}
