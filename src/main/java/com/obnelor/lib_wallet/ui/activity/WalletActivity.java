package com.obnelor.lib_wallet.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.obnelor.lib_common.base.BaseActivity;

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
        TextView messageView = new TextView(this);
        messageView.setText("钱包服务未接入，暂无余额与账单");
        setTitledContent("我的钱包").addView(messageView);
    }
}
