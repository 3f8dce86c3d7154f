/*
 * Adjusts an activity's window so the status bar is transparent or tinted, its icons dark or
 * light, and the root view padded below it. isLightColor judges how bright a colour is.
 */
package cn.quavotia.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏：透明、颜色、明暗模式
 */
public class StatusBarUtil {

    /**
     * 透明状态栏，内容延伸到状态栏下
     */
    public static void setTransparent(Activity activity) {
        Window window = activity.getWindow();
        // The translucent flag is cleared and bar-background drawing enabled because
        // setStatusBarColor only takes effect with that combination.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        // OR keeps the existing flags while letting the layout extend under the status bar with
        // stable insets.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * 透明状态栏，不调整根布局
     */
    public static void setTransparentWithoutRoot(Activity activity) {
        setTransparent(activity);
    }

    /**
     * 状态栏颜色
     */
    public static void setColor(Activity activity, int color, int alpha) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // alpha counts transparency: 0 gives an opaque bar and 255 a clear one, so alpha 55 yields
        // 200. The colour's own alpha is discarded.
        int a = 255 - alpha;
        window.setStatusBarColor(Color.argb(a, Color.red(color), Color.green(color), Color.blue(color)));
    }

    /**
     * 根布局留出状态栏的位置
     */
    public static void setRootView(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        // Only direct children that are ViewGroups are marked, so the content view must already be
        // set; with no children nothing changes.
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof ViewGroup) {
                child.setFitsSystemWindows(true);
                ((ViewGroup) child).setClipToPadding(true);
            }
        }
    }

    /**
     * 亮色状态栏（深色图标）
     */
    public static void setLightMode(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * 暗色状态栏（浅色图标）
     */
    public static void setDarkMode(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * 是否亮色
     */
    public static boolean isLightColor(int color) {
        // Weighted sum of the channels. White gives 255, pure green about 150 and yellow about
        // 226, so only white and yellow pass the 192 threshold.
        double luminance = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
        return luminance >= 192;
    }
}
