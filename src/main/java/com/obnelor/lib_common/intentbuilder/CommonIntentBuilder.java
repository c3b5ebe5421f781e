/*
 * Holds, in one static field, the app-supplied factory that lib_common uses to open screens it
 * cannot reference, such as the splash, home and wallet screens.
 */
package com.obnelor.lib_common.intentbuilder;

import android.content.Context;
import android.content.Intent;

/**
 * Intents for app screens that lib_common cannot name itself. The app registers its builder with
 * setIntentBuilder when it starts; lib_common reaches it through getIntentBuilder.
 */
public abstract class CommonIntentBuilder {
    /**
     * Null until setIntentBuilder runs, and a later call replaces it; getIntentBuilder returns
     * null before then.
     */
    private static CommonIntentBuilder intentBuilder;

    public static void setIntentBuilder(CommonIntentBuilder builder) {
        intentBuilder = builder;
    }

    public static CommonIntentBuilder getIntentBuilder() {
        return intentBuilder;
    }

    public abstract Intent buildWalletIntent(Context context);

    public abstract Intent buildHomeIntent(Context context);

    public abstract Intent buildSplashIntent(Context context);
}
