package com.obnelor.lib_common.utils;

import android.text.TextUtils;

import java.math.BigDecimal;

import constant.Constants;

/**
 * Number parsing and number text.
 */
public class NumberUtil {

    /**
     * @return the int value of the text (blanks around it ignored), or Constants.INVALID_VALUE for
     * null, blank or text that is not an int
     */
    public static int getInteger(String text) {
        if (text == null || TextUtils.isEmpty(text.trim())) {
            return Constants.INVALID_VALUE;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return Constants.INVALID_VALUE;
        }
    }

    /**
     * @return the double value of the text, or Constants.NONE_DOUBLE for null, blank or text that
     * is not a number
     */
    public static double getDouble(String text) {
        if (text == null || TextUtils.isEmpty(text.trim())) {
            return Constants.NONE_DOUBLE;
        }
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return Constants.NONE_DOUBLE;
        }
    }

    public static boolean isFloatPointEquals(double a, double b) {
        return Math.abs(a - b) < 1e-6;
    }

    /**
     * 12.50 -> "12.5", 3.0 -> "3".
     */
    public static String getNumWithoutUselessZero(double value) {
        if (value == (long) value) {
            return String.valueOf((long) value);
        }
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    /**
     * @param amount an amount in cents
     * @return the amount in yuan without useless zeros, e.g. 3500 -> "35", 3550 -> "35.5"
     */
    public static String getPrice(double amount) {
        return getNumWithoutUselessZero(amount / 100);
    }
}
