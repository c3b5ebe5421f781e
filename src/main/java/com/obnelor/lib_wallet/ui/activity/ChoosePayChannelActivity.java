package com.obnelor.lib_wallet.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnelor.lib_common.base.BaseActivity;
import com.ymm.lib.commonbusiness.ymmbase.util.ToastUtil;

/**
 * Payment belongs to a billing service that is not part of this app; this screen stands in for it. It
 * shows the order it was given, as the raw strings of the route, and pays nothing: paying answers
 * "unpaid".
 */
public class ChoosePayChannelActivity extends BaseActivity {
    private static final String EXTRA_MONEY = "money";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_ORDER_ID = "orderId";
    private static final String EXTRA_BIZ_TYPE = "bizType";

    public static Intent buildIntent(Context context, String money, String title, String orderId, String bizType) {
        Intent intent = new Intent(context, ChoosePayChannelActivity.class);
        intent.putExtra(EXTRA_MONEY, money);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        intent.putExtra(EXTRA_BIZ_TYPE, bizType);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        LinearLayout content = setTitledContent("选择支付方式");

        addLine(content, "订单：", intent.getStringExtra(EXTRA_TITLE));
        addLine(content, "订单号：", intent.getStringExtra(EXTRA_ORDER_ID));
        addLine(content, "金额：", intent.getStringExtra(EXTRA_MONEY));
        addLine(content, "业务类型：", intent.getStringExtra(EXTRA_BIZ_TYPE));

        Button payButton = new Button(this);
        payButton.setText("支付");
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.showToast(ChoosePayChannelActivity.this, "未支付：支付服务未接入");
            }
        });
        content.addView(payButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * A missing value shows as an empty line after its label.
     */
    private void addLine(LinearLayout content, String label, String value) {
        TextView line = new TextView(this);
        line.setText(label + (value == null ? "" : value));
        content.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
