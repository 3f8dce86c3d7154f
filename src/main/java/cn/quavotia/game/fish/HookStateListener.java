/*
 * Callbacks a hook fires when a cast starts and when it returns to rest.
 */
package cn.quavotia.game.fish;

public interface HookStateListener {
    void onDown();

    void onReturn();
}
