/*
 * One timed line of text with its spell and description, ordered by start.
 */
package cn.quavotia.model.data;

/**
 * 歌词或句子的一行, 按开始时间排序
 */
public class Line implements Comparable<Line> {
    private int start;
    private String content;
    private String spell;
    private String description;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSpell() {
        return spell;
    }

    public void setSpell(String spell) {
        this.spell = spell;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public int compareTo(Line line) {
        // Integer.compare orders by start ascending without the overflow that subtraction could
        // hit; lines with equal start compare as 0 whatever their content, so a stable sort keeps
        // their input order.
        return Integer.compare(start, line.getStart());
    }
}
