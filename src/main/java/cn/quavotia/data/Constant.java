/*
 * Holds app-wide static state and constants: a creation timestamp and a typeface set at runtime,
 * shared date formats, preference key names, message and content-type codes, and tables of image
 * and sound resources. The two time checks compare the current clock with createTime, which must
 * be set before their answers mean anything; zero or less counts as unset. The random helpers pick
 * one raw sound resource from the matching array on each call.
 */
package cn.quavotia.data;

import android.graphics.Typeface;

import cn.quavotia.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class Constant {

    /**
     * Millisecond timestamp read by loadFullCourse and isNewUser; a value of zero or less is
     * treated as not yet known.
     */
    public static long createTime;
    /**
     * No initializer, so this is null until code outside this class assigns it.
     */
    public static Typeface TF_KAITI;

    /**
     * URL_FORMAT drops the separators, so its output is always eight digits; FORMAT and
     * DISPLAY_FORMAT share the same pattern.
     */
    public static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    public static final SimpleDateFormat URL_FORMAT = new SimpleDateFormat("yyyyMMdd");
    /**
     * DBUtils.getStringDate parses stored text with this pattern, so date strings written to the
     * database must match it down to the seconds.
     */
    public static final SimpleDateFormat DB_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final SimpleDateFormat VIEW_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public static final SimpleDateFormat DB_TIME_FORMAT = new SimpleDateFormat("HH:mm");
    public static final SimpleDateFormat DISPLAY_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    public static final String COMMON_USE_WORD="有人在上这大我来们国他说个全小中合子到可就下以你";

    public static final String DATA_CODE = "UTF-8";

    public static final String GLIDE_ASSET_PREFIX="file:///android_asset/";
    /**
     * Items per page: 30 levels span three pages holding 12, 12 and 6.
     */
    public static final int GAME_LEVEL_PAGE_SIZE = 12;
    public static final String FONT_KAITI = "fonts/kaiti.ttf";
    public static final String UMENG_APPKEY = "UMENG_APPKEY";

    /**
     * True only once more than seven days have passed: 1000 * 60 * 24 * 60 * 7 is 604,800,000 ms,
     * which still fits in an int. An unset createTime gives false.
     */
    public static boolean loadFullCourse(){
        if(createTime <= 0) return false;
        Date dt = new Date();
        return dt.getTime() - createTime > 1000 * 60 * 24 * 60 * 7;
    }

    /**
     * True while under 36 hours have passed (1000 * 60 * 60 * 36 = 129,600,000 ms), and also when
     * createTime is unset, so a missing timestamp counts as new.
     */
    public static boolean isNewUser(){
        if(createTime <= 0) return true;
        Date dt = new Date();
        return dt.getTime() - createTime < 1000 * 60 * 60 * 36;
    }

    /**
     * Changing any of these strings leaves values saved under the old string unreachable.
     * KEY_GAME_LEVEL, KEY_GAME_SUB_LEVEL and KEY_SETTING_SINOLOGY_POS end in an underscore, so a
     * suffix can be joined to form per-item keys.
     */
    public interface Setting {
        String KEY_SETTING_VOICE = "key_voice_flag";
        String KEY_STATUS_VIP = "key_status_vip";
        String KEY_SETTING_NAME = "key_name";
        String KEY_SETTING_LEVEL = "key_setting_level";
        String KEY_SETTING_REMINDER = "key_reminder_flag";
        String KEY_SETTING_BIRTHDAY = "key_birthday";
        String KEY_SETTING_REMINDER_TIME = "key_reminder_time";
        String KEY_SETTING_TYPE_FILTER = "type_filter";
        String KEY_SETTING_MODE = "key_mode";
        String KEY_SETTING_SPEED = "key_setting_speed";
        String KEY_SETTING_LATEST_PAGE = "key_latest_page";  //最后浏览的课程编号
        String KEY_SETTING_LATEST_NEWS = "key_latest_news";
        /**
         * Its string differs from KEY_SETTING_VOICE's, so the two keys hold separate values
         * despite the similar names.
         */
        String KEY_SETTING_VOICE_FLAG = "key_setting_voice_flag";
        String KEY_SETTING_GAME_VOICE = "key_game_voice_flag";
        String KEY_SETTING_IGNORE_VERSION = "key_ignore_version";
        String KEY_SETTING_LETTER_VOICE = "key_setting_letter_voice";

        String KEY_SCHULTE_GRID_SCORE="key_schulte_grid_score"; //舒尔特方格最好成绩

        String KEY_COURSE_SORT="key_course_sort"; //课程排序

        String KEY_GAME_SCORE = "key_game_score"; // game may support score
        String KEY_GAME_VOICE = "key_game_voice"; // game voice

        String KEY_GAME_LEVEL = "key_game_level_"; // game may support level
        String KEY_GAME_SUB_LEVEL = "key_game_sub_level_"; // game sub level

        String KEY_GAME_LAST_BODY = "KEY_GAME_LAST_BODY";

        String KEY_SETTING_STUDY_MODE = "key_setting_study_model"; // study mode
        String KEY_SETTING_LAST_PAINT_COLOR = "KEY_SETTING_LAST_PAINT_COLOR";

        String KEY_SETTING_2048_RULES_FLAG = "KEY_SETTING_2048_RULES_FLAG"; // read rules

        String KEY_SEETING_CUSTOM_AD = "KEY_SEETING_CUSTOM_AD"; //自定义广告
        String KEY_SETTING_SHOW_AD = "KEY_SETTING_SHOW_AD"; //显示广告
        String KEY_SETTING_GAME_FLAG = "key_setting_game_flag";  //游戏中心


        String KEY_LAST_PERMISSION_TIME = "KEY_LAST_PERMISSION_TIME"; //上次请求权限时点
        String KEY_LOGIN_USER_DEVICE_ID = "KEY_LOGIN_USER_DEVICE_ID"; //设备编号
        String KEY_LOGIN_USER_NAME = "KEY_LOGIN_USER_NAME"; //用户名称
        String KEY_LOGIN_USER_VIP_EXPIRE = "KEY_LOGIN_USER_VIP_EXPIRE"; //用户VIP有效期限
        String KEY_LOGIN_USER_AVATAR = "KEY_LOGIN_USER_AVATAR"; //用户头像
        String KEY_LOGIN_USER_UNION_ID = "KEY_LOGIN_USER_UNION_ID"; //用户unionid

        String KEY_SETTING_LAST_LOGIN_USER_ID = "last_login_user";
        String KEY_LAST_COURSE_UPDATE_TIME = "key_last_course_update";
        String KEY_COUNT_DOWN_SETTING = "KEY_COUNT_DOWN_SETTING"; //倒计时设置

        String KEY_INFO_PRIVATE_POLICY = "KEY_INFO_PRIVATE_POLICY"; //隐私政策

        String KEY_SETTING_LOGIN_USER = "login_user";

        String KEY_SETTING_SINOLOGY_POS = "KEY_SETTING_SINOLOGY_POS_"; //国学经典记录读书位置

        String KEY_SETTING_PLAY_MODE="key_setting_play_mode"; //播放模式


        String KEY_SETTING_VOICE_SPEED="key_setting_voice_speed"; //语音速度

        String KEY_SETTING_VOICE_SEX="key_setting_voice_sex"; //语音性别
    }

    /**
     * The three PARAM strings end in an underscore like the prefix keys in Setting.
     */
    public interface Params{
        String PARAM_1="param_1_";
        String PARAM_2="param_2_";
        String PARAM_3="param_3_";
        String APK_NAME="learning.apk";

    }

    /**
     * Codes 1 to 17, each distinct; a new type needs an unused number so comparisons stay
     * unambiguous.
     */
    public interface Player {

        int COMMON=1;
        int ENWORD=2;
        int POEM = 3;
        int SONG = 4;
        int PAINT = 5;
        int COLOR=6;                //认识色卡
        int STORY=7;
        int SENTENCE=8;
        int ENSONG=9;
        int AUDIO = 10;
        int SINOLOGY=11; //经典国学
        int ENSTRING=12;
        int NEWSINOLOGY=13;
        int PINYIN=14;
        int READ=15;        //在线阅读
        int IDIOM=16;        //成语接龙
        int SENCE=17;        //场景会话
    }

    public interface Channel {
        String BAIDU = "baidu"; //百度广告
        String GDT = "gdt"; //广点通
        String CSJ = "csj"; //穿山甲
    }
    /**
     * Grouped by range: 1 to 4 download states, 99 and 999, 101 to 104 player events, 201 to 203
     * custom events, 301 and 302 countdown events. Every value is distinct, so one handler can
     * switch on all of them.
     */
    public interface Message {
        int DOWNLOAD_COMPLETE = 1;
        int DOWNLOAD_UPDATE = 2;
        int DOWNLOAD_ERROR= 3;
        int DOWNLOAD_START = 4;
        int TOAST_SHOW=99;
        int SHOW_AD=999;

        int PLAYER_START=101;
        int PLAYER_NEXT_PAGE=102;
        int PLAYER_COMPLETE=103;
        int PLAYER_PROGRESS=104;

        int CUSTOM_EVENT_1 = 201;
        int CUSTOM_EVENT_2 = 202;
        int CUSTOM_EVENT_3 = 203;

        int COUNT_DOWN_COMPLETED = 301;
        int COUNT_DOWN_UPDATED = 302;
    }

    public interface Type {
        String TEXT = "TEXT";
        String ACTIVITY = "ACTIVITY";
        String WEBVIEW = "WEBVIEW";
        String HTML = "HTML";
        String COURSE = "COURSE";
        String URL = "URL";
        String XCX = "XCX";
        String IMAGE = "IMAGE";
        String GAME = "GAME";
    }

    /**
     * Values 0 to 2; SINGLE is 0, so a zero default reads as SINGLE.
     */
    public interface PlayMode{
        int SINGLE = 0;
        int LOOP = 1;
        int LIST = 2;
    }

    public interface GameGold{
        int TIP = 20;
        int ERROR = 5;
        int LEVEL_PASS = 10;
    }

    /**
     * Entry i is R.drawable.math_counting_i for i from 0 to 5, so any index outside 0 to 5 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] MATH_COUNTING = new int[] { R.drawable.math_counting_0,
            R.drawable.math_counting_1, R.drawable.math_counting_2,
            R.drawable.math_counting_3, R.drawable.math_counting_4,
            R.drawable.math_counting_5 };

    /**
     * These arrays are public and not final, so they can be reassigned; the random getters need
     * each to stay non-empty, since Random.nextInt(0) throws IllegalArgumentException.
     */
    public static int[] RIGHT_SOUND = new int[] { R.raw.right1, R.raw.right2,
            R.raw.right3};
    public static int[] ERROR_SOUND = new int[] { R.raw.error1, R.raw.error2,
            R.raw.error3 , R.raw.error4, R.raw.error5};

    public static int[] WIN_SOUND = new int[] { R.raw.win1, R.raw.win2,
            R.raw.win3 , R.raw.win4};

    /**
     * nextInt(3) yields 0, 1 or 2 and is never negative, so Math.abs leaves it unchanged and every
     * entry can be chosen. A new Random is made on each call.
     */
    public static int getRandomRight() {
        Random random = new Random();
        int index = Math.abs(random.nextInt(RIGHT_SOUND.length));
        return RIGHT_SOUND[index];
    }

    public static int getRandomError() {
        Random random = new Random();
        int index = Math.abs(random.nextInt(ERROR_SOUND.length));
        return ERROR_SOUND[index];
    }

    public static int getRandomWin() {
        Random random = new Random();
        int index = Math.abs(random.nextInt(WIN_SOUND.length));
        return WIN_SOUND[index];
    }

    /**
     * Has no array, so it always returns R.raw.lose.
     */
    public static int getRandomLose() {
        return R.raw.lose;
    }

}
