/*
 * One entry of RouterManager's host map; it turns a matched uri into the Intent to start.
 */
package com.obnelor.lib_common.scheme.parser;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Turns a consignor://HOST?query uri into the Intent of the screen it names.
 */
public interface ISchemeParser {
    Intent parse(Context context, Uri data);
}
