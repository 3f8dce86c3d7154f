/*
 * Read-only holder for a single keyword name string.
 */
package cn.quavotia.model.data;

public class KeyWord {
    private String name;

    public String getName() {
        return name;
    }
}
