/*
 * Holds SDK-wide settings in a singleton that getInstance returns as null until init runs; a later
 * init only swaps in a new application context. Server addresses come from a static QuavotiaServer
 * set by configServer. Each getter falls back to a built-in default when that object or its field
 * is empty. The ad and sound switches are read through SettingDao on every call, so they follow
 * the current stored settings. start hands the context and a ConfigListener to AdConfigService.
 */
package cn.quavotia;

import android.content.Context;

import cn.quavotia.ad.AdConfig;
import cn.quavotia.data.Constant;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.listener.ConfigListener;
import cn.quavotia.listener.CourseProcessor;
import cn.quavotia.model.config.AdInfo;
import cn.quavotia.model.config.QuavotiaServer;
import cn.quavotia.service.AdConfigService;
import cn.quavotia.utils.DateUtils;
import cn.quavotia.utils.StringUtils;

import java.text.ParseException;

/**
 * SDK入口：服务器地址、声音和广告开关、课程处理器
 */
public class QuavotiaSDK {
    public static boolean DEBUG = false;
    public static boolean ADMIN = false;

    private static final String CONFIG_SERVER = "http://config.example/";
    private static final String DATA_SERVER = "http://bbtd.example/";
    private static final String DOWNLOAD_SERVER = "http://download.example/";
    private static final String IMAGE_SERVER = "http://load.example/";

    private static QuavotiaSDK instance;
    // 服务器下发的地址，优先于默认地址
    private static QuavotiaServer server;

    private Context context;
    private CourseProcessor courseProcessor;

    private QuavotiaSDK(Context context) {
        // Keeps the application context rather than the caller's, so the singleton does not hold
        // an Activity alive.
        this.context = context.getApplicationContext();
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new QuavotiaSDK(context);
        } else {
            // A second init does not build a new instance, so an already configured course
            // processor is kept.
            instance.context = context.getApplicationContext();
        }
    }

    public static QuavotiaSDK getInstance() {
        return instance;
    }

    public static void configServer(QuavotiaServer quavotiaServer) {
        server = quavotiaServer;
    }

    public static AdInfo getDefaultBanner(Context context) {
        return getDefaultAd(context, AdConfig.Position.BANNER, "banner");
    }

    public static AdInfo getDefaultSplash(Context context) {
        return getDefaultAd(context, AdConfig.Position.SPLASH, "splash");
    }

    public static AdInfo getDefaultVideo(Context context) {
        return getDefaultAd(context, AdConfig.Position.VIDEO, "video");
    }

    /**
     * Builds a fallback ad entry on the CSJ channel. It uses the app key resource as appid, the
     * given ad space name and the position's id, with weight 1.
     */
    private static AdInfo getDefaultAd(Context context, AdConfig.Position position, String adspace) {
        AdInfo info = new AdInfo();
        info.setChannel(Constant.Channel.CSJ);
        info.setAppid(context.getString(R.string.config_app_key));
        info.setAdspace(adspace);
        info.setPosition(position.getId());
        info.setWeight(1);
        return info;
    }

    /**
     * 会员不显示广告
     */
    public boolean isHideAd() {
        SettingDao settingDao = SettingDao.getInstance(context);
        // A stored VIP flag hides ads at once, whatever the show-ad setting holds.
        if (settingDao.getBooleanValue(Constant.Setting.KEY_STATUS_VIP, false)) {
            return true;
        }
        // -1：会员期内不显示广告
        if (settingDao.getIntValue(Constant.Setting.KEY_SETTING_SHOW_AD, 1) >= 0) {
            return false;
        }
        String expire = settingDao.getValue(Constant.Setting.KEY_LOGIN_USER_VIP_EXPIRE);
        // With a negative setting and no stored expiry, ads stay hidden.
        if (StringUtils.isEmpty(expire)) {
            return true;
        }
        // Hides ads while the parsed expiry lies in the future; an expiry that Constant.FORMAT
        // cannot parse shows ads.
        try {
            return !DateUtils.isPast(Constant.FORMAT.parse(expire));
        } catch (ParseException e) {
            return false;
        }
    }

    public boolean isVoiceEnable() {
        return SettingDao.getInstance(context).getBooleanValue(Constant.Setting.KEY_SETTING_VOICE, true);
    }

    public boolean isGameVoice() {
        return SettingDao.getInstance(context).getBooleanValue(Constant.Setting.KEY_SETTING_GAME_VOICE, true);
    }

    /**
     * Reads the app key from the passed context, not from the one the instance holds.
     */
    public String getApp(Context context) {
        return context.getString(R.string.config_app_key);
    }

    public String getBaseConfigServer() {
        // A server object whose API address is empty still falls back to the default.
        if (server != null && !StringUtils.isEmpty(server.getApiServer())) {
            return server.getApiServer();
        }
        return CONFIG_SERVER;
    }

    /**
     * The context argument is not used; the result is the same as getBaseConfigServer.
     */
    public String getConfigUrl(Context context) {
        return getBaseConfigServer();
    }

    public String getDataServer() {
        if (server != null && !StringUtils.isEmpty(server.getDataServer())) {
            return server.getDataServer();
        }
        return DATA_SERVER;
    }

    public String getImageServer() {
        if (server != null && !StringUtils.isEmpty(server.getImageServer())) {
            return server.getImageServer();
        }
        return IMAGE_SERVER;
    }

    /**
     * configServer does not affect this; it always returns the built-in address.
     */
    public String getDownloadServer() {
        return DOWNLOAD_SERVER;
    }

    /**
     * Returns this so configuration calls can be chained after getInstance.
     */
    public QuavotiaSDK configCourseProcessor(CourseProcessor processor) {
        this.courseProcessor = processor;
        return this;
    }

    public CourseProcessor getCourseProcessor() {
        return courseProcessor;
    }

    /**
     * 向配置服务器登记设备，完成（或超时）后通知listener
     */
    public void start(ConfigListener listener) {
        // A new AdConfigService is created on each call, and true is passed straight to
        // queryAdConfig.
        new AdConfigService(context, listener).queryAdConfig(true);
    }
}
