/*
 * Downloads an APK into an apkfile folder on external storage and launches the system installer
 * for a given file. startUpgrade derives the local file name with getApkName and hands the
 * transfer to DownloadUtils along with the caller's listener. readyInstall checks the
 * unknown-sources permission on newer platforms and then calls installApk, which builds an
 * ACTION_VIEW intent from a FileProvider content URI on API 24 and up, or a plain file URI below
 * that. checkUpdate calls startUpgrade with an empty URL and listener callbacks that do nothing.
 */
package cn.quavotia.service;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import cn.quavotia.listener.DownloaderListener;
import cn.quavotia.utils.DownloadUtils;

import java.io.File;

public class UpgradeUtils {

    /**
     * 检测更新
     * @param context
     */
    public static void checkUpdate(Activity context) {
        // 更新信息
        String url = "";
        // With an empty URL, getApkName returns the default file name, and the empty URL itself is
        // what gets passed on to the downloader.
        startUpgrade(context, url, new DownloaderListener() {
            /**
             * 开始下载
             */
            @Override
            public void onBegin() {

            }

            /**
             * 下载进行中
             * @param total
             * @param progress
             */
            @Override
            public void onProgress(long total, int progress) {

            }

            /**
             * 下载完成
             * @param file
             */
            @Override
            public void onCompleted(File file) {

            }

            /**
             * 下载错误
             */
            @Override
            public void onError(String message) {

            }
        });
    }

    /**
     * 开始升级
     *
     * @param apkUrl
     */
    public static boolean startUpgrade(Activity context, String apkUrl, DownloaderListener listener) {
        // Directory path ending in a separator, so the file name can be appended directly.
        String filename = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "apkfile" + File.separator;
        String apkFileName = filename + getApkName(apkUrl);
        DownloadUtils.download(apkUrl, apkFileName, listener);
        // Returns true in every case; nothing from the download is checked here.
        return true;
    }

    /**
     * 获取文件名
     *
     * @param url
     * @return
     */
    protected static String getApkName(String url) {
        String name = "quavotia-english.apk";
        // Falls back to the default name when the URL is empty, does not end in ".apk", or has no
        // slash.
        if (TextUtils.isEmpty(url) || !url.endsWith(".apk") || !url.contains("/")) {
            return name;
        }
        int i = url.lastIndexOf("/");
        // For example, ".../files/app-1.apk" yields "app-1.apk"; when the only slash is at index
        // 0, as in "/x.apk", i is 0 and the whole URL is returned.
        return i > 0 ? url.substring(i + 1, url.length()) : url;
    }

    /**
     * 准备安装
     * @param file
     */
    public static void readyInstall(Activity context, File file) {
        // Applies from API 27 up; canRequestPackageInstalls reports whether the app may install
        // packages from unknown sources.
        if (Build.VERSION.SDK_INT > 26) {
            boolean b = context.getPackageManager().canRequestPackageInstalls();
            if (!b) {
                //请求安装未知应用来源的权限
                Intent intentPermission = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                        Uri.parse("package:" + context.getPackageName()));
                intentPermission.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentPermission);
                // The installer is started right after the settings screen is opened, without
                // waiting for the user to grant the permission.
                UpgradeUtils.installApk(context, file);
                return;
            }
            UpgradeUtils.installApk(context, file);
        } else {
            UpgradeUtils.installApk(context, file);
        }
    }

    /**
     * 安装
     *
     * @param file
     */
    private static void installApk(Activity context, File file) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The authority must match a FileProvider declared by the app; if it does not,
                // getUriForFile throws, and the catch below absorbs it.
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
                intent.setAction(Intent.ACTION_VIEW);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
