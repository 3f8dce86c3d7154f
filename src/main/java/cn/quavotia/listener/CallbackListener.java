/*
 * Callback that hands back a chosen value plus an int identifying which choice was made.
 */
package cn.quavotia.listener;

public interface CallbackListener<T> {
    void select(T t, int which);
}
