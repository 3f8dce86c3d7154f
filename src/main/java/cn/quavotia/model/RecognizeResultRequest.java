/*
 * Carries one recognition result to be uploaded: callers fill it through setters, and since no
 * field has a getter, the values only leave the object through reflection-based serialization.
 */
package cn.quavotia.model;

/**
 * 上传识别结果（recognize/create）
 */
public class RecognizeResultRequest {
    private long userId;
    private String userName;
    private String name;
    /**
     * score is a double here, while the other score fields in this model package are ints.
     */
    private double score;
    private String imageUrl;
    private String baikeUrl;
    private String description;
    private String image;
    private String module;

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setBaikeUrl(String baikeUrl) {
        this.baikeUrl = baikeUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setModule(String module) {
        this.module = module;
    }
}
