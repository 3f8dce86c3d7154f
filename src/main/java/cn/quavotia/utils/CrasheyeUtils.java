/*
 * Passes each report to Logger.e under one tag, either joining title and message with a space or
 * logging the Throwable beside the title.
 */
package cn.quavotia.utils;

/**
 * 异常上报：记录到日志
 */
public class CrasheyeUtils {
    private static final String TAG = "Crasheye";

    public static void sendException(String title, String message) {
        Logger.e(TAG, title + " " + message);
    }

    public static void sendException(String title, Throwable e) {
        Logger.e(TAG, title, e);
    }
}
