/*
 * Callback reporting a single int selection with no accompanying value.
 */
package cn.quavotia.listener;

public interface IntegerListener {
    void select(int which);
}
