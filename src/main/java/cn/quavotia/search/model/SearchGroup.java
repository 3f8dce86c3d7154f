/*
 * Mutable search group whose natural order is by sort ascending; id and text play no part in
 * compareTo, so two groups with equal sort compare as 0.
 */
package cn.quavotia.search.model;

public class SearchGroup implements Comparable<SearchGroup> {
    private int id;
    private String text;
    private int sort;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    @Override
    public int compareTo(SearchGroup other) {
        return Integer.compare(sort, other.sort);
    }
}
