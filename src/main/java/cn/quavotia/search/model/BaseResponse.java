/*
 * Generic wrapper that pairs a success flag with a typed result payload.
 */
package cn.quavotia.search.model;

public class BaseResponse<T> {
    private boolean success;
    private T result;

    public boolean isSuccess() {
        return success;
    }

    public T getResult() {
        return result;
    }
}
