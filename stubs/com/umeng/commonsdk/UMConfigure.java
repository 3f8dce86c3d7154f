// Stand-in for the Umeng analytics SDK (com.umeng.commonsdk), which no registry serves. Sends nothing.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    /**
     * Does nothing here, unlike the real init, which sets up the SDK.
     */
    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
    }
}
