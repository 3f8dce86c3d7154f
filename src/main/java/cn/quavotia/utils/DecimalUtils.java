/*
 * Formats a fraction as a two-decimal percentage, always with a dot decimal point.
 */
package cn.quavotia.utils;

import java.util.Locale;

public class DecimalUtils {

    /**
     * 0.9876 -> "98.76%"
     */
    public static String decimalToRate(double value) {
        return String.format(Locale.US, "%.2f%%", value * 100);
    }
}
