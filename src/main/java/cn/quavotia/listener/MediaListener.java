/*
 * Media playback lifecycle callbacks; implementers may skip onError because it defaults to doing
 * nothing.
 */
package cn.quavotia.listener;

public interface MediaListener {

    void onCompleted();

    void onStop();

    void onStart();

    default void onError() {
    }
}
