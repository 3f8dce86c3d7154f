/*
 * Converts between color ints and hex strings, and builds a series of alpha steps over one base
 * color. generateColors takes the RGB part of theme from convertToRGB, prefixes a rising alpha to
 * it, and parses each result with convertToColorInt.
 */
package cn.quavotia.utils;

import android.graphics.Color;

/**
 * 颜色工具类
 */
public class ColorUtils {
    /**
     * 生成多个渐变色
     * @param theme 主题背景色
     * @param length 返回颜色数组长度
     * @return 多个渐变色
     */
    public static int[] generateColors(int theme, int length){
        int[] returnColors = new int[length];
        String rgb = convertToRGB(theme);
        // The step uses integer division. For length 3 the step is 85, giving alphas 55, aa and
        // ff. A length of 0 throws ArithmeticException. Any length above 255 gives a step of 0, so
        // every color is fully transparent.
        int incrSize = 255 / returnColors.length;
        for(int i=0; i<returnColors.length; i++){
            String alpha = Integer.toHexString((i+1) * incrSize);
            if(alpha.length() == 1){
                alpha = "0" + alpha;
            }
            returnColors[i] = convertToColorInt(alpha + rgb);
        }
        return returnColors;
    }

    /**
     * 颜色int转16进制颜色RGB(AARRGGBB)
     * @param colorInt Color.RED
     * @return
     */
    public static String convertToARGB(int colorInt){
        // Each channel is zero-padded to two hex digits, so the result always has 8 characters;
        // Color.RED gives "ffff0000".
        String a = Integer.toHexString(Color.alpha(colorInt));
        String r = Integer.toHexString(Color.red(colorInt));
        String g = Integer.toHexString(Color.green(colorInt));
        String b = Integer.toHexString(Color.blue(colorInt));

        a = a.length() == 1 ? "0"+a : a;
        r = r.length() == 1 ? "0"+r : r;
        g = g.length() == 1 ? "0"+g : g;
        b = b.length() == 1 ? "0"+b : b;

        return a + r + g + b;
    }
    public static String convertToRGB(int colorInt){
        String r = Integer.toHexString(Color.red(colorInt));
        String g = Integer.toHexString(Color.green(colorInt));
        String b = Integer.toHexString(Color.blue(colorInt));

        r = r.length() == 1 ? "0"+r : r;
        g = g.length() == 1 ? "0"+g : g;
        b = b.length() == 1 ? "0"+b : b;

        return r + g + b;
    }

    public static int convertToColorInt(String argb) throws IllegalArgumentException{
        Logger.e("Parse Color:" + argb);
        // Adds the "#" that Color.parseColor expects; parseColor throws IllegalArgumentException
        // for input it cannot parse.
        if(!argb.startsWith("#")){
            argb = "#" + argb;
        }
        return Color.parseColor(argb);
    }
}
