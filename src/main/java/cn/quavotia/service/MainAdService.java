/*
 * Requests the home-page ads for the stored device id and app version, then shows them one after
 * another as dialogs. showMainAd takes the next eligible ad from the mains queue, shows it and
 * increments its stored impression count. Because the dialog listener's submit and cancel both
 * call showMainAd again, closing one dialog opens the next until the queue runs out.
 */
package cn.quavotia.service;

import android.app.Activity;

import cn.quavotia.api.QuavotiaCallback;
import cn.quavotia.api.ConfigInterface;
import cn.quavotia.component.QuavotiaDialog;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.model.config.QuavotiaAd;
import cn.quavotia.model.config.MainAd;
import cn.quavotia.utils.AdUtils;
import cn.quavotia.utils.QuavotiaUtils;
import cn.quavotia.utils.RetrofitUtils;

import java.util.List;

public class MainAdService {

    private Activity activity;
    /**
     * Consumed from the front; getAvailableAd removes every entry it inspects, whether or not that
     * entry is shown.
     */
    private List<QuavotiaAd> mains;
    /**
     * The ad currently on screen, which submit acts on before moving to the next one.
     */
    private QuavotiaAd ad;


    /**
     * 事件处理
     */
    private QuavotiaDialog.DialogListener listener = new QuavotiaDialog.DialogListener() {
        /**
         * 提交
         */
        @Override
        public void submit() {
            // Runs the ad's action, then continues with the next queued ad.
            AdUtils.showAction(activity, ad);
            showMainAd();
        }

        /**
         * 取消
         */
        @Override
        public void cancel() {
            showMainAd();
        }

        @Override
        public void check(boolean visible) {
        }

    };

    /**
     * 构造函数
     * @param activity
     */
    public MainAdService(Activity activity) {
        this.activity = activity;
    }

    /**
     * 请求首页广告
     */
    public void queryMainAd() {
        // Falls back to device id 0 when none has been saved.
        int deviceId = SettingDao.getInstance(activity).getIntValue("KEY_LOGIN_USER_DEVICE_ID", 0);
        RetrofitUtils.buildConfigServer(activity).create(ConfigInterface.class)
                .queryMain(deviceId, QuavotiaUtils.getVersionName(activity))
                .enqueue(new QuavotiaCallback<MainAd>() {
                    @Override
                    public void onSuccess(MainAd apiResponse) {
                        if(apiResponse != null) {
                            mains = apiResponse.getMains();
                            showMainAd();
                        }
                    }
                });
    }

    /**
     * 获取可用的广告
     * @return
     */
    private QuavotiaAd getAvailableAd() {
        if(mains == null || mains.size() <= 0) {
            return null;
        }
        // Removing before the check means a skipped ad is dropped for this session rather than
        // retried.
        QuavotiaAd ad = mains.get(0);
        mains.remove(0);
        // 设备
        if(ad.getDevice() == 0) {
            int times = SettingDao.getInstance(activity).getIntValue("key_ad_id_" + ad.getId(), 0);
            if(times >= ad.getImpression()) {
                return getAvailableAd();
            }
        }
        return ad;
    }

    /**
     * 显示首页广告
     */
    private void showMainAd() {
        ad = getAvailableAd();
        if(ad == null) { // no ad
            return;
        }
        QuavotiaDialog.DialogConfig config = new QuavotiaDialog.DialogConfig();
        config.action = ad.getButton();
        config.cancel = ad.getCancel();
        config.title = ad.getTitle();
        config.contentType = ad.getContentType();
        // IMAGE content is used as the dialog background; any other type is shown as text content.
        if("IMAGE".equals(ad.getContentType())) {
            config.background = ad.getContent();
        } else {
            config.content = ad.getContent();
        }
        QuavotiaDialog dialog = new QuavotiaDialog(activity, config, listener);
        dialog.show();
        // The count is increased after the dialog is shown, and it is the value the impression cap
        // above reads back.
        int times = SettingDao.getInstance(activity).getIntValue("key_ad_id_" + ad.getId(), 0);
        times ++;
        SettingDao.getInstance(activity).saveSetting("key_ad_id_" + ad.getId(), String.valueOf(times));
    }
}
