/*
 * Describes one search category with a title, its SearchGroup items, a column count and a type
 * string, all kept as plain bean properties with no validation.
 */
package cn.quavotia.search.model;

import java.util.List;

public class SearchCategory {
    private String title;
    private List<SearchGroup> data;
    /**
     * Stored exactly as given, including zero or negative values.
     */
    private int colums;
    private String type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<SearchGroup> getData() {
        return data;
    }

    public void setData(List<SearchGroup> data) {
        this.data = data;
    }

    public int getColums() {
        return colums;
    }

    public void setColums(int colums) {
        this.colums = colums;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
