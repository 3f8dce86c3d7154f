package cn.quavotia.model;

/**
 * PrepayResponse (ConfigInterface)
 */
public class PrepayResponse {
}
