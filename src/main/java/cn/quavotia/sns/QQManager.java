/*
 * Wraps QQ login, user info and sharing around one lazily created Tencent instance. login and
 * share keep their callbacks in static fields because QQ delivers results through the calling
 * activity's onActivityResult, which must forward to onActivityResult here so the request code can
 * pick the right callback. A successful login stores the token on the shared instance, and
 * fetchUserInfo reads that stored token, so it must run after login.
 */
package cn.quavotia.sns;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import cn.quavotia.R;
import cn.quavotia.sns.model.LoginToken;
import cn.quavotia.sns.model.LoginUser;
import cn.quavotia.sns.model.ShareContent;
import cn.quavotia.sns.model.ShareType;
import cn.quavotia.utils.BitmapUtils;
import cn.quavotia.utils.StringUtils;

import com.tencent.connect.UserInfo;
import com.tencent.connect.common.Constants;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ 登录和分享，QQ 的返回经 Activity.onActivityResult 交回
 */
public class QQManager {

    /**
     * Created on first use from the app id string resource, using the application context, and
     * reused for every later call.
     */
    private static Tencent tencent;
    /**
     * Each login or share call replaces the stored callback, so only the latest request of each
     * kind gets an answer.
     */
    private static IUiListener loginUiListener;
    private static IUiListener shareUiListener;

    private static Tencent getTencent(Context context) {
        if (tencent == null) {
            Context app = context.getApplicationContext();
            tencent = Tencent.createInstance(app.getString(R.string.config_qq_app_id), app);
        }
        return tencent;
    }

    public static void login(Activity activity, LoginListener listener) {
        loginUiListener = new IUiListener() {
            @Override
            public void onComplete(Object response) {
                // The response is cast straight to JSONObject; any other type throws
                // ClassCastException.
                JSONObject json = (JSONObject) response;
                String accessToken = json.optString("access_token");
                String openid = json.optString("openid");
                // Both token and openid must be present; login error texts all start with the
                // full-width comma seen here, unlike the fetchUserInfo and share messages.
                if (StringUtils.isEmpty(accessToken) || StringUtils.isEmpty(openid)) {
                    listener.onError("，返回数据为空");
                    return;
                }
                // Saving token, expiry and openid on the shared instance is what lets
                // fetchUserInfo build its QQToken later; a missing expires_in is passed as an
                // empty string.
                getTencent(activity).setAccessToken(accessToken, json.optString("expires_in"));
                getTencent(activity).setOpenId(openid);
                LoginToken token = new LoginToken();
                token.setAccessToken(accessToken);
                token.setOpenid(openid);
                listener.onSuccess(token);
            }

            @Override
            public void onError(UiError e) {
                listener.onError("，" + e.errorMessage);
            }

            @Override
            public void onCancel() {
                listener.onError("，已取消");
            }
        };
        getTencent(activity).login(activity, "get_user_info", loginUiListener);
    }

    public static void fetchUserInfo(Context context, LoginToken token, FetchUserListener listener) {
        // The QQ token comes from the shared Tencent instance, not from the token argument, which
        // only supplies the openid.
        new UserInfo(context, getTencent(context).getQQToken()).getUserInfo(new IUiListener() {
            @Override
            public void onComplete(Object response) {
                JSONObject json = (JSONObject) response;
                LoginUser user = new LoginUser();
                // QQ 以 openid 作为用户标识
                user.setUnionid(token.getOpenid());
                user.setOpenid(token.getOpenid());
                user.setNickname(json.optString("nickname"));
                user.setHeadimgurl(json.optString("figureurl_qq_2"));
                listener.onSuccess(user);
            }

            @Override
            public void onError(UiError e) {
                listener.onError(e.errorMessage);
            }

            @Override
            public void onCancel() {
                listener.onError("已取消");
            }
        });
    }

    public static void share(Activity activity, ShareContent content, ShareType type, ShareResultListener listener) {
        shareUiListener = new IUiListener() {
            @Override
            public void onComplete(Object response) {
                listener.onSuccess();
            }

            @Override
            public void onError(UiError e) {
                listener.onError(e.errorMessage);
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        };
        Bundle params = new Bundle();
        // An image share passes a copy to saveBitmapTemp, which recycles what it gets, so the
        // caller's bitmap stays usable, and sends the file path it returns; otherwise a link share
        // with title, summary and target URL is sent.
        if (content.getImage() != null) {
            // saveBitmapTemp 会回收传入的图片
            Bitmap image = content.getImage().copy(Bitmap.Config.ARGB_8888, false);
            params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, BitmapUtils.saveBitmapTemp(activity, image));
        } else {
            params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
            params.putString(QQShare.SHARE_TO_QQ_TITLE, content.getTitle());
            params.putString(QQShare.SHARE_TO_QQ_SUMMARY, content.getDescription());
            params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, content.getTarget());
        }
        // QZONE adds the auto-open flag to the same request; any other type sends the request
        // without it.
        if (type == ShareType.QZONE) {
            params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);
        }
        getTencent(activity).shareToQQ(activity, params, shareUiListener);
    }

    /**
     * Only the login and QQ share request codes are routed; any other code is ignored, and the
     * callback stored by the latest login or share call receives the result.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Constants.REQUEST_LOGIN) {
            Tencent.onActivityResultData(requestCode, resultCode, data, loginUiListener);
        } else if (requestCode == Constants.REQUEST_QQ_SHARE) {
            Tencent.onActivityResultData(requestCode, resultCode, data, shareUiListener);
        }
    }
}
