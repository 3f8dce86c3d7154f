/*
 * Mutable row of the character table. key, spell, content, stroke and radical can be read back,
 * while id, common, weight, image and phrase have setters only and are never read inside this
 * class.
 */
package cn.quavotia.model.data;

/**
 * 字库中的一个字（WordDB 的一行）
 */
public class MasterWord {

    private int id;
    private String key;
    private String spell;
    private String content;
    /**
     * stroke and common are plain ints with no checks; unset ones stay 0, so a stroke count of 0
     * cannot be told apart from a missing value.
     */
    private int stroke;
    private String radical;
    private int common;
    private int weight;
    private String image;
    private String phrase;

    public void setId(int id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getSpell() {
        return spell;
    }

    public void setSpell(String spell) {
        this.spell = spell;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStroke() {
        return stroke;
    }

    public void setStroke(int stroke) {
        this.stroke = stroke;
    }

    public String getRadical() {
        return radical;
    }

    public void setRadical(String radical) {
        this.radical = radical;
    }

    public void setCommon(int common) {
        this.common = common;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setPhrase(String phrase) {
        this.phrase = phrase;
    }
}
