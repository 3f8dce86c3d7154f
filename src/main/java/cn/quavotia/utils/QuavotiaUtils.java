/*
 * Collects app helpers: avatar URL building, device profile assembly, a countdown setting,
 * manifest metadata and version lookup, dp/px conversion, status bar styling through
 * StatusBarUtil, and bitmap composition that adds a QR code band with two lines of text. The
 * countdown methods share the key "KEY_COUNT_DOWN_SETTING", stored as "type_value". saveCountDown
 * writes it, getCountDownType reads the part before "_", and addCountDown lowers the numeric part
 * after "_" for types above 4. Every attachQrCode overload funnels into the six-argument version.
 */
package cn.quavotia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import cn.quavotia.QuavotiaSDK;
import cn.quavotia.R;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.model.UserDevice;

public class QuavotiaUtils {
    public static String getUserAvatarUrl(long userId){
        // Avatars are sharded by userId mod 1000: id 123456 gives the base server plus
        // "avatar/456/123456.jpg". Ids of zero or below yield null.
        if (userId <= 0){
            return null;
        }
        long dir = userId % 1000;
        StringBuilder stringBuilder = new StringBuilder(QuavotiaSDK.getInstance().getBaseConfigServer())
                .append("avatar/").append(dir).append("/").append(userId).append(".jpg");
        return stringBuilder.toString();
    }

    /**
     * Fills a new UserDevice with the channel, version name, Build.BOARD as brand, model, unique
     * device id, display size in pixels and the stored union id.
     */
    public static UserDevice generateUserDevice(Context context){
        UserDevice device = new UserDevice();
        device.setChannel(getChannel(context));
        device.setVersion(QuavotiaUtils.getVersionName(context));
        device.setBrand(Build.BOARD);
        device.setModel(android.os.Build.MODEL);
        device.setDevice(UniqueIDUtils.getUniqueId(context));
        //屏幕高度和宽度
        DisplayMetrics localDisplayMetrics = context.getResources().getDisplayMetrics();
        device.setHeight(localDisplayMetrics.heightPixels);
        device.setWidth(localDisplayMetrics.widthPixels);
        device.setUnionid(SettingDao.getInstance(context).getValue("KEY_LOGIN_USER_UNION_ID"));
        return device;
    }
    public static void addCountDown(Context context, int day){
        // A type of 0 means the value is missing or malformed, and the key is then deleted. Types
        // 1 to 4 and any negative type are left untouched. Only a type above 4 has its second part
        // reduced by day: "5_10" with day 3 becomes "5_7". A non-numeric second part makes
        // parseInt throw NumberFormatException.
        int nowType = getCountDownType(context);

        if (nowType == 0){
            //清除
            SettingDao.getInstance(context).deleteSetting("KEY_COUNT_DOWN_SETTING");
        } else if (nowType <= 4){
            //无需更新
        } else {
            String value = SettingDao.getInstance(context).getValue("KEY_COUNT_DOWN_SETTING");
            if (StringUtils.isEmpty(value)){
                return;
            }
            String[] countDownArray = value.split("_");
            int oldDays = Integer.parseInt(countDownArray[1]);
            int newDays = oldDays - day;

            String newValue = nowType + "_" + newDays;
            SettingDao.getInstance(context).saveSetting("KEY_COUNT_DOWN_SETTING", newValue);
        }
    }
    public static void saveCountDown(Context context, int type, String countDate) {
        if (type == 0) {
            //清除
            SettingDao.getInstance(context).deleteSetting("KEY_COUNT_DOWN_SETTING");
        }
        else {
            // countDate is stored verbatim. If it contains "_", the split no longer yields two
            // parts and getCountDownType reads the setting as 0.
            String value = "" + type + "_" + countDate;
            SettingDao.getInstance(context).saveSetting("KEY_COUNT_DOWN_SETTING", value);
        }
    }

    public static int getCountDownType(Context context){
        String countDownSetting = SettingDao.getInstance(context).getValue("KEY_COUNT_DOWN_SETTING");
        if (StringUtils.isEmpty(countDownSetting)){
            return 0;
        }
        // split drops trailing empty strings, so "5_" yields a single part and 0 is returned.
        // "5_10" gives 5, and "5_10_1" gives 0. A non-numeric first part throws
        // NumberFormatException.
        String[] r = countDownSetting.split("_");
        if (r.length != 2){
            return 0;
        }
        return Integer.parseInt(r[0]);
    }

