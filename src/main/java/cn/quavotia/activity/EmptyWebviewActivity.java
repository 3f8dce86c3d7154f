/*
 * Shows a bare full-screen WebView for the URL in PARAM_1 and finishes at once when that extra is
 * missing or empty.
 */
package cn.quavotia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.quavotia.data.Constant;
import cn.quavotia.utils.StringUtils;

/**
 * 只有网页的页面（隐私政策等），param_1_ = 网址
 */
public class EmptyWebviewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra(Constant.Params.PARAM_1);
        if (StringUtils.isEmpty(url)) {
            finish();
            return;
        }
        WebView webView = new WebView(this);
        // A plain WebViewClient keeps link navigation inside this WebView; JavaScript stays at its
        // default, which is disabled.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(url);
    }
}
