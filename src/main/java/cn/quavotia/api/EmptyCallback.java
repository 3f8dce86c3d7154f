/*
 * Callback that ignores successful results; failures still reach the inherited, logging onFailed.
 */
package cn.quavotia.api;

public class EmptyCallback extends QuavotiaCallback {
    @Override
    public void onSuccess(Object object) {

    }
}
