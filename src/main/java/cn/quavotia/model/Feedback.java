/*
 * Read-only user feedback entry: the description, the reply, and a creation time held as a long.
 */
package cn.quavotia.model;

/**
 * 用户反馈
 */
public class Feedback {

    private String description;
    private String reply;
    private long createTime;

    public String getDescription() {
        return description;
    }

    public String getReply() {
        return reply;
    }

    public long getCreateTime() {
        return createTime;
    }
}
