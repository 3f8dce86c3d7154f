/*
 * Drives WeChat login and sharing through one lazily created IWXAPI. login and share store their
 * listener in a static field and send the request; the reply reaches onResp through
 * WeixinCallbackActivity, which clears the listener and reports the outcome. A successful login
 * then exchanges the returned code for a token over HTTP on a new thread, and fetchUserInfo
 * fetches the profile the same way, both posting results to the main thread.
 */
package cn.quavotia.sns;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import cn.quavotia.R;
import cn.quavotia.sns.model.LoginToken;
import cn.quavotia.sns.model.LoginUser;
import cn.quavotia.sns.model.ShareContent;
import cn.quavotia.sns.model.ShareType;
import cn.quavotia.utils.Logger;
import cn.quavotia.utils.RetrofitUtils;
import cn.quavotia.utils.StringUtils;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 微信登录和分享（微信 OpenSDK），登录后的 code 换取 access_token 和用户信息
 */
public class WeixinManager {
    private static final String TAG = "WeixinManager";
    private static final String TOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/access_token";
    private static final String USER_URL = "https://api.weixin.qq.com/sns/userinfo";
    /**
     * Thumbnail width in pixels; the height follows the source's aspect ratio.
     */
    private static final int THUMB_SIZE = 150;

    private static IWXAPI api;
    /**
     * appId and appSecret are set only by the first getWXAPI call; requestToken reads them, which
     * works because login calls getWXAPI before any reply can arrive.
     */
    private static String appId;
    private static String appSecret;
    /**
     * Only one pending login and one pending share are held; a second call before the reply
     * replaces the first listener, which is then never called.
     */
    private static LoginListener loginListener;
    private static ShareResultListener shareListener;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static IWXAPI getWXAPI(Context context) {
        if (api == null) {
            Context app = context.getApplicationContext();
            appId = app.getString(R.string.config_weixin_app_id);
            appSecret = app.getString(R.string.config_weixin_app_secret);
            api = WXAPIFactory.createWXAPI(app, appId, true);
            api.registerApp(appId);
        }
        return api;
    }

    /**
     * 请求微信授权，结果由 WeixinCallbackActivity 交回
     */
    public static void login(Context context, LoginListener listener) {
        // The listener is stored before sending; if sendReq fails, only a warning is logged and
        // the listener stays stored without being called.
        loginListener = listener;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "quavotia_login";
        if (!getWXAPI(context).sendReq(req)) {
            Logger.w(TAG, "send auth request failed");
        }
    }

    public static void fetchUserInfo(LoginToken token, FetchUserListener listener) {
        HttpUrl url = HttpUrl.get(USER_URL).newBuilder()
                .addQueryParameter("access_token", token.getAccessToken())
                .addQueryParameter("openid", token.getOpenid())
                .build();
        new Thread(() -> {
            try {
                JSONObject json = getJson(url);
                LoginUser user = new LoginUser();
                // optString with a fallback keeps the token's unionid when the reply has no
                // unionid key.
                user.setUnionid(json.optString("unionid", token.getUnionid()));
                user.setOpenid(json.optString("openid"));
                user.setNickname(json.optString("nickname"));
                user.setHeadimgurl(json.optString("headimgurl"));
                handler.post(() -> listener.onSuccess(user));
            } catch (Exception e) {
                handler.post(() -> listener.onError(e.getMessage()));
            }
        }).start();
    }

