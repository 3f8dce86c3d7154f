/*
 * Single-method callback signalling that a request has finished, carrying no result data.
 */
package cn.quavotia.listener;

public interface ConfigListener {

    void requestCompleted();
}
