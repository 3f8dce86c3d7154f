/*
 * Robolectric test that writes settings through SettingDao and checks isHideAd after each change.
 * It first clears both VIP keys and sets show-ad to "1", where ads show. Then show-ad "-1" with an
 * expiry three days ahead hides them, and the same expiry three days past shows them again.
 * Finally the VIP flag alone hides them and is removed, so no later test inherits it.
 */
package cn.quavotia;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.quavotia.data.Constant;
import cn.quavotia.db.dao.SettingDao;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ad rule every ad screen rests on: only a VIP, or a membership (show-ad -1) not yet expired, hides ads. */
@RunWith(RobolectricTestRunner.class)
public class QuavotiaSDKTest {

    @Test
    public void adsHiddenOnlyForVipOrUnexpiredMembership() {
        QuavotiaSDK.init(RuntimeEnvironment.getApplication());
        SettingDao settings = SettingDao.getInstance(RuntimeEnvironment.getApplication());
        settings.deleteSetting("key_status_vip");
        settings.deleteSetting("KEY_LOGIN_USER_VIP_EXPIRE");
        settings.saveSetting("KEY_SETTING_SHOW_AD", "1");
        assertFalse(QuavotiaSDK.getInstance().isHideAd());

        settings.saveSetting("KEY_SETTING_SHOW_AD", "-1");
        // 86400000 ms is one day; the expiry is written as text formatted with Constant.FORMAT.
        settings.saveSetting("KEY_LOGIN_USER_VIP_EXPIRE", Constant.FORMAT.format(new Date(System.currentTimeMillis() + 86400000L * 3)));
        assertTrue(QuavotiaSDK.getInstance().isHideAd());

        settings.saveSetting("KEY_LOGIN_USER_VIP_EXPIRE", Constant.FORMAT.format(new Date(System.currentTimeMillis() - 86400000L * 3)));
        assertFalse(QuavotiaSDK.getInstance().isHideAd());

        settings.saveSetting("key_status_vip", "true");
        assertTrue(QuavotiaSDK.getInstance().isHideAd());
        settings.deleteSetting("key_status_vip");
    }
}
