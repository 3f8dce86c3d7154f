/*
 * Tells the TT ad SDK which device data it may read. Location, phone state and Android ID are
 * always refused. Wi-Fi state, external-storage writes and the alist check are allowed only once
 * the stored privacy-policy consent flag is true.
 */
package cn.quavotia.ad;

import android.content.Context;

import cn.quavotia.db.dao.SettingDao;

import com.bytedance.sdk.openadsdk.TTCustomController;

/**
 * 控制 SDK 获取设备信息的权限，部分权限仅在同意隐私政策后开放
 */
public class AdPermissionController extends TTCustomController {
    private Context context;

    public AdPermissionController(Context con) {
        context = con;
    }

    @Override
    public boolean isCanUseLocation() {
        return false;
    }

    @Override
    public boolean isCanUsePhoneState() {
        return false;
    }

    @Override
    public boolean isCanUseWifiState() {
        return getCheckResult();
    }

    @Override
    public boolean isCanUseWriteExternal() {
        return getCheckResult();
    }

    @Override
    public boolean isCanUseAndroidId() {
        return false;
    }

    @Override
    public boolean alist() {
        return getCheckResult();
    }

    /**
     * With no context, or with no stored flag, consent counts as not given.
     */
    private boolean getCheckResult() {
        if (context == null) {
            return false;
        }
        return SettingDao.getInstance(context).getBooleanValue("KEY_INFO_PRIVATE_POLICY", false);
    }
}
