// Stand-in for the Tencent QQ open SDK (com.tencent.tauth / com.tencent.connect), which no registry serves.
// get_user_info goes to graph.qq.com over plain http (the real SDK uses https), so the run's stand-in server can answer it.
package com.tencent.connect;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UserInfo {
    private static final String URL_USER_INFO = "http://graph.qq.com/user/get_user_info";

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        String url = Uri.parse(URL_USER_INFO).buildUpon()
                .appendQueryParameter("access_token", token.getAccessToken())
                .appendQueryParameter("oauth_consumer_key", token.getAppId())
                .appendQueryParameter("openid", token.getOpenId())
                .build().toString();
        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (InputStream in = conn.getInputStream()) {
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    conn.disconnect();
                }
                JSONObject json = new JSONObject(out.toString("UTF-8"));
                int ret = json.optInt("ret", 0);
                if (ret == 0) {
                    handler.post(() -> listener.onComplete(json));
                } else {
                    handler.post(() -> listener.onError(new UiError(ret, json.optString("msg"), null)));
                }
            } catch (Exception e) {
                handler.post(() -> listener.onError(new UiError(-2, "网络错误", e.getMessage())));
            }
        }).start();
    }
}
