/*
 * Resolves the base urls the app uses. The API url can be overridden at run time through a system
 * property, while the front-page url is fixed.
 */
package com.obnelor.lib_common.init;

import android.text.TextUtils;

import com.obnelor.consignor.R;
import com.ymm.lib.commonbusiness.ymmbase.util.ContextUtil;

import constant.Constants;

/**
 * The addresses the app talks to.
 */
public class InitUtil {

    /**
     * @return the base url of the API: the system property consignor.api.url when set, else the
     * string resource api_base_url
     */
    public static String getApiBaseUrl() {
        // Read on every call, so ApiClient sees a change to the property at its next request.
        String url = System.getProperty("consignor.api.url");
        // An empty property counts as unset and falls back to the resource.
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        return ContextUtil.get().getString(R.string.api_base_url);
    }

    /**
     * @return the base url of the front-end pages
     */
    public static String getFrontPageUrl() {
        return Constants.UrlConfig.BASE_URL;
    }
}
