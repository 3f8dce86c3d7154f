/*
 * Reports ad impressions and clicks to the config server, and turns an ad's target type and target
 * into an on-screen action. showAction is the entry point for a tapped ad. It passes the type,
 * target and page to processAction and, when that returns true, posts a click report. Click and
 * impression reports are built the same way and differ only in their type code. Each report is
 * enqueued asynchronously with an EmptyCallback, so no result or error reaches the caller.
 */
package cn.quavotia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.quavotia.QuavotiaSDK;
import cn.quavotia.activity.WebviewActivity;
import cn.quavotia.api.ConfigInterface;
import cn.quavotia.api.EmptyCallback;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.model.config.QuavotiaAd;
import cn.quavotia.model.config.QuavotiaAdReport;
import cn.quavotia.sns.WeixinManager;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

public class AdUtils {
    /**
     * Builds a report from the ad, adds the app id and the unique device id, tags it "I" and
     * enqueues it; the network outcome is discarded.
     */
    public static void recordImpression(Context context, QuavotiaAd ad){
        QuavotiaAdReport report = new QuavotiaAdReport(ad);
        report.setApp(QuavotiaSDK.getInstance().getApp(context));
        report.setType("I");
        report.setUser(UniqueIDUtils.getUniqueId(context));
        RetrofitUtils.buildConfigServer(context).create(ConfigInterface.class).postAdRepost(report).enqueue(new EmptyCallback());
    }
    /**
     * Same as recordImpression except that the report type is "C".
     */
    public static void recordClick(Context context, QuavotiaAd ad){
        QuavotiaAdReport report = new QuavotiaAdReport(ad);
        report.setApp(QuavotiaSDK.getInstance().getApp(context));
        report.setType("C");
        report.setUser(UniqueIDUtils.getUniqueId(context));
        RetrofitUtils.buildConfigServer(context).create(ConfigInterface.class).postAdRepost(report).enqueue(new EmptyCallback());
    }

    /**
     * Returns true whenever context, type and target are all non-empty, even for an unknown type
     * or when the launch threw and was swallowed. It returns false only when one of these
     * preconditions fails. reportPage is read only by the "XCX" branch.
     */
    public static boolean processAction(Activity context, String type, String target, String reportPage){
        if (context != null && !StringUtils.isEmpty(type) && !StringUtils.isEmpty(target)){
            switch (type) {
                case "URL": {
                    try {
                        String url = target;
                        if (url.contains("USERID")){
                            long userId = SettingDao.getInstance(context).getLongValue("KEY_LOGIN_USER_DEVICE_ID", 0);
                            url = url.replace("USERID", String.valueOf(userId));
                        }
                        if(url.contains("USERDEVICE")){
                            String deviceId = UniqueIDUtils.getUniqueId(context);
                            url = url.replace("USERDEVICE", deviceId);
                        }
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // The Throwable catch below means any failure, including no app able to
                        // handle the URI, is silently ignored.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } catch (Throwable e) {
                        // 打开失败时忽略
                    }
                }
                break;
                case "ACTIVITY": {
                    try {
                        // target must be a fully qualified activity class name; only
                        // ClassNotFoundException is caught, so other failures from startActivity
                        // propagate.
                        Intent intent = new Intent(context, Class.forName(target));
                        context.startActivity(intent);
                    } catch (ClassNotFoundException e) {
                        // 找不到目标Activity时忽略
                    }
                }
                break;
                case "WEBVIEW": {
                    Intent intent = new Intent(context, WebviewActivity.class);
                    // target is passed unchanged under the extra key "param_1_"; nothing is caught
                    // here, so a launch failure propagates to the caller.
                    intent.putExtra("param_1_", target);
                    context.startActivity(intent);
                }
                break;
                case "XCX": {
                    //调用小程序支持用户名和页面
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    // target becomes the mini program user name and reportPage its path; the
                    // release build is always requested.
                    req.userName = target;
                    req.path = reportPage;
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                    WeixinManager.getWXAPI(context).sendReq(req);
                }
                break;
                default:
                    break;
            }
            return true;
        }
        return false;
    }
    public static void showAction(Activity context, QuavotiaAd ad){
        if (ad != null && !StringUtils.isEmpty(ad.getTargetType()) && !StringUtils.isEmpty(ad.getTarget()) && context != null){
            // A click is recorded only when processAction returned true.
            if (processAction(context, ad.getTargetType(), ad.getTarget(), ad.getPage())) {
                recordClick(context, ad);
            }
        }
    }
}
