/*
 * Holds one character's explain text, exposed read-only.
 */
package cn.quavotia.model;

/**
 * 汉字释义（master/word/detail）
 */
public class MasterWordExplain {

    private String explain;

    public String getExplain() {
        return explain;
    }
}
