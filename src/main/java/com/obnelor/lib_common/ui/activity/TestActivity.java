/*
 * A bare screen that only shows a titled layout and is reached through buildIntent.
 */
package com.obnelor.lib_common.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obnelor.lib_common.base.BaseActivity;

/**
 * A plain test screen: a title bar and nothing else.
 */
public class TestActivity extends BaseActivity {

    /**
     * Returns an explicit Intent; the caller adds any flags and starts it.
     */
    public static Intent buildIntent(Context context) {
        return new Intent(context, TestActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitledContent("测试");
    }
}
