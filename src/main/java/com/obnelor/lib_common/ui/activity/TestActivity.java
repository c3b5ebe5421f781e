package com.obnelor.lib_common.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obnelor.lib_common.base.BaseActivity;
import com.xiwei.logistics.common.uis.widgets.MainTabTitleBar;

/**
 * A plain test screen: a title bar and nothing else.
 */
public class TestActivity extends BaseActivity {

    public static Intent buildIntent(Context context) {
        return new Intent(context, TestActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        MainTabTitleBar titleBar = new MainTabTitleBar(this);
        titleBar.setTitle("测试");
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }
}
