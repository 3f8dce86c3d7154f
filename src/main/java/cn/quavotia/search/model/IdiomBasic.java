/*
 * Read-only holder for one idiom's word text.
 */
package cn.quavotia.search.model;

public class IdiomBasic {
    private String word;

    public String getWord() {
        return word;
    }
}
