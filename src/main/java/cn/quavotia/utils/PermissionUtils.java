/*
 * Requests Android runtime permissions on API 23 and above. Below that, the request methods return
 * at once and hasPermission reports true. normalRequestPermission asks only after a stored
 * privacy-policy flag is true, and at most once every two days, using a timestamp kept through
 * SettingDao. forceRequestPermission shows an explanation and asks every time any listed
 * permission is missing. Results arrive in the activity's onRequestPermissionsResult under
 * requestcode.
 */
package cn.quavotia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import cn.quavotia.component.QuavotiaTips;
import cn.quavotia.db.dao.SettingDao;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 权限申请工具类
 */
public class PermissionUtils {
    /**
     * 普通请求权限
     *
     * @param context      上下文
     * @param permissions  请求权限列表
     * @param requestcode  请求编码
     */
    public static void normalRequestPermission(Activity context, String[] permissions,int requestcode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        boolean isPrivate = SettingDao.getInstance(context)
                .getBooleanValue("KEY_INFO_PRIVATE_POLICY", false);
        // Nothing is requested until the privacy-policy flag has been stored as true.
        if (!isPrivate) {
            return;
        }
        long lastPermissionTime = SettingDao.getInstance(context).getLongValue("KEY_LAST_PERMISSION_TIME", 0L);
        long now = new Date().getTime();

        // 24 * 60 * 60 * 1000 * 2 = 172,800,000 ms, which is two days and still fits in an int; a
        // stored time of 0 means permissions were never requested.
        if (lastPermissionTime == 0 || (now - lastPermissionTime) >= 24 * 60 * 60 * 1000 * 2
                ) {
            // Only permissions not yet granted are requested.
            List<String> permissionList = new ArrayList<>();
            for (String permission : permissions) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(permission);
                }
            }
            if (permissionList.size() > 0) {
                String[] permissionStrings = new String[permissionList.size()];
                String[] permissionArray = permissionList.toArray(permissionStrings);
                context.requestPermissions(permissionArray,requestcode);
                // The timestamp is saved only when a request was actually made, so a call where
                // everything is already granted doesn't start the two-day wait.
                SettingDao.getInstance(context).saveSetting("KEY_LAST_PERMISSION_TIME",
                        String.valueOf(now));
            }
        }
    }

    /**
     * 强制请求权限
     *
     * @param context      上下文
     * @param permissions  请求权限列表
     * @param requestcode  请求编码
     * @param title        权限名称
     * @param reason       权限说明
     */
    public static void forceRequestPermission(Activity context, String[] permissions,int requestcode, String title, String reason) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        List<String> permissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }
        if (permissionList.size() > 0) {
            // The explanation built from title and reason is shown before the system request is
            // made.
            QuavotiaTips.showTips(context, title, reason);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] permissionStrings = new String[permissionList.size()];
                String[] permissionArray = permissionList.toArray(permissionStrings);
                context.requestPermissions(permissionArray,requestcode);
            }
        }
    }

    public static boolean hasPermission(Context context, String[] permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // Stops at the first permission that isn't granted; an empty array returns true.
        boolean flag = true;
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                flag = false;
                break;
            }
        }
        return flag;
    }
}
