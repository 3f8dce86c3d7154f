// Stand-in for the Tencent QQ open SDK (com.tencent.tauth / com.tencent.connect), which no registry serves.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
