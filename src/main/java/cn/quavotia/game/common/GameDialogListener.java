/*
 * Callbacks for moving on to a next level or going back.
 */
package cn.quavotia.game.common;

import cn.quavotia.model.data.Lesson;

public interface GameDialogListener {
    void onNextLevel(Lesson level);

    void onBack();
}
