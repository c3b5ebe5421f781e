// Stand-in for ContextUtil of the YMM common-business library (com.ymm.lib.commonbusiness.ymmbase.util),
// which is not served by any registry. Holds the application context.
package com.ymm.lib.commonbusiness.ymmbase.util;

import android.content.Context;

public class ContextUtil {
    private static Context context;

    /**
     * Called once by the application's onCreate.
     */
    public static void set(Context appContext) {
        context = appContext;
    }

    public static Context get() {
        return context;
    }
}
