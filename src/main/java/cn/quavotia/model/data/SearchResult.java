/*
 * Read-only search hit; generateCourse turns one into a Course so it can be handled as a course
 * record.
 */
package cn.quavotia.model.data;

/**
 * 搜索结果：category 为 COURSE / GAME / URL / ACTIVITY / WEBVIEW / XCX
 */
public class SearchResult {
    private long id;
    private String name;
    private String description;
    private String image;
    private String category;
    private String target;
    private String params;
    private int type;
    private int player;
    private long lastTime;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getCategory() {
        return category;
    }

    public String getTarget() {
        return target;
    }

    public String getParams() {
        return params;
    }

    /**
     * Copies id, name, description, image, type, player and lastTime; category, target and params
     * are dropped, and image stays a raw path for Course.getImageUrl to resolve.
     */
    public Course generateCourse() {
        Course course = new Course();
        // The cast keeps only the low 32 bits, so an id of 4294967297 becomes 1.
        course.setId((int) id);
        course.setName(name);
        course.setDescription(description);
        course.setImage(image);
        course.setType(type);
        course.setPlayer(player);
        course.setLastTime(lastTime);
        return course;
    }
}
