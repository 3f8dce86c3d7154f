/*
 * Static date helpers: a today check, a past check, reading epoch-millisecond strings, turning
 * lyric timestamps into milliseconds, and describing a database timestamp relative to the current
 * day. getDateDesc builds on isToday and clearTime and compares calendars set to midnight. The
 * parsing methods return a fallback value (null, 0, an empty string or the input itself) on empty
 * or malformed input instead of throwing.
 */
package cn.quavotia.utils;

import cn.quavotia.data.Constant;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    /**
     * 是否今天
     */
    public static boolean isToday(Date date) {
        if (date == null) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        // A calendar day is identified by year plus day-of-year; comparing DAY_OF_YEAR alone would
        // also match the same date in other years.
        return now.get(Calendar.YEAR) == day.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 是否已过去（没有日期视为已过去）
     */
    public static boolean isPast(Date date) {
        return date == null || date.before(new Date());
    }

    /**
     * 毫秒数字符串转为日期
     */
    public static Date convertLongToDate(String millis) {
        if (StringUtils.isEmpty(millis)) {
            return null;
        }
        try {
            return new Date(Long.parseLong(millis.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * 歌词时间 mm:ss.SS 或 mm:ss 转为毫秒
     */
    public static int convertTimeToMilliseconds(String time) {
        if (StringUtils.isEmpty(time)) {
            return 0;
        }
        try {
            String[] parts = time.trim().split(":");
            // With no colon, e.g. "12.5", the whole string is seconds and minute stays 0;
            // "01:02.50" gives 1*60000 + round(2.5*1000) = 62500.
            int minute = parts.length > 1 ? Integer.parseInt(parts[0].trim()) : 0;
            float seconds = Float.parseFloat(parts[parts.length - 1].trim());
            return minute * 60 * 1000 + Math.round(seconds * 1000);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 数据库时间（yyyy-MM-dd HH:mm:ss）的描述：今天、昨天、N天前
     */
    public static String getDateDesc(String dbTime) {
        if (StringUtils.isEmpty(dbTime)) {
            return "";
        }
        Date date;
        try {
            date = Constant.DB_FORMAT.parse(dbTime);
        } catch (ParseException e) {
            return dbTime;
        }
        if (isToday(date)) {
            return "今天 " + Constant.DB_TIME_FORMAT.format(date);
        }
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        clearTime(day);
        Calendar today = Calendar.getInstance();
        clearTime(today);
        // Both calendars sit at midnight, so a time just before midnight yesterday still counts as
        // 1 day back. Future dates give a negative count and, like anything 30 or more days old,
        // fall through to DISPLAY_FORMAT.
        long days = (today.getTimeInMillis() - day.getTimeInMillis()) / (24L * 60 * 60 * 1000);
        if (days == 1) {
            return "昨天";
        } else if (days > 1 && days < 30) {
            return days + "天前";
        }
        return Constant.DISPLAY_FORMAT.format(date);
    }

    /**
     * Changes the passed calendar in place, moving it to the start of its own day.
     */
    public static void clearTime(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }
}
