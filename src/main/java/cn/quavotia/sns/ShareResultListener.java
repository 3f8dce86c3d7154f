/*
 * Reports a share's outcome as success, an error with a message, or a cancel.
 */
package cn.quavotia.sns;

public interface ShareResultListener {
    void onSuccess();

    void onError(String message);

    void onCancel();
}
