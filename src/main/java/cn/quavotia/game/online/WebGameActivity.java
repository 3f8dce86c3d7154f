/*
 * Shows one online game in a WebView, chosen by a course-type id from the launching intent. If the
 * id or its record is missing, the screen closes at once; otherwise the game URL is tagged with
 * app parameters and loaded. JavaScript alert and confirm calls become native dialogs titled with
 * the game name, and links stay inside the WebView. WebView timers follow the activity's pause and
 * resume, and back must be pressed twice within two seconds to leave.
 */
package cn.quavotia.game.online;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.quavotia.QuavotiaSDK;
import cn.quavotia.R;
import cn.quavotia.activity.base.BaseADActivity;
import cn.quavotia.component.ShareDialog;
import cn.quavotia.db.dao.CourseDao;
import cn.quavotia.model.data.CourseType;
import cn.quavotia.utils.StringUtils;
import cn.quavotia.utils.UmengEvent;

public class WebGameActivity extends BaseADActivity {

    /**
     * Time of the last back press that showed the exit hint. Its starting value of 0 means the
     * first press always shows the hint.
     */
    private long firstTime = 0;

    private CourseType courseType;
    private WebView myWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default of -1 is used when the extra is absent, so a missing id also closes the
        // screen.
        int webGameTypeId = getIntent().getIntExtra("param_1_", -1);
        if (webGameTypeId < 0) {
            finish();
            return;
        }
        courseType = CourseDao.getInstance(getApplicationContext()).getCourseType(webGameTypeId);
        if (courseType == null) {
            finish();
            return;
        }
        UmengEvent.pushEvent(getApplicationContext(), "game", courseType.getName());
        setHeaderText(courseType.getName());
        handleWebViewLayout(courseType.getUrl());
        super.initAd();
    }

    private void handleWebViewLayout(String url) {
        // With an empty URL the WebView is never set up and myWebView stays null, which is why the
        // lifecycle methods check it.
        if (StringUtils.isEmpty(url)) {
            return;
        }
        // Keeps the query well formed: a URL ending in game.html gets ?src=app&app=... added,
        // while one already holding ?a=1 gets &src=app&app=... added.
        if (url.contains("?")) {
            url += "&";
        } else {
            url += "?";
        }
        String app = QuavotiaSDK.getInstance().getApp(getApplicationContext());
        url += "src=app&app=" + app;
        myWebView = (WebView) findViewById(R.id.wv_online_help);
        WebSettings webSettings = myWebView.getSettings();
        // JavaScript and DOM storage are switched on before the first load so that they apply to
        // it.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        myWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Copies the page title into the activity title.
                setTitle(title);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                // The OK button has no listener, so pressing it only closes the dialog.
                builder.setTitle(courseType.getName()).setMessage(message).setPositiveButton("确定", null);
                // 屏蔽keycode等于84之类的按键
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Every key is consumed, so only the OK button can close the dialog.
                        return true;
                    }
                });
                // 禁止响应按back键的事件
                builder.setCancelable(false);
                AlertDialog dialog = builder.create();
                dialog.show();
                // The page is released at once, so its script goes on running while the dialog is
                // still showing.
                result.confirm();// 按钮没有绑定回调，这里直接confirm
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setTitle(courseType.getName()).setMessage(message)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        })
                        .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        });
                // The page's confirm call is settled by whichever button is pressed. This listener
                // settles it as cancel if the dialog is cancelled in some other way.
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        result.cancel();
                    }
                });

                // 屏蔽keycode等于84之类的按键
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        return true;
                    }
                });

                // 禁止响应按back键的事件
                builder.setCancelable(false);
                AlertDialog dialog = builder.create();
                dialog.show();
                // Returning true tells the WebView this dialog handles the confirm, so the page
                // waits for result to be settled.
                return true;
            }
        });
        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation, link taps included, loads in this WebView instead of leaving
                // the app.
                view.loadUrl(url);
                return true;
            }
        });
        myWebView.loadUrl(url);
    }

    public void onRightClick(View v) {
        // Shares the stored course URL, without the src and app parameters added for loading.
        new ShareDialog(this, courseType.getUrl(), getString(R.string.app_name) + " - " + courseType.getName(), null).show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_game;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (myWebView != null) {
            myWebView.onPause();
            myWebView.pauseTimers();// 将所有WebView调用pauseTimers之后，需要调用resumeTimers，所有WebView才能够被激活
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (myWebView != null) {
            // resumeTimers undoes the pauseTimers call made in onPause, which affects every
            // WebView in the process.
            myWebView.resumeTimers();
            myWebView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        if (myWebView != null) {
            // The view is destroyed before super.onDestroy and then cleared, so later null checks
            // skip it.
            myWebView.destroy();
            myWebView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // A press more than two seconds after the last hint shows the hint again and restarts
            // the window. A second press inside the window finishes the activity.
            if (System.currentTimeMillis() - firstTime > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出游戏", Toast.LENGTH_SHORT).show();
                firstTime = System.currentTimeMillis();
            } else {
                finish();
            }
            // Back presses are consumed in both cases, so the default back handling never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
