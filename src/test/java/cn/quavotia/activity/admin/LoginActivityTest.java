/*
 * Robolectric tests of LoginActivity's sign-in paths, using StandInServer's recorded request lines
 * to prove which HTTP calls were made. Each test starts the server through TestEnv. It then either
 * leaves the policy box unticked and checks that nothing happens, or ticks it and drives one
 * provider. WeChat uses the real OpenSDK, with installWeixin and deliverFromWeixin playing the
 * WeChat app; QQ uses a faked activity result. await polls while idling the main looper until the
 * activity finishes, and only then are requests and saved settings checked.
 */
package cn.quavotia.activity.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.widget.CheckBox;

import cn.quavotia.R;
import cn.quavotia.TestEnv;
import cn.quavotia.db.dao.SettingDao;

import com.brinotia.math.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** Sign-in with WeChat (real OpenSDK) and QQ (stand-in), the user posted to the config server and kept in settings. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private SettingDao settings;

    @Before
    public void setUp() {
        // serverUp points the JVM's HTTP and HTTPS proxies at the server, so calls to real host
        // names are recorded there.
        TestEnv.serverUp();
        settings = SettingDao.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void untickedPolicyRefusesSignIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The count is taken before the taps, so any request they trigger would change it.
        int requests = StandInServer.requests().size();
        login.showWechat(null);
        // Unticked, the WeChat tap only shows the accept-policy toast, and the QQ tap starts
        // nothing.
        assertEquals("请先同意隐私政策和用户协议", ShadowToast.getTextOfLatestToast());
        login.showQQ(null);
        assertNull(shadowOf(login).getNextStartedActivityForResult());
        assertEquals(requests, StandInServer.requests().size());
        assertFalse(login.isFinishing());
    }

    @Test
    public void wechatSignInStoresTheUser() throws Exception {
        // Must run before the tap: the OpenSDK sends to WeChat only when it finds the package with
        // the expected signature.
        installWeixin();
        LoginActivity login = agreedLogin();
        login.showWechat(null);
        // the real OpenSDK sends SendAuth to WeChat
        Intent toWeixin = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeixin.getComponent().getPackageName());
        assertEquals(ConstantsAPI.COMMAND_SENDAUTH, toWeixin.getIntExtra("_wxapi_command_type", 0));
        // The request is rebuilt from the extras to check its scope and to reuse its state in the
        // reply.
        SendAuth.Req sent = new SendAuth.Req(toWeixin.getExtras());
        assertEquals("snsapi_userinfo", sent.scope);

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wxcode1";
        resp.state = sent.state;
        // After this the app is expected to exchange wxcode1 for a token and then fetch the user
        // info.
        deliverFromWeixin(resp);

        await(login::isFinishing);
        assertTrue(login.isFinishing());
        assertTrue(requested("GET https://api.weixin.qq.com/sns/oauth2/access_token?", "code=wxcode1",
                "grant_type=authorization_code"));
        assertTrue(requested("GET https://api.weixin.qq.com/sns/userinfo?"));
        assertStoredUser();
    }

    @Test
    public void qqSignInStoresTheUser() throws Exception {
        LoginActivity login = agreedLogin();
        login.showQQ(null);

        ShadowActivity.IntentForResult toQQ = shadowOf(login).getNextStartedActivityForResult();
        assertEquals("com.tencent.mobileqq", toQQ.intent.getComponent().getPackageName());
        // The result extra mimics a successful QQ answer (ret 0) whose openid and token must
        // reappear in the user-info request.
        Intent answer = new Intent().putExtra("key_response",
                "{\"ret\":0,\"openid\":\"QQ0PENID1\",\"access_token\":\"qqtoken1\",\"expires_in\":\"7776000\"}");
        shadowOf(login).receiveResult(toQQ.intent, Activity.RESULT_OK, answer);

        await(login::isFinishing);
        assertTrue(login.isFinishing());
        assertTrue(requested("GET graph.qq.com/user/get_user_info?", "openid=QQ0PENID1", "access_token=qqtoken1"));
        // For QQ the openid itself is saved as the union id.
        assertEquals("QQ0PENID1", settings.getValue("KEY_LOGIN_USER_UNION_ID"));
        assertStoredUser();
    }

    private LoginActivity agreedLogin() {
        // untickedPolicyRefusesSignIn shows that every sign-in needs the policy box ticked first.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) login.findViewById(R.id.cb_agree_policy)).setChecked(true);
        return login;
    }

    private void assertStoredUser() {
        // Shared end state for both providers: the user was posted to user/create; union id, name,
        // avatar, VIP "false" and a positive device id were saved; and the success toast came
        // last.
        assertTrue(requested("POST config.example/user/create"));
        assertFalse(settings.getValue("KEY_LOGIN_USER_UNION_ID", "").isEmpty());
        assertFalse(settings.getValue("KEY_LOGIN_USER_NAME", "").isEmpty());
        assertFalse(settings.getValue("KEY_LOGIN_USER_AVATAR", "").isEmpty());
        assertEquals("false", settings.getValue("key_status_vip"));
        assertTrue(settings.getLongValue("KEY_LOGIN_USER_DEVICE_ID", 0) > 0);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    /** WeChat installed as the OpenSDK checks it: package com.tencent.mm signed with WeChat's certificate. */
    private static void installWeixin() throws Exception {
        // Reads the signature the OpenSDK expects from its private field by reflection, so the
        // fake package passes the SDK's check without copying the value here.
        Class<?> comm = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm");
        Field signature = comm.getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        weixin.signatures = new Signature[]{new Signature((String) signature.get(null))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weixin);
    }

    /** Sends a response to WXEntryActivity the way the WeChat app does (the OpenSDK's message channel). */
    public static void deliverFromWeixin(BaseResp resp) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The bundle plus these channel fields make the Intent look as if the WeChat app had sent
        // it.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        // Under Robolectric, send only records a started Intent; it is taken from that list and
        // run as WXEntryActivity, which must finish after handling it.
        assertTrue(MMessageActV2.send(app, args));
        Intent intent = shadowOf(app).getNextStartedActivity();
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
        assertTrue(entry.isFinishing());
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 20 ms, about 4 s; each round runs the queued main-thread tasks. On
        // timeout it returns quietly, and callers assert afterwards.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** True when one request line holds all the parts. */
    private static boolean requested(String... parts) {
        for (String r : StandInServer.requests()) {
            boolean all = true;
            for (String part : parts) {
                // Every part must appear in the same line; parts spread over different requests do
                // not count as a match.
                all &= r.contains(part);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }
}
