package com.obnelor.lib_wallet.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnelor.lib_common.base.BaseActivity;
import com.xiwei.logistics.common.uis.widgets.MainTabTitleBar;

/**
 * The wallet belongs to a billing service that is not part of this app; this screen stands in for it and
 * says so.
 */
public class WalletActivity extends BaseActivity {

    public static Intent buildIntent(Context context) {
        return new Intent(context, WalletActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        MainTabTitleBar titleBar = new MainTabTitleBar(this);
        titleBar.setTitle("我的钱包");
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        TextView messageView = new TextView(this);
        messageView.setPadding(padding, padding, padding, padding);
        messageView.setText("钱包服务未接入，暂无余额与账单");
        root.addView(messageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
    }
}
