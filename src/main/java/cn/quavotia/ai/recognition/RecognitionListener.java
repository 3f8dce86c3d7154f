/*
 * Callbacks from history rows to the hosting activity for taps on the delete button, image, tag
 * and avatar.
 */
package cn.quavotia.ai.recognition;

import android.view.View;

import cn.quavotia.ai.recognition.model.RecognizeResult;

public interface RecognitionListener {
    //点击删除按钮
    void onDelete(View view);
    //点击图片
    void onImage(RecognizeResult result);
    //点击标签
    void onTag(String tagText);
    //点击头像
    void onUser(long userId);
}
