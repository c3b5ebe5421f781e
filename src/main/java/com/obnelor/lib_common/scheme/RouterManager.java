/*
 * Keeps a static map from host to parser. A static block fills it with the two built-in hosts, and
 * the app adds more through register. route checks the scheme first, so web links bypass the map,
 * and it returns null for anything it cannot place.
 */
package com.obnelor.lib_common.scheme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obnelor.lib_common.intentbuilder.CommonIntentBuilder;
import com.obnelor.lib_common.scheme.parser.ISchemeParser;
import com.obnelor.web.ui.WebviewActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes uris to screens. consignor://HOST?query goes to the parser registered for HOST, an
 * http(s) uri opens the web page. lib_common registers "web" (query "url") and "splash" itself;
 * the app registers its own hosts.
 */
public class RouterManager {
    public static final String SCHEME = "consignor";

    private static final Map<String, ISchemeParser> parsers = new HashMap<>();

    static {
        register("web", new ISchemeParser() {
            @Override
            public Intent parse(Context context, Uri data) {
                return WebviewActivity.buildIntent(context, data.getQueryParameter("url"));
            }
        });
        register("splash", new ISchemeParser() {
            @Override
            public Intent parse(Context context, Uri data) {
                // Needs the app to have called setIntentBuilder first, since getIntentBuilder is
                // null until then.
                return CommonIntentBuilder.getIntentBuilder().buildSplashIntent(context);
            }
        });
    }

    /**
     * Registering a host again replaces the earlier parser, so the app can override web or splash.
     */
    public static void register(String host, ISchemeParser parser) {
        parsers.put(host, parser);
    }

    /**
     * @return the Intent for the uri, or null when its scheme or host is not known
     */
    public static Intent route(Context context, Uri uri) {
        String scheme = uri.getScheme();
        // The whole uri, query included, becomes the page url.
        if ("http".equals(scheme) || "https".equals(scheme)) {
            return WebviewActivity.buildIntent(context, uri.toString());
        }
        if (SCHEME.equals(scheme)) {
            ISchemeParser parser = parsers.get(uri.getHost());
            if (parser != null) {
                return parser.parse(context, uri);
            }
        }
        return null;
    }
}
