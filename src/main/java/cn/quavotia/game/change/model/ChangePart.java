/*
 * Plain data object for one dress-up part. The position, size and layer fields describe where its
 * image sits, and the other fields are plain values read and written through paired getters and
 * setters. The only derived value is getFileFullName, which joins the SDK's download server
 * address, a fixed change/ folder, and the stored file name.
 */
package cn.quavotia.game.change.model;

import cn.quavotia.QuavotiaSDK;

/**
 * 换装部件（模特、部位或服饰），服务器 change/latest 返回，本地存于 change_part 表
 */
public class ChangePart {

    private int id;
    private String fileName;
    private String name;
    private String thumbnail;
    /**
     * Top and left offsets of the part's image. Nothing here converts them, so their units are
     * those of the source data.
     */
    private int posTop;
    private int posLeft;
    private int width;
    private int height;
    private int gender;
    private int price;
    /**
     * Stored as an int, not a boolean, and kept exactly as received.
     */
    private int locked;
    private int layer;
    private int parent;
    /**
     * Kept as a long; nothing here interprets or compares it.
     */
    private long updateTime;
    private int place;

    /** 部件图片的下载地址 */
    public String getFileFullName() {
        // No separator is added before "change/", so the server string must supply its own. For
        // example, fileName "hat.png" yields server + "change/hat.png", and a null fileName yields
        // "change/null".
        return QuavotiaSDK.getInstance().getDownloadServer() + "change/" + fileName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getPosTop() {
        return posTop;
    }

    public void setPosTop(int posTop) {
        this.posTop = posTop;
    }

    public int getPosLeft() {
        return posLeft;
    }

    public void setPosLeft(int posLeft) {
        this.posLeft = posLeft;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getLocked() {
        return locked;
    }

    public void setLocked(int locked) {
        this.locked = locked;
    }

    public int getLayer() {
        return layer;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public int getParent() {
        return parent;
    }

    public void setParent(int parent) {
        this.parent = parent;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getPlace() {
        return place;
    }

    public void setPlace(int place) {
        this.place = place;
    }
}
