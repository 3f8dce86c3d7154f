/*
 * Keeps one feed record as plain fields: an id, an int type and value, a creation time, a
 * description, and a user id that can be set but not read back.
 */
package cn.quavotia.tools.feed.model;

import java.io.Serializable;
import java.util.Date;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and adding or
 * changing fields stops older serialized records from being read.
 */
public class BabyFeedRecord implements Serializable {
    private long id;
    private int type;
    private int value;
    private Date createTime;
    private String description;
    private long user;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setUser(long user) {
        this.user = user;
    }
}
