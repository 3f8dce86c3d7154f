/*
 * Signs a user in through WeChat or QQ and stores the resulting profile locally. A tap on either
 * login button first checks the policy checkbox. It then records the chosen provider in the static
 * type field and starts that provider's login with loginListener. The returned token reaches
 * fetchUserInfo, which calls the matching provider's profile fetch with userListener. The fetched
 * user, tagged with this installation's unique ID, is posted to the config server, and the
 * server's reply is written into SettingDao before the activity closes; each failure along the way
 * only shows a toast.
 */
package cn.quavotia.activity.admin;

import android.view.View;
import android.widget.CheckBox;

import cn.quavotia.R;
import cn.quavotia.activity.base.BaseActivity;
import cn.quavotia.api.QuavotiaCallback;
import cn.quavotia.api.ConfigInterface;
import cn.quavotia.component.dialog.PolicyDialog;
import cn.quavotia.data.Constant;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.sns.FetchUserListener;
import cn.quavotia.sns.LoginListener;
import cn.quavotia.sns.QQManager;
import cn.quavotia.sns.WeixinManager;
import cn.quavotia.sns.model.LoginToken;
import cn.quavotia.sns.model.LoginUser;
import cn.quavotia.sns.model.ShareType;
import cn.quavotia.utils.QuavotiaUtils;
import cn.quavotia.utils.DateUtils;
import cn.quavotia.utils.RetrofitUtils;
import cn.quavotia.utils.ToastUtils;
import cn.quavotia.utils.UniqueIDUtils;

public class LoginActivity extends BaseActivity {

    /**
     * Set by showWechat or showQQ before login starts and read later by fetchUserInfo, so the
     * token is routed back to the same provider; being static, the value is held by the class
     * rather than by one instance.
     */
    private static ShareType type;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    /**
     * First callback in the chain: a successful provider login hands its token on to fetch the
     * profile, while a failure shows the provider's message after a fixed "login failed" prefix.
     */
    private LoginListener loginListener = new LoginListener() {

        @Override
        public void onSuccess(LoginToken data) {
            fetchUserInfo(data);
        }

        @Override
        public void onError(String message) {
            ToastUtils.showSystemLongToast(
                    getApplicationContext(),
                    "登录失败" + message);
        }
    };

    /**
     * Second callback: a fetched profile is passed on to be registered with the server, and a
     * failure shows the provider's message unchanged.
     */
    private FetchUserListener userListener = new FetchUserListener() {
        @Override
        public void onSuccess(LoginUser user) {
            userCreateOrLogin(user);
        }

        @Override
        public void onError(String message) {
            ToastUtils.showSystemLongToast(
                    getApplicationContext(),
                    message);
        }
    };

    @Override
    protected void initTheme() {
        QuavotiaUtils.setStatusBarTransparent(this, true);
    }

    /**
     * Reads the checkbox on every call; both login buttons stop with a toast while it is
     * unchecked, so no provider login starts before the policy is accepted.
     */
    private boolean isAgreePolicy(){
        return ((CheckBox)findViewById(R.id.cb_agree_policy)).isChecked();
    }

    /**
     * 微信登录
     */
    public void showWechat(View view){
        if(!isAgreePolicy()){
            ToastUtils.showSystemLongToast(this, "请先同意隐私政策和用户协议");
            return;
        }
        type = ShareType.WEIXIN;
        WeixinManager.login(getApplicationContext(), loginListener);
    }

    /**
     * QQ登录
     */
    public void showQQ(View view) {
        if(!isAgreePolicy()){
            ToastUtils.showSystemLongToast(this, "请先同意隐私政策和用户协议");
            return;
        }
        type = ShareType.QQ;
        QQManager.login(this, loginListener);
    }

    /**
     * If type matches neither provider, for example when it is still null, the activity just
     * closes instead of fetching.
     */
    public void fetchUserInfo(LoginToken data) {
        if(type == ShareType.WEIXIN){
            WeixinManager.fetchUserInfo(data, userListener);
        } else if(type == ShareType.QQ) {
            QQManager.fetchUserInfo(getApplicationContext(), data, userListener);
        } else {
            finish();
        }
    }

    private void userCreateOrLogin(LoginUser user) {
        // Attaches this installation's unique ID to the user before the user is posted.
        user.setInstallationId(UniqueIDUtils.getUniqueId(getApplication()));
        RetrofitUtils.buildConfigServer(getApplicationContext())
                .create(ConfigInterface.class)
                .postUser(user)
                .enqueue(new QuavotiaCallback<LoginUser>() {
                    @Override
                    public void onSuccess(LoginUser data) {
                        handleUser(data);
                    }

                    @Override
                    public void onFailed(String message) {
                        ToastUtils.showSystemLongToast(
                                getApplicationContext(),
                                message);
                    }
                });
    }

    /**
     * Stores the server's returned copy of the user, not the provider's, so VIP status, device ID
     * and expiry all come from the server reply.
     */
    private void handleUser(LoginUser user){
        SettingDao settingDao = SettingDao.getInstance(getApplicationContext());
        settingDao.saveSetting("KEY_LOGIN_USER_UNION_ID", user.getUnionid());
        settingDao.saveSetting("KEY_LOGIN_USER_NAME", user.getNickname());
        settingDao.saveSetting("KEY_LOGIN_USER_AVATAR", user.getHeadimgurl());
        settingDao.saveSetting("key_status_vip", String.valueOf(user.isVip()));
        // A device ID of zero or below leaves any previously stored device ID untouched.
        if(user.getDeviceId() > 0){
            settingDao.saveSetting("KEY_LOGIN_USER_DEVICE_ID", String.valueOf(user.getDeviceId()));
        }

        // With no expiry the stored value is kept as it was; a past expiry deletes the stored key,
        // and a future one is saved as text formatted with Constant.FORMAT.
        if(user.getVipExpire() != null){
            if(DateUtils.isPast(user.getVipExpire())){
                settingDao.deleteSetting("KEY_LOGIN_USER_VIP_EXPIRE");
            } else {
                settingDao.saveSetting("KEY_LOGIN_USER_VIP_EXPIRE", Constant.FORMAT.format(user.getVipExpire()));
            }
        }
        ToastUtils.showSystemLongToast(getApplicationContext(), "登录成功");
        // The activity closes only after every setting above has been written.
        finish();
    }

    public void showPrivacyPolicy(View view){
        PolicyDialog.showPrivacyPolicy(this);
    }

    public void showUserAgreement(View view){
        PolicyDialog.showUserAgreement(this);
    }
}
