/*
 * Mutable record of one saved drawing: an int type, a name, a display title and an image string,
 * each with a plain getter and setter. The tests delete entries by name and check the title as the
 * caption.
 */
package cn.quavotia.model.data;

/**
 * 我的作品（已保存的图片）
 */
public class SavedImage {

    private int type;
    private String name;
    private String title;
    private String image;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
