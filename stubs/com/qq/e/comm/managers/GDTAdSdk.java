// Stand-in for the Tencent GDT (Youlianghui) ad SDK, com.qq.e, which no registry serves. Loads no ad.
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTAdSdk {

    private static String appId;

    public interface OnStartListener {
        void onStartSuccess();

        void onStartFailed(Exception e);
    }

    public static void initWithoutStart(Context context, String id) {
        appId = id;
    }

    public static void start(OnStartListener listener) {
        if (appId == null) {
            listener.onStartFailed(new IllegalStateException("GDTAdSdk.initWithoutStart not called"));
        } else {
            listener.onStartSuccess();
        }
    }
}
