package com.obnelor.lib_common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ymm.lib.commonbusiness.ymmbase.util.ContextUtil;

/**
 * Reads and writes the app's preferences (one preference file, the application context).
 */
public class SpUtil {
    private static final String PREF_NAME = "consignor_pref";

    private static SharedPreferences prefs() {
        return ContextUtil.get().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
