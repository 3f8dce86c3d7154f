package cn.quavotia.model.config;

/**
 * BaseOrder (ConfigInterface.checkVip)
 */
public class BaseOrder {
}
