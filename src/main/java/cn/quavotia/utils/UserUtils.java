/*
 * Holds only a log tag constant and declares no methods.
 */
package cn.quavotia.utils;

public class UserUtils {
    private static final String TAG = "UserUtils.java";
}
