// Stand-in for the Tencent QQ open SDK (com.tencent.tauth / com.tencent.connect), which no registry serves.
package com.tencent.connect.common;

public class Constants {
    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_QQ_SHARE = 10103;
}
