/*
 * Mutable course record that also derives two locations. getImageUrl turns a stored image path
 * into a full address using the image server from QuavotiaSDK, getDataUrl builds the relative path
 * of the course's zip package from id, and addLesson creates the lesson list lazily, so getLessons
 * returns null for a course that never had lessons added or set.
 */
package cn.quavotia.model.data;

import java.util.ArrayList;
import java.util.List;

import cn.quavotia.QuavotiaSDK;
import cn.quavotia.utils.StringUtils;

/**
 * 课程
 */
public class Course {
    private int id;
    private String name;
    private String description;
    private String image;
    private String keyword;
    private String url;
    private int score;
    private int type;
    private int age;
    private int state;
    private int fav;
    private int player;
    private int weight;
    private int genre;
    /**
     * status has no setter, so on an instance built in code it stays 0.
     */
    private int status;
    private long lastTime;
    private long currentTime;
    private String lastRead;
    private String updateTime;
    private List<Lesson> lessons;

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
        // Null or empty paths and any path starting with http, which includes https, come back
        // unchanged; a null image therefore returns null rather than the bare server address.
        if (StringUtils.isEmpty(image) || image.startsWith("http")) {
            return image;
        }
        // The server address and the path are joined with no separator added: with a server ending
        // in a slash and an image of a/b.png the result is that server followed directly by
        // a/b.png.
        return QuavotiaSDK.getInstance().getImageServer() + image;
    }

    /**
     * 课程数据包在下载服务器上的路径
     */
    public String getDataUrl() {
        // Relative path with no server prefix; id 12 gives course/12.zip.
        return "course/" + id + ".zip";
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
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

    public int getPlayer() {
        return player;
    }

    public void setPlayer(int player) {
        this.player = player;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getGenre() {
        return genre;
    }

    public void setGenre(int genre) {
        this.genre = genre;
    }

    /**
     * 上传课程的审核状态
     */
    public int getStatus() {
        return status;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public String getLastRead() {
        return lastRead;
    }

    public void setLastRead(String lastRead) {
        this.lastRead = lastRead;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public List<Lesson> getLessons() {
        return lessons;
    }

    /**
     * Stores the list reference given, so later addLesson calls append to the caller's own list.
     */
    public void setLessons(List<Lesson> lessons) {
        this.lessons = lessons;
    }

    public void addLesson(Lesson lesson) {
        // Creates the list on first add, so addLesson works on a course whose lessons were never
        // set.
        if (lessons == null) {
            lessons = new ArrayList<>();
        }
        lessons.add(lesson);
    }
}
