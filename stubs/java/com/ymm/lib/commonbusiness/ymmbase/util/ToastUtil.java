// Stand-in for ToastUtil of the YMM common-business library (com.ymm.lib.commonbusiness.ymmbase.util),
// which is not served by any registry. Shows Android toasts.
package com.ymm.lib.commonbusiness.ymmbase.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    private static Toast toast;

    /**
     * Shows the text in the one shared toast, replacing the text it showed before.
     */
    public static void showToast(Context context, String text) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Shows the text in a toast of its own.
     */
    public static void newToast(Context context, String text) {
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }
}
