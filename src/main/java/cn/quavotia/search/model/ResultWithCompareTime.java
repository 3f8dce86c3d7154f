/*
 * Generic read-only wrapper holding a list of data items together with a compareTime string.
 */
package cn.quavotia.search.model;

import java.util.List;

public class ResultWithCompareTime<T> {
    private String compareTime;
    private List<T> data;

    public String getCompareTime() {
        return compareTime;
    }

    public List<T> getData() {
        return data;
    }
}
