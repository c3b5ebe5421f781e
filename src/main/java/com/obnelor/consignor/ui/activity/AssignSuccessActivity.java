/*
 * Confirmation screen shown after an order is placed, offering two exits: back to the home screen,
 * or on to the order's detail page in a web view. The detail URL arrives as an intent extra set by
 * buildIntent and is read once in onCreate. Every exit, including the title bar's back button,
 * starts the next screen and then finishes this one, so this screen never stays on the back stack.
 */
package com.obnelor.consignor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.xiwei.logistics.common.uis.widgets.MainTabTitleBar;
import com.ymm.lib.commonbusiness.ymmbase.ui.widget.TitleBar;
import com.obnelor.consignor.R;
import com.obnelor.lib_common.base.BaseActivity;
import com.obnelor.web.ui.WebviewActivity;

public class AssignSuccessActivity extends BaseActivity implements View.OnClickListener {

    private MainTabTitleBar titleBar;

    private TextView backHomeView;
    private TextView checkOrderView;

    private String detailUrl;

    /**
     * The extra key here must match the one onCreate reads. If the activity is started any other
     * way, detailUrl is null and is passed to WebviewActivity unchanged.
     */
    public static Intent buildIntent(Context context, String url) {
        Intent intent = new Intent(context, AssignSuccessActivity.class);
        intent.putExtra("orderDetailUrl", url);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assign_success);

        detailUrl = getIntent().getStringExtra("orderDetailUrl");

        initViews();
    }

    private void initViews() {
        titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle("下单成功");
        // The back arrow goes to HomeActivity rather than just finishing, so it behaves the same
        // as the back-home button.
        titleBar.setBtn(TitleBar.Position.LEFT, R.mipmap.common_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = HomeActivity.buildIntent(AssignSuccessActivity.this);
                startActivity(intent);
                finish();
            }
        });

        backHomeView = findViewById(R.id.tv_back_home);
        checkOrderView = findViewById(R.id.tv_check_order);

        backHomeView.setOnClickListener(this);
        checkOrderView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back_home:
                startActivity(HomeActivity.buildIntent(this));
                finish();
                break;
            case R.id.tv_check_order:
                startActivity(WebviewActivity.buildIntent(this, detailUrl));
                finish();
                break;
            default:
                break;
        }
    }
}
