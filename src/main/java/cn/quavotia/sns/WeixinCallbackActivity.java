/*
 * Short-lived activity that hands each intent to the shared WeChat API and finishes as soon as a
 * request or response has been handled.
 */
package cn.quavotia.sns;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信回调界面（包名.wxapi.WXEntryActivity 继承它），把微信的返回交给 WeixinManager
 */
public class WeixinCallbackActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the API does not handle the intent, the activity finishes at once; it never sets any
        // content of its own.
        if (!WeixinManager.getWXAPI(this).handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the newest intent.
        setIntent(intent);
        if (!WeixinManager.getWXAPI(this).handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        WeixinManager.onResp(resp);
        finish();
    }
}
