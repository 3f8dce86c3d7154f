/*
 * Lesson record that derives media file names and scene data from its raw string fields. A missing
 * voice or image falls back to the id plus a default extension. The description is parsed as JSON
 * into a SenceAttribute, and the effort is split on '#' into a SenceAnimation. Lessons sort by
 * ascending weight.
 */
package cn.quavotia.model.data;

import cn.quavotia.model.sence.SenceAnimation;
import cn.quavotia.model.sence.SenceAttribute;
import cn.quavotia.utils.JsonUtils;
import cn.quavotia.utils.StringUtils;

/**
 * Lesson
 */
public class Lesson implements Comparable<Lesson> {

    private static final long serialVersionUID = 5560062093668079450L;

    protected int id;
    protected String name;
    protected String description;
    protected String image;
    protected String effort;
    protected String voice;
    protected int type;
    protected String spell;
    protected String explain;

    public static final String HOLDER = "$";
    public static final String SEP_TIME = "%";
    public static final String SEP_TIME_SEP = "-";
    /**
     * getSenceAnimation splits the effort string on this separator.
     */
    public static final String SEP_LINE = "#";

    protected int courseId;

    protected int courseType;
    protected int state;
    protected int weight;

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

    /**
     * An empty voice gives the id plus ".mp3", so id 12 becomes "12.mp3". A value without a dot
     * gets ".mp3" appended, so "hello" becomes "hello.mp3". A value containing a dot, such as
     * "a.wav", is returned unchanged.
     */
    public String getVoice() {
        if (StringUtils.isEmpty(voice)) {
            return id + ".mp3";
        } else {
            return voice.contains(".") ? voice : voice + ".mp3";
        }
    }

    /**
     * Built only from the id, so id 12 gives "e12.mp3" whatever the effort field holds;
     * getEffortValue returns the raw field.
     */
    public String getEffort() {
        return "e" + id + ".mp3";
    }

    public String getEffortValue() {
        return effort;
    }

    /**
     * An empty image falls back to the id plus ".jpg", so id 12 gives "12.jpg".
     */
    public String getImage() {
        return StringUtils.isEmpty(image) ? id + ".jpg" : image;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public void setEffort(String effort) {
        this.effort = effort;
    }

    public int getCourseType() {
        return courseType;
    }

    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getSpell() {
        return spell;
    }

    public void setSpell(String spell) {
        this.spell = spell;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    /**
     * Orders by weight ascending, so weight 3 against weight 5 returns -1. Using comparisons
     * instead of subtraction avoids int overflow. A null argument throws NullPointerException.
     */
    @Override
    public int compareTo(Lesson lesson) {
        if (lesson.getWeight() < this.getWeight())
            return 1;
        if (lesson.getWeight() > this.getWeight())
            return -1;
        return 0;
    }

    /**
     * An empty description yields null. Otherwise the whole description must be JSON for
     * SenceAttribute, and Gson throws on malformed JSON.
     */
    public SenceAttribute getSenceAttribute() {
        return StringUtils.isEmpty(description) ? null : JsonUtils.GSON.fromJson(description, SenceAttribute.class);
    }

    /**
     * Needs exactly three '#'-separated parts, so "a#b#300" gives SenceAnimation("a", "b", 300).
     * Two or four parts give null, and because split drops trailing empty parts, "a#b#" also gives
     * null. A non-numeric third part throws NumberFormatException.
     */
    public SenceAnimation getSenceAnimation() {
        if (StringUtils.isEmpty(effort)) {
            return null;
        }
        String[] e = effort.split(SEP_LINE);
        return e.length != 3 ? null : new SenceAnimation(e[0], e[1], Integer.parseInt(e[2]));
    }

    /**
     * Falls back to the raw image field rather than getImage's id-based default, so the result can
     * be null.
     */
    public String getDetailImage() {
        return StringUtils.isEmpty(explain) ? image : explain;
    }
    /**
     * Prefixes the raw voice field rather than getVoice's result, so a null voice yields "cn_null"
     * and no extension is added.
     */
    public String getVoiceCn() {
        return "cn_"+voice;
    }
    public String getVoiceEn() {
        return "en_"+voice;
    }
}
