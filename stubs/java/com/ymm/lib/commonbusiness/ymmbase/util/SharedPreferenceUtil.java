// Stand-in for SharedPreferenceUtil of the YMM common-business library (com.ymm.lib.commonbusiness.ymmbase.util),
// which is not served by any registry. Writes to Android SharedPreferences.
package com.ymm.lib.commonbusiness.ymmbase.util;

import android.content.Context;

public class SharedPreferenceUtil {

    public static void put(Context context, String prefName, String key, String value) {
        context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
