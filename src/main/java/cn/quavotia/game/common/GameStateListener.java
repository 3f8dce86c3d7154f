/*
 * Callbacks a running game uses to report coins, header text, completion and load failure.
 */
package cn.quavotia.game.common;

import cn.quavotia.model.data.Lesson;

public interface GameStateListener {
    void onChangeCoin(int coin);

    void onGameInfo(String msg);

    void onLevelCompleted(Lesson level, String msg);

    void onLoadError();
}
