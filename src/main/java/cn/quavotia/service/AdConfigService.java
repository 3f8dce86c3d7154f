/*
 * Fetches the main configuration by posting a generated UserDevice to the config server, then
 * stores ad, VIP, device, server, ad-list and role values before telling the ConfigListener that
 * the request has finished. When queryAdConfig(true) starts it, a WeakHandler timer also signals
 * completion after 3 seconds, so the listener is released even if the server is slow. The
 * requestCompleted flag ensures the listener is notified at most once, whichever of the timer and
 * the response arrives first. On failure with RetrofitUtils.IP_ACCESS false, the flag is switched
 * to true and the request is repeated once before completion is signalled.
 */
package cn.quavotia.service;

import android.content.Context;
import android.os.Message;

import cn.quavotia.QuavotiaSDK;
import cn.quavotia.api.QuavotiaCallback;
import cn.quavotia.api.ConfigInterface;
import cn.quavotia.data.Constant;
import cn.quavotia.db.dao.AdDao;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.listener.ConfigListener;
import cn.quavotia.listener.WeakHandler;
import cn.quavotia.model.UserDevice;
import cn.quavotia.model.config.MainConfig;
import cn.quavotia.utils.QuavotiaUtils;
import cn.quavotia.utils.CrasheyeUtils;
import cn.quavotia.utils.DateUtils;
import cn.quavotia.utils.RetrofitUtils;
import cn.quavotia.utils.StringUtils;

import retrofit2.Call;

public class AdConfigService implements WeakHandler.IHandler {

    private final WeakHandler mHandler = new WeakHandler(this);
    /**
     * 上下文
     */
    private Context context;
    /**
     * 数据处理
     */
    private ConfigListener processor;
    /**
     * 请求完成
     */
    private boolean requestCompleted = false;

    /**
     * 构造函数
     * @param context
     * @param processor
     */
    public AdConfigService(Context context, ConfigListener processor) {
        this.context = context;
        this.processor = processor;
    }

    /**
     * 初始化配置
     */
    public void queryAdConfig(boolean start) {
        if(start) {
            // Message what 1 arrives after 3000 ms, and handleMsg treats any positive what as
            // completion, so this works as a timeout; retries pass false so no second timer is
            // queued.
            mHandler.sendEmptyMessageDelayed(1, 3000);
        }
        UserDevice userDevice = QuavotiaUtils.generateUserDevice(context);
        ConfigInterface configService = RetrofitUtils.buildConfigServer(context).create(ConfigInterface.class);
        Call<MainConfig> call = configService.postUserData(userDevice);
        call.enqueue(new QuavotiaCallback<MainConfig>() {
            @Override
            public void onSuccess(MainConfig apiResponse) {
                processAdControl(apiResponse);
                sendRequestCompleted();
            }

            @Override
            public void onFailed(String message) {
                // Reports the failure together with the current IP_ACCESS value, so a report shows
                // which of the two attempts failed.
                CrasheyeUtils.sendException("初始化失败-IP访问：" + RetrofitUtils.IP_ACCESS, message);
                // When the IP attempt has already been made, give up and signal completion;
                // otherwise set the static flag and repeat the whole request without restarting
                // the timer.
                if(RetrofitUtils.IP_ACCESS) {
                    sendRequestCompleted();
                } else {
                    RetrofitUtils.IP_ACCESS = true;
                    queryAdConfig(false);
                }
            }
        });
    }

    /**
     * 告诉请求完成
     */
    private void sendRequestCompleted() {
        // Both the timer message and the response callback reach this method, and this guard stops
        // the second one from notifying the listener again.
        if(requestCompleted) {
            return;
        }
        if(processor != null) {
            processor.requestCompleted();
            // The flag is set only after a non-null processor is called, so with a null processor
            // nothing is recorded and later calls check again.
            requestCompleted = true;
        }
    }

    /**
     * 处理广告配置
     */
    private void processAdControl(MainConfig config) {
        // A null config stores nothing, but onSuccess still signals completion afterwards.
        if(config == null) {
            return;
        }
        SettingDao settingDao = SettingDao.getInstance(context);
        // Stored first because the future-expiry branch below overwrites it with "-1".
        settingDao.saveSetting("KEY_SETTING_SHOW_AD", String.valueOf(config.getShowAd()));
        // Three cases: a VIP account saves the vip flag; a past expiry removes the stored expiry;
        // otherwise the expiry lies ahead, so the show-ad setting is forced to "-1" and the expiry
        // is saved as formatted text.
        if(config.isVip()) {
            settingDao.saveSetting("key_status_vip", String.valueOf(true));
        } else if(DateUtils.isPast(config.getVipExpire())) {
            settingDao.deleteSetting("KEY_LOGIN_USER_VIP_EXPIRE");
        } else {
            settingDao.saveSetting("KEY_SETTING_SHOW_AD", "-1");
            settingDao.saveSetting("KEY_LOGIN_USER_VIP_EXPIRE", Constant.FORMAT.format(config.getVipExpire()));
        }
        if(config.getDevice() != null) {
            settingDao.saveSetting("KEY_LOGIN_USER_DEVICE_ID", String.valueOf(config.getDevice().getId()));
        }
        if(config.getServer() != null) {
            QuavotiaSDK.configServer(config.getServer());
        }
        // Ads are saved only for a non-empty list, so an empty or missing list leaves the
        // previously stored ads untouched.
        if(config.getAds() != null && config.getAds().size() > 0) {
            AdDao adDao = AdDao.getInstance(context);
            adDao.saveAds(config.getAds());
        }
        // A substring match, so any role text containing "ADMIN" sets the static flag; nothing in
        // this method ever sets it back to false.
        if(!StringUtils.isEmpty(config.getRole())) {
            if(config.getRole().contains("ADMIN")) {
                QuavotiaSDK.ADMIN = true;
            }
        }

    }

    /**
     * 处理消息
     */
    @Override
    public void handleMsg(Message msg) {
        // Any positive what counts, which includes the timer message 1 sent from queryAdConfig.
        if (msg.what > 0) {
            sendRequestCompleted();
        }
    }
}
