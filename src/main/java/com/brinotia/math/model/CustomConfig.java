package com.brinotia.math.model;

/**
 * CustomConfig (ChengyuInterface.queryMainConfig)
 */
public class CustomConfig {
}
