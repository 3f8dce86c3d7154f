package cn.quavotia.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

public class MarketUtils {

    public static final String MARKET_PREFIX = "market://details?id=";
    public static final String PACKAGE_MI_MARKET = "com.xiaomi.market";
    public static final String PACKAGE_VIVO_MARKET = "com.bbk.appstore";
    public static final String PACKAGE_OPPO_MARKET = "com.oppo.market";
    public static final String PACKAGE_HUAWEI_MARKET = "com.huawei.appmarket";
    public static final String PACKAGE_MEIZU_MARKET = "com.meizu.mstore";

    /**
     * Nothing here catches exceptions. If no app on the device handles the URI, startActivity
     * throws ActivityNotFoundException to the caller.
     */
    public static void showAppStore(Context context, String packageName) {
        String market = getInstalledMarket(context);
        if (!StringUtils.isEmpty(market)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_PREFIX + packageName));
            intent.setPackage(market);
            // NEW_TASK is needed when context is not an Activity, as with an application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(MARKET_PREFIX + packageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void showMarket(Activity context, String packageName, int requestCode) {
        // Returns without doing anything when the name is empty or no Activity is given.
        if (StringUtils.isEmpty(packageName) || context == null)
            return;
        try {
            Uri uri;
            // Takes either a full market URI or a bare package name. A bare name gets the prefix
            // added.
            if (packageName.startsWith(MARKET_PREFIX)) {
                uri = Uri.parse(packageName);
            } else {
                uri = Uri.parse(MARKET_PREFIX + packageName);
            }

            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            ToastUtils.showSystemLongToast(context, "未找到应用商店");
        }
    }

    public static void showMarket(Activity context, String packageName) {
        showMarket(context, packageName, 0);
    }

    /**
     * The first installed store wins, checked in field order, and null means none was found.
     */
    private static String getInstalledMarket(Context context) {
        if (isPackageExist(context, PACKAGE_MI_MARKET)) {
            return PACKAGE_MI_MARKET;
        } else if (isPackageExist(context, PACKAGE_VIVO_MARKET)) {
            return PACKAGE_VIVO_MARKET;
        } else if (isPackageExist(context, PACKAGE_OPPO_MARKET)) {
            return PACKAGE_OPPO_MARKET;
        } else if (isPackageExist(context, PACKAGE_HUAWEI_MARKET)) {
            return PACKAGE_HUAWEI_MARKET;
        } else if (isPackageExist(context, PACKAGE_MEIZU_MARKET)) {
            return PACKAGE_MEIZU_MARKET;
        } else {
            return null;
        }
    }

    @SuppressLint("WrongConstant")
    public static boolean isPackageExist(Context context, String packageName) {
        // An intent that names only a package counts the package as present if at least one of its
        // activities resolves for it.
        Intent intent = new Intent().setPackage(packageName);
        // 通过getPackageManager()的queryIntentActivities方法遍历
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveinfoList = pm.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
        return resolveinfoList != null && resolveinfoList.size() >= 1;
    }

    /**
     * 判断该intent是否存在
     */
    @SuppressLint("WrongConstant")
    public static boolean isIntentAvailable(Context context, Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        // Unlike isPackageExist, this does not check the result for null before reading its size.
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
        return resolveInfo.size() > 0;
    }

}
