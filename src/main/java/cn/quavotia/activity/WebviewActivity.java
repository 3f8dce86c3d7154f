/*
 * Displays the URL from PARAM_1 in a WebView inside BaseActivity's layout and enables JavaScript
 * and DOM storage. Each page title is copied into the header. An empty URL finishes the activity.
 */
package cn.quavotia.activity;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.quavotia.R;
import cn.quavotia.activity.base.BaseActivity;
import cn.quavotia.data.Constant;
import cn.quavotia.utils.StringUtils;

/**
 * 网页（带标题栏），param_1_ = 网址
 */
public class WebviewActivity extends BaseActivity {

    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra(Constant.Params.PARAM_1);
        if (StringUtils.isEmpty(url)) {
            finish();
            return;
        }
        // The WebView is taken from the layout named by getLayoutId, so that layout must contain a
        // view with id wv_webview.
        webView = (WebView) findViewById(R.id.wv_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Every page that loads replaces the header text, so the header follows the links
                // the user opens.
                setHeaderText(title);
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public int getLayoutId() {
        return R.layout.quavotia_activity_webview;
    }
}
