/*
 * Builds the uris that RouterManager's built-in parsers read back, so the host strings here must
 * match the ones it registers.
 */
package com.obnelor.lib_common.scheme.factory;

import android.net.Uri;

import com.obnelor.lib_common.scheme.RouterManager;

/**
 * Builds the consignor:// uris that lib_common itself routes.
 */
public class UriFactory {

    /**
     * consignor://web?url=<url, encoded>
     */
    public static Uri web(String url) {
        return new Uri.Builder()
                .scheme(RouterManager.SCHEME)
                .authority("web")
                .appendQueryParameter("url", url)
                .build();
    }

    /**
     * consignor://splash
     */
    public static Uri splash() {
        return new Uri.Builder()
                .scheme(RouterManager.SCHEME)
                .authority("splash")
                .build();
    }
}
