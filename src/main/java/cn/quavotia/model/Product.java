package cn.quavotia.model;

/**
 * Product (ConfigInterface)
 */
public class Product {
}
