/*
 * Entry point for VIEW intents that carry a url query parameter, which it forwards into the app
 * when allowed. If the home screen is already up, the url is routed straight to a web page.
 * Otherwise the url is saved in SpUtil under "awark_url" and the splash screen is launched
 * instead.
 */
package com.obnelor.consignor.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.obnelor.consignor.application.ConsignorApplication;
import com.obnelor.lib_common.base.BaseActivity;
import com.obnelor.lib_common.init.InitUtil;
import com.obnelor.lib_common.scheme.RouterManager;
import com.obnelor.lib_common.scheme.factory.UriFactory;
import com.obnelor.lib_common.utils.SpUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class AwakeActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handleIntent();
    }

    private void handleIntent() {
        Intent intent = getIntent();
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();

            if (uri != null) {
                // getQueryParameter already decodes the value, so param is used as it is for both
                // the check and the routing.
                String param = uri.getQueryParameter("url");
                String s = uri.toString();
                try {
                    s = URLDecoder.decode(s, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    Log.e("AwakeActivity", "URLDecoder error");
                }
                // Only a url on the app's own front-page site (same scheme, host and port) is opened or
                // stored for later; a link without one, or to any other site, opens nothing.
                Uri front = Uri.parse(InitUtil.getFrontPageUrl());
                if (!TextUtils.isEmpty(param) && front.getScheme().equals(Uri.parse(param).getScheme())
                        && front.getAuthority().equals(Uri.parse(param).getAuthority())) {
                    if (ConsignorApplication.mHomeFlag) {
                        intent = RouterManager.route(this, UriFactory.web(param));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {
                        SpUtil.putString("awark_url", param);
                        intent = RouterManager.route(this, UriFactory.splash());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
            }
            // Finishing here, whether or not anything was launched, keeps this pass-through screen
            // off the back stack after a VIEW intent.
            finish();
        }
    }

}
