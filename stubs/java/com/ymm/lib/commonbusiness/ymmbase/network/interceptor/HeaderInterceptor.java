// Stand-in for HeaderInterceptor of the YMM common-business library
// (com.ymm.lib.commonbusiness.ymmbase.network.interceptor), which is not served by any registry.
// Describes the client: app package, version name and Android version.
package com.ymm.lib.commonbusiness.ymmbase.network.interceptor;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.ymm.lib.commonbusiness.ymmbase.util.ContextUtil;

public class HeaderInterceptor {
    private static HeaderInterceptor instance;

    private HeaderInterceptor() {
    }

    public static synchronized HeaderInterceptor getInstance() {
        if (instance == null) {
            instance = new HeaderInterceptor();
        }
        return instance;
    }

    /**
     * For example "com.obnelor.consignor/1.0 Android/15". Plain ASCII, as it is also sent as an HTTP
     * header value.
     */
    public String getClientInfo() {
        Context context = ContextUtil.get();
        String packageName = context.getPackageName();
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = null;
        }
        return packageName + "/" + versionName + " Android/" + Build.VERSION.RELEASE;
    }
}
