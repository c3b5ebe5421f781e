// Stand-in for UiTools of the YMM common-business library (com.ymm.lib.commonbusiness.ymmbase.util),
// which is not served by any registry. Opens the dialer.
package com.ymm.lib.commonbusiness.ymmbase.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class UiTools {

    /**
     * Opens the dialer with the number filled in; the user places the call.
     */
    public static void sendToCall(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        context.startActivity(intent);
    }
}
