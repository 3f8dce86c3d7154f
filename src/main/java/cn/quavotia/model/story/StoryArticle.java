/*
 * Mutable story article bean with id, title, summary, image and content, each behind a plain
 * getter and setter. None of the accessors validate anything, so null and empty strings pass
 * through unchanged and callers must handle them.
 */
package cn.quavotia.model.story;

/**
 * 故事文章
 */
public class StoryArticle {
    private int id;
    private String title;
    private String summary;
    private String image;
    private String content;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
