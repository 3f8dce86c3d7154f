// Stand-in for the Tencent GDT (Youlianghui) ad SDK, com.qq.e, which no registry serves. Loads no ad.
package com.qq.e.comm.managers.setting;

public class GlobalSetting {

    private static int personalizedState;

    /** 1: personalised ads allowed, 0: not. */
    public static void setPersonalizedState(int state) {
        // The value is only stored here and nothing reads it, unlike the SDK, where it governs ad
        // personalisation.
        personalizedState = state;
    }
}
