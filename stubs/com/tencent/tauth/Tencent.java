// Stand-in for the Tencent QQ open SDK (com.tencent.tauth / com.tencent.connect), which no registry serves.
// Sign-in and share hand an Intent to the QQ app's agent screen; the QQ app answers through
// Activity.onActivityResult with its JSON in "key_response", which onActivityResultData reads.
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.connect.common.Constants;

import org.json.JSONObject;

public class Tencent {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final String AGENT_ACTIVITY = "com.tencent.open.agent.AgentActivity";

    private final QQToken qqToken;

    private Tencent(String appId) {
        qqToken = new QQToken(appId);
    }

    /**
     * Each call builds a new instance and ignores the context, whereas the SDK's createInstance
     * keeps one shared instance and returns it again for the same app id.
     */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        Intent intent = agentIntent("action_login");
        intent.putExtra("scope", scope);
        return startAgent(activity, intent, Constants.REQUEST_LOGIN, listener);
    }

    public int shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Intent intent = agentIntent("action_share");
        intent.putExtras(params);
        return startAgent(activity, intent, Constants.REQUEST_QQ_SHARE, listener);
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (listener == null) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null || data.getStringExtra("key_response") == null) {
            listener.onCancel();
            return true;
        }
        try {
            JSONObject json = new JSONObject(data.getStringExtra("key_response"));
            int ret = json.optInt("ret", 0);
            if (ret == 0) {
                listener.onComplete(json);
            } else {
                listener.onError(new UiError(ret, json.optString("msg"), null));
            }
        } catch (Exception e) {
            listener.onError(new UiError(-4, "返回数据错误", e.getMessage()));
        }
        return true;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        // The expiry is handed on, but the QQToken here keeps only the token; the SDK's QQToken
        // also records when the token expires.
        qqToken.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        qqToken.setOpenId(openId);
    }

    public QQToken getQQToken() {
        return qqToken;
    }

    private Intent agentIntent(String action) {
        Intent intent = new Intent();
        intent.setClassName(QQ_PACKAGE, AGENT_ACTIVITY);
        intent.putExtra("key_action", action);
        intent.putExtra("appid", qqToken.getAppId());
        return intent;
    }

    private int startAgent(Activity activity, Intent intent, int requestCode, IUiListener listener) {
        try {
            activity.startActivityForResult(intent, requestCode);
            return 0;
        } catch (ActivityNotFoundException e) {
            listener.onError(new UiError(-1, "QQ未安装", e.getMessage()));
            return -1;
        }
    }
}
