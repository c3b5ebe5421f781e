/*
 * onCreate puts the instance in a static field, so getInstance() returns null until the process's
 * Application has been created.
 */
package com.obnelor.lib_common.application;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

/**
 * The Application of lib_common: gives access to the running application and keeps values put
 * by key in memory for as long as the process lives.
 */
public class CommonApplication extends Application {
    private static CommonApplication instance;

    /**
     * A plain HashMap: one value per key, a second put replaces the first, and nothing is written
     * to disk.
     */
    private final Map<String, Object> params = new HashMap<>();

    public static CommonApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public void putParam(String key, Object value) {
        params.put(key, value);
    }
}
