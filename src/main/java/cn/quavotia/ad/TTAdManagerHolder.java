/*
 * Initializes TTAdSdk once per process and hands out its TTAdManager. doInit builds the global
 * config from stored settings and starts the SDK. Only the start success callback sets sInit and
 * notifies the caller, and get() throws until then, so callers should ask for the manager from
 * inside that listener.
 */
package cn.quavotia.ad;

import android.content.Context;

import cn.quavotia.QuavotiaSDK;
import cn.quavotia.R;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.listener.CallbackListener;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public class TTAdManagerHolder {

    private static boolean sInit;

    public static TTAdManager get() {
        if (!sInit) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }

    public static void init(Context context, String appid, CallbackListener<Integer> listener) {
        doInit(context, appid, listener);
    }

    //异步初始化穿山甲sdk
    private static void doInit(Context context, String appId, CallbackListener<Integer> listener) {
        // sInit only turns true in the success callback, so every call made before start succeeds
        // runs init and start again.
        if (!sInit) {
            TTAdSdk.init(context, buildConfig(context, appId));
            TTAdSdk.start(new TTAdSdk.Callback() {
                @Override
                public void success() {
                    sInit = true;
                    if (listener != null) {
                        // Both paths call the listener with the fixed values (0, 0), which carry
                        // no status.
                        listener.select(0,0);
                    }
                }

                // On failure sInit stays false and the listener is not called, so get() keeps
                // throwing and the next init call tries again.
                @Override
                public void fail(int code, String msg) {
                }
            });
        }else{
            if (listener != null) {
                listener.select(0,0);
            }
        }
    }

    /**
     * 构建 SDK 的全局配置
     */
    private static TTAdConfig buildConfig(Context context, String appid) {
        // Reads the same stored personalization setting as GDTManager, defaulting to true, and
        // turns it into the personal_ads_type value. For example, a stored false gives
        // [{"name":"personal_ads_type","value":"0"}].
        boolean b = SettingDao.getInstance(context).getBooleanValue("KEY_SEETING_CUSTOM_AD", true);
        return new TTAdConfig.Builder()
                .appId(appid) // 配置appid
                .appName(context.getString(R.string.app_name))// 配置 APP 的名称
                .titleBarTheme(1) //在全屏广告中配置标题栏的样式，取值可参考 TTAdConstant 类中相关常量
                .allowShowNotify(true)//是否允许sdk展示通知栏提示,设置 False 后不再展示通知栏提示
                .debug(QuavotiaSDK.DEBUG)//调试模式，可以通过日志排查问题
                .directDownloadNetworkType()//允许直接下载的网络状态集合
                .supportMultiProcess(false)//是否支持多进程
                .customController(new AdPermissionController(context))//用于配置 SDK 内部获取设备信息的权限
                .data("[{\"name\":\"personal_ads_type\",\"value\":\""+(b?1:0)+"\"}]")//设置个性化广告开关
                .build();
    }
}
