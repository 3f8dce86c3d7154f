/*
 * Callback for the end of a Schulte round, carrying the elapsed time in milliseconds.
 */
package cn.quavotia.game.schulte.listener;

public interface SchulteListener {

    void onSchulteCompleted(long costTime);
}
