/*
 * Read-only record of one community recognition result, ordered newest first by createTime.
 */
package cn.quavotia.ai.recognition.model;

import java.util.Date;

/**
 * 社区里的一条识别结果，按创建时间倒序排列
 */
public class RecognizeResult implements Comparable<RecognizeResult> {
    private long id;
    private long userId;
    private String userName;
    private String name;
    private String recognizeImage;
    private String recognizeRawImage;
    private int state;
    private Date createTime;

    public long getId() {
        return id;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getName() {
        return name;
    }

    public String getRecognizeImage() {
        return recognizeImage;
    }

    public String getRecognizeRawImage() {
        return recognizeRawImage;
    }

    public int getState() {
        return state;
    }

    public Date getCreateTime() {
        return createTime;
    }

    @Override
    public int compareTo(RecognizeResult other) {
        // Compares other against this, which reverses the order: a createTime of 200 against 100
        // gives a negative result, so the newer entry sorts first. Both createTime values must be
        // non-null.
        return Long.compare(other.createTime.getTime(), createTime.getTime());
    }
}