    /**
     * 获取channel
     * @param context
     * @return
     */
    public static String getChannel(Context context) {
        String channel = "official";
        try {
            // Falls back to "official" when the package lookup fails, when there is no meta-data
            // bundle, or when the key is absent; the latter two surface as the caught
            // NullPointerException.
            channel = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get("UMENG_CHANNEL").toString();
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            e.printStackTrace();
        }
        return channel;
    }
    public static String getMetaData(Context context, String key) {
        String channel = "official";
        try {
            // Uses the same fallback as getChannel: "official" is returned for any missing key,
            // not null.
            channel = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.get(key).toString();
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            e.printStackTrace();
        }
        return channel;
    }

    /**
     * 获取应用程序版本名称信息
     *
     * @param context
     * @return 当前应用的版本名称
     */
    public static String getVersionName(Context context) {
        // Returns "" on any failure.
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            return packageInfo.versionName;

        } catch (Exception e) {
            return "";
        }
    }


    public static int getVersionCode(Context context) {
        return getVersionCode(context, context.getPackageName());
    }

    public static int getVersionCode(Context ctx, String packageName) {
        // Returns 0 when the package is not installed or any exception occurs.
        int version = 0;
        try {
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(
                    packageName, 0);
            if (null != packageInfo) {
                version = packageInfo.versionCode;
            }
        } catch (Exception e) {
        }
        return version;
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds non-negative values to the nearest integer: 10dp at
        // density 2.75 gives 27.5 + 0.5, which becomes 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static void setStatusBarTransparent(Activity activity) {
        setStatusBarTransparent(activity, false);
    }
    /**
     * The light or dark mode is set before transparency and the root view adjustment are applied.
     */
    public static void setStatusBarTransparent(Activity activity, boolean isLightMode) {
        if (isLightMode) {
            StatusBarUtil.setLightMode(activity);
        } else {
            StatusBarUtil.setDarkMode(activity);
        }
        StatusBarUtil.setTransparent(activity);
        StatusBarUtil.setRootView(activity);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        // Light mode is switched on only for light colors; a dark color leaves the current mode as
        // it is.
        if(StatusBarUtil.isLightColor(color)) {
            StatusBarUtil.setLightMode(activity);
        }
        StatusBarUtil.setColor(activity, color, 0);
        StatusBarUtil.setRootView(activity);
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Reads the metrics of the default display through WindowManager, not the resource display
        // metrics used by dip2px.
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * 全局取得屏幕高度
     */
    public static int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    public static Bitmap attachQrCode(Context context, Bitmap bitmap, String title) {
        // Uses mode 1 with margin -1 and the given title, plus the default description string.
        return attachQrCode(context, bitmap, 1, -1, title, context.getString(R.string.share_qr_description));
    }

    public static Bitmap attachQrCode(Context context, Bitmap bitmap, int mode) {
        // Uses margin 0 and the default title and description strings.
        return attachQrCode(context, bitmap, mode, 0);
    }

    public static Bitmap attachQrCode(Context context, Bitmap bitmap, int mode, int margin){
        return attachQrCode(context, bitmap, mode, margin, context.getString(R.string.share_qr_title), context.getString(R.string.share_qr_description));
    }

    /**
     * 将图片的二维码插入到最底部
     * @param context      传入上下文
     * @param bitmap       图片
     * @param mode         1：扩展图片高度放置二维码
     * @param margin       未使用，边距按二维码大小计算
     * @param title        第一行文字
     * @param description  第二行文字
     * @return 图片
     */
    public static Bitmap attachQrCode(Context context, Bitmap bitmap, int mode, int margin, String title, String description) {
        //弹框转成bitmap，再将二维码图片插入到底部
        Bitmap qrCode = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_qr_code);
        // If the QR drawable cannot be decoded, or bitmap is null, the input is returned
        // unchanged.
        if(qrCode == null || bitmap == null) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        //扩展高度
        if (mode == 1){
            height += (width / 5); //because qrcode height
        }

        // side is both the band height and the QR square size, space is the inner padding, and
        // fontSize is the title size. For width 1000 these are 200, 33 and 50.
        int side = width / 5;
        int space = side / 6;
        int fontSize = side / 4;
        // RGB_565 has no alpha channel, so transparent parts of the source come out opaque.
        Bitmap resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(bitmap, 0, 0, null);
        //画矩形背景
        Paint bgPaint = new Paint();
        bgPaint.setColor(Color.WHITE);
        canvas.drawRect(0,height-side,width,height, bgPaint);
        //画二维码图片
        canvas.drawBitmap(qrCode, new Rect(0, 0, qrCode.getWidth(), qrCode.getHeight()),
                new Rect(width-side+space, (height-side)+space, width - space, height - space), null);
        //画文字
        Paint textPaint = new Paint();
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(fontSize);
        textPaint.setAntiAlias(true); //设置文字是否抗锯齿
        String text1 = title == null ? "" : title;
        // The title's bottom sits at the band's vertical middle, while the description, drawn
        // below, has its top at that middle in the theme color at size side/5.
        canvas.drawText(text1, space, height - (side / 2) - textPaint.getFontMetrics().bottom, textPaint);
        textPaint.setColor(context.getResources().getColor(R.color.theme_style));
        textPaint.setTextSize(side / 5);
        String text2 = description == null ? "" : description;
        canvas.drawText(text2, space, height - (side / 2) - textPaint.getFontMetrics().top, textPaint);

        // 2.保存弹框，关闭画布
        canvas.save();
        canvas.restore();
        // Only the QR bitmap is recycled; the input bitmap stays with the caller.
        qrCode.recycle();
        return resultBitmap;
    }

    public static int getMinLength(int ... array) {
        // Returns the smallest argument; a call with no arguments throws
        // ArrayIndexOutOfBoundsException.
        int length = array[0];
        for(int l : array) {
            if(l < length) {
                length = l;
            }
        }
        return length;
    }

    public static Bitmap attachQrcodeToView(Context context, View view, int mode) {
        //弹框转成bitmap，再将二维码图片插入到底部
        view.setDrawingCacheEnabled(true);
        Bitmap originBitmap = view.getDrawingCache();
        Bitmap resultBitmap = QuavotiaUtils.attachQrCode(context, originBitmap, mode);
        view.setDrawingCacheEnabled(false);
        return resultBitmap;
    }

    public static Bitmap loadBitmapFromView(View view, int bgColor){
        // The view must already be laid out; a width or height of 0 makes createBitmap throw.
        Bitmap resultBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawColor(bgColor);
        view.draw(canvas);
        return resultBitmap;
    }

    public static Bitmap loadBitmapFromView(View view, Bitmap background) {
        int targetWidth = view.getWidth();
        int targetHeight = view.getHeight();
        Bitmap resultBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(resultBitmap);
        //先填充白色背景
        canvas.drawColor(Color.WHITE);
        if(background != null) {
            // The background is stretched to the view's full size over the white fill, and the
            // view is drawn last, on top.
            canvas.drawBitmap(background, new Rect(0, 0, background.getWidth(), background.getHeight()),
                    new Rect(0, 0, targetWidth, targetHeight), null);
        }
        view.draw(canvas);
        return resultBitmap;
    }

    public static int getScoreImage(int score) {
        // Exactly 100 gives three stars, 80 to 99 two, 60 to 79 one, and anything lower none. A
        // score above 100, such as 120, gets two stars.
        if(score == 100) {
            return R.drawable.star_3;
        } else if(score >= 80) {
            return R.drawable.star_2;
        } else if(score >= 60) {
            return R.drawable.star_1;
        } else {
            return R.drawable.star_bg;
        }
    }

    public static int getStarImage(int star) {
        // Any value of 3 or more shows star_3; 0 or less shows star_bg.
        if (star <= 0) {
            return R.drawable.star_bg;
        } else if (star == 1) {
            return R.drawable.star_1;
        } else if (star == 2) {
            return R.drawable.star_2;
        } else {
            return R.drawable.star_3;
        }
    }

    public static boolean isDebugMode(Context context){
        try {
            ApplicationInfo appInfo = context.getApplicationInfo();
            // True when the installed app carries the debuggable flag.
            return ((appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        } catch (Exception e){
        }
        return false;
    }

    public static int getScoreNumber(int score) {
        // Uses the same thresholds as getScoreImage, so the star count and the image stay in step.
        if(score == 100) {
            return 3;
        } else if(score >= 80) {
            return 2;
        } else if(score >= 60) {
            return 1;
        } else {
            return 0;
        }
    }
}