    public static void share(Context context, ShareContent content, ShareType type, ShareResultListener listener) {
        shareListener = listener;
        WXMediaMessage msg;
        Bitmap thumbSource;
        if (content.getImage() != null) {
            // Image shares use the same bitmap for the picture and its thumbnail; link shares use
            // the icon as the thumbnail, and no thumbnail is set when that is null.
            msg = new WXMediaMessage(new WXImageObject(content.getImage()));
            thumbSource = content.getImage();
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = content.getTarget();
            msg = new WXMediaMessage(webpage);
            msg.title = content.getTitle();
            msg.description = content.getDescription();
            thumbSource = content.getIcon();
        }
        if (thumbSource != null) {
            msg.thumbData = toThumbData(thumbSource);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction name comes from the current time in milliseconds, so two shares in the
        // same millisecond get the same name.
        req.transaction = "share" + System.currentTimeMillis();
        req.message = msg;
        // WEIXIN_CIRCLE posts to the timeline; every other ShareType goes to a chat session.
        req.scene = type == ShareType.WEIXIN_CIRCLE ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        if (!getWXAPI(context).sendReq(req)) {
            Logger.w(TAG, "send share request failed");
        }
    }

    /**
     * 微信的返回（WeixinCallbackActivity）
     */
    static void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            // Taking and clearing the listener before dispatch means each reply is reported at
            // most once, and a reply with no pending listener is dropped.
            LoginListener listener = loginListener;
            loginListener = null;
            if (listener == null) {
                return;
            }
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                requestToken(((SendAuth.Resp) resp).code, listener);
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                listener.onError("，已取消");
            } else {
                // Without errStr the code is appended, so errCode 7 gives "，错误码 7"; login errors
                // start with a full-width comma, while the share branch below does not.
                listener.onError(StringUtils.isEmpty(resp.errStr) ? "，错误码 " + resp.errCode : resp.errStr);
            }
        } else if (resp instanceof SendMessageToWX.Resp) {
            ShareResultListener listener = shareListener;
            shareListener = null;
            if (listener == null) {
                return;
            }
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                listener.onSuccess();
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                listener.onCancel();
            } else {
                listener.onError(StringUtils.isEmpty(resp.errStr) ? "错误码 " + resp.errCode : resp.errStr);
            }
        }
    }

    private static void requestToken(String code, LoginListener listener) {
        HttpUrl url = HttpUrl.get(TOKEN_URL).newBuilder()
                .addQueryParameter("appid", appId)
                .addQueryParameter("secret", appSecret)
                .addQueryParameter("code", code)
                .addQueryParameter("grant_type", "authorization_code")
                .build();
        new Thread(() -> {
            try {
                JSONObject json = getJson(url);
                LoginToken token = new LoginToken();
                // getString throws when access_token or openid is missing, which lands in the
                // catch and becomes onError; unionid is optional and becomes an empty string.
                token.setAccessToken(json.getString("access_token"));
                token.setOpenid(json.getString("openid"));
                token.setUnionid(json.optString("unionid"));
                handler.post(() -> listener.onSuccess(token));
            } catch (Exception e) {
                handler.post(() -> listener.onError(e.getMessage()));
            }
        }).start();
    }

    /**
     * 微信接口出错时返回 errcode 和 errmsg
     */
    private static JSONObject getJson(HttpUrl url) throws Exception {
        Request request = new Request.Builder().url(url).build();
        try (Response response = RetrofitUtils.getHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                // A non-2xx status such as 500 becomes an exception with the message HTTP 500;
                // try-with-resources still closes the response.
                throw new Exception("HTTP " + response.code());
            }
            JSONObject json = new JSONObject(response.body().string());
            // A missing errcode counts as 0, so only a reply carrying a non-zero errcode is
            // treated as a failure, with errmsg as the message.
            if (json.optInt("errcode", 0) != 0) {
                throw new Exception(json.optString("errmsg"));
            }
            return json;
        }
    }

    private static byte[] toThumbData(Bitmap source) {
        // Width is fixed at 150 and height keeps the ratio: a 600x400 source gives 150x100. The
        // max(1, ...) guards keep a 3000x1 strip at height 1 instead of 0 and stop a zero width
        // from dividing by zero.
        int height = Math.max(1, THUMB_SIZE * source.getHeight() / Math.max(1, source.getWidth()));
        Bitmap thumb = Bitmap.createScaledBitmap(source, THUMB_SIZE, height, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.JPEG, 80, out);
        // createScaledBitmap can return the source itself when no scaling is needed; recycling
        // only a new bitmap leaves the caller's image or icon intact.
        if (thumb != source) {
            thumb.recycle();
        }
        return out.toByteArray();
    }
}
