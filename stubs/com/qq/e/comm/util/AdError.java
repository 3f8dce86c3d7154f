// Stand-in for the Tencent GDT (Youlianghui) ad SDK, com.qq.e, which no registry serves. Loads no ad.
package com.qq.e.comm.util;

public class AdError {

    private final int errorCode;
    private final String errorMsg;

    /**
     * Unlike the SDK's AdError, this stub has no getErrorCode or getErrorMsg.
     */
    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
