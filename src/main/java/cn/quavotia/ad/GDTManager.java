/*
 * Starts the GDT ad SDK for an app id, then sets its personalized-ad state from the stored
 * setting: 1 when enabled, 0 when disabled, and enabled when the setting is missing.
 */
package cn.quavotia.ad;

import android.app.Activity;

import cn.quavotia.db.dao.SettingDao;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;

public class GDTManager {

    public static void init(Activity activity, String appId) {
        GDTAdSdk.initWithoutStart(activity, appId);
        GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
            @Override
            public void onStartSuccess() {
            }

            @Override
            public void onStartFailed(Exception e) {
            }
        });
        GlobalSetting.setPersonalizedState(SettingDao.getInstance(activity).getBooleanValue("KEY_SEETING_CUSTOM_AD", true)?1:0);
    }
}
