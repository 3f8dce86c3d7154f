/*
 * Mutable course category record. Besides plain fields it resolves its image path to a full
 * address through the image server from QuavotiaSDK, the same way Course does, and keeps
 * createTime and readTime write-only.
 */
package cn.quavotia.model.data;

import java.util.Date;

import cn.quavotia.QuavotiaSDK;
import cn.quavotia.utils.StringUtils;

/**
 * 课程分类
 */
public class CourseType {
    private int id;
    private String name;
    private String description;
    private String image;
    private String label;
    private String url;
    private String keywords;
    private String groupName;
    /**
     * type, age, actions, state, fav and amount are plain ints with no range checks; unset ones
     * stay 0.
     */
    private int type;
    private int age;
    private int actions;
    private int state;
    private int fav;
    private int amount;
    /**
     * createTime and readTime have setters but no getters, so nothing in this class reads them
     * back.
     */
    private Date createTime;
    private Date readTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * 图片地址: 完整地址直接返回, 否则在图片服务器上
     */
    public String getImageUrl() {
        // A null or empty image, or one already starting with http (https included), is returned
        // unchanged, so an empty path never gets the server prefix.
        if (StringUtils.isEmpty(image) || image.startsWith("http")) {
            return image;
        }
        // Plain concatenation with no separator inserted: a relative path such as icons/t.png is
        // appended directly after the server address, so the slash between them must come from one
        // of the two.
        return QuavotiaSDK.getInstance().getImageServer() + image;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getActions() {
        return actions;
    }

    public void setActions(int actions) {
        this.actions = actions;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getFav() {
        return fav;
    }

    public void setFav(int fav) {
        this.fav = fav;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setReadTime(Date readTime) {
        this.readTime = readTime;
    }
}
