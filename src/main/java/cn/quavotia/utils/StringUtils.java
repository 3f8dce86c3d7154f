/*
 * Static, stateless string helpers for building keys, stripping punctuation and symbols,
 * extracting Chinese characters, URL-encoding and null-or-empty checks; the only shared data is a
 * fixed punctuation list.
 */
package cn.quavotia.utils;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class StringUtils {
    private static List<Character> sPunctuations = Arrays.asList(',', '.', ';', '!', '"', '，', '。', '！', '；', '、', '：', '“', '”', '?', '？');

    public static String getAsKey(String name) {
        // Strips ASCII punctuation except apostrophe and hyphen, turns spaces into underscores and
        // lowercases the result; "Don't Stop-Now!" becomes "don't_stop-now". A null name throws.
        return name.replaceAll("[\\p{Punct}&&[^'-]]+", "").replaceAll(" ", "_").toLowerCase();
    }

    /**
     * 过滤非法字符
     */
    public static String StringFilter(String str) throws
            PatternSyntaxException {
        // isEmpty also treats the text "null" as empty, so StringFilter("null") returns "".
        if (isEmpty(str)) return "";
        // 清除掉所有特殊字符
        String regEx = "[`~!@#$%^&*()+=|{}':;',//[//].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    public static boolean isNotPunctuation(char c) {
        return !sPunctuations.contains(c);
    }

    public static String filterChineseString(String str) {
        String result = "";
        // Keeps only characters from U+4E00 to U+9FA5, in order; "abc中文1" gives "中文".
        String chinese_regx = "[\u4e00-\u9fa5]";
        Pattern pattern = Pattern.compile(chinese_regx);
        Matcher matcher = pattern.matcher(str);
        while (matcher.find()) {
            result += matcher.group();
        }
        return result;
    }

    public static String urlEncode(String str) {
        String result = "";
        try {
            result = URLEncoder.encode(str, "utf-8");
        } catch (Exception e) {

        }
        // '%' signs are removed and the result lowercased, so "a b/c" encodes to "a+b%2Fc" and
        // returns "a+b2fc". An encoding failure returns "".
        return result.replaceAll("%", "").toLowerCase();
    }


    public static boolean isEmpty(String obj) {
        if (obj == null) {
            return true;
        }
        // The literal string "null" counts as empty, along with null and "".
        return "".equals(obj) || "null".equals(obj);
    }

    public static boolean isEmpty(CharSequence obj) {
        if (obj == null) {
            return true;
        }
        return "".equals(obj.toString()) || "null".equals(obj.toString());
    }

    /**
     * 检测是否有汉字
     */
    public static boolean isContainChinese(String string) {
        //先判断内容是否包含汉字
        String regx = "[\u2E80-\uFE4F]";
        // This range, U+2E80 to U+FE4F, is wider than the one filterChineseString uses, so a
        // string can pass this check yet give "" there.
        Pattern pattern = Pattern.compile(regx);
        Matcher matcher = pattern.matcher(string);
        if (matcher.find()) {
            return true;
        }else {
            return false;
        }
    }
}
