/*
 * All four methods read or write the one preference key, so sign-in, sign-out and the check always
 * agree.
 */
package com.obnelor.lib_common.account.tools;

import android.text.TextUtils;

import com.obnelor.lib_common.utils.SpUtil;

import constant.Constants;

/**
 * The sign-in state: the signed-in telephone, kept in the preferences. Signed in means a
 * telephone is stored.
 */
public class LoginCookies {
    private static final String KEY_TELEPHONE = Constants.PreferenceKeys.CommonPreferenceKeys.TELEPHONE;

    public static boolean isLogin() {
        return !TextUtils.isEmpty(getTelephone());
    }

    /**
     * @return the signed-in telephone, "" when signed out
     */
    public static String getTelephone() {
        return SpUtil.getString(KEY_TELEPHONE, "");
    }

    public static void setTelephone(String telephone) {
        SpUtil.putString(KEY_TELEPHONE, telephone);
    }

    public static void clearLoginInfo() {
        // Stores empty text instead of removing the key; isLogin sees empty and a missing key
        // alike as signed out.
        SpUtil.putString(KEY_TELEPHONE, "");
    }
}
