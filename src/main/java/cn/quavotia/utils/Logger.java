/*
 * Forwards debug, warning and error messages to android.util.Log only while the SDK's DEBUG flag
 * is true; the one-argument forms use the class's fixed default tag.
 */
package cn.quavotia.utils;

import android.util.Log;

import cn.quavotia.QuavotiaSDK;

public class Logger {

    private static final String TAG = "Quavotia";

    public static void d(String msg){
        d(TAG, msg);
    }

    public static void d(String TAG1, String msg){
        if(QuavotiaSDK.DEBUG){
            Log.d(TAG1, msg);
        }
    }


    public static void w(String msg){
        w(TAG, msg);
    }

    public static void w(String TAG1, String msg){
        if(QuavotiaSDK.DEBUG){
            Log.w(TAG1, msg);
        }
    }

    public static void e(String msg){
        e(TAG, msg);
    }

    public static void e(String TAG1, String msg){
        if(QuavotiaSDK.DEBUG){
            Log.e(TAG1, msg);
        }
    }

    /**
     * The throwable is handed to Log so its stack trace is logged with the message.
     */
    public static void e(String TAG1, String msg, Throwable tr){
        if(QuavotiaSDK.DEBUG){
            Log.e(TAG1, msg, tr);
        }
    }
}
