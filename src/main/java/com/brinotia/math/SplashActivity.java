/*
 * Launch screen that starts MainActivity from jumpToMain and returns false to every process call.
 */
package com.brinotia.math;

import android.app.Activity;
import android.content.Intent;

import cn.quavotia.activity.base.BaseSplashActivity;

/**
 * 启动页
 */
public class SplashActivity extends BaseSplashActivity {

    @Override
    protected void jumpToMain() {
        startActivity(new Intent(this, MainActivity.class));
    }

    @Override
    public boolean process(Activity activity, int subLevel) {
        return false;
    }
}
