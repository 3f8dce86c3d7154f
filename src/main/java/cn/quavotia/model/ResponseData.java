/*
 * Generic server reply made of a status code, a message and a payload of type T, readable only
 * through getters.
 */
package cn.quavotia.model;

/**
 * 服务器通用返回：状态、消息、数据
 */
public class ResponseData<T> {

    private int status;
    private String message;
    private T data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
