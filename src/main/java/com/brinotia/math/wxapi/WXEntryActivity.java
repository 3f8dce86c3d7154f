/*
 * Empty subclass; all WeChat callback handling is inherited from WeixinCallbackActivity.
 */
package com.brinotia.math.wxapi;

import cn.quavotia.sns.WeixinCallbackActivity;

public class WXEntryActivity extends WeixinCallbackActivity {}
