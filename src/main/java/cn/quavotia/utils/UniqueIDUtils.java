/*
 * Returns a device id stored under one SettingDao key, generating a 32-hex-character random UUID
 * on first use. The method is synchronized so two first calls cannot store different ids.
 */
package cn.quavotia.utils;

import android.content.Context;

import cn.quavotia.db.dao.SettingDao;

import java.util.UUID;

/**
 * 设备唯一编号：首次生成后保存在设置中
 */
public class UniqueIDUtils {
    private static final String KEY_UNIQUE_ID = "KEY_UNIQUE_ID";

    public static synchronized String getUniqueId(Context context) {
        SettingDao settingDao = SettingDao.getInstance(context);
        String id = settingDao.getValue(KEY_UNIQUE_ID);
        if (StringUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            settingDao.saveSetting(KEY_UNIQUE_ID, id);
        }
        return id;
    }
}
