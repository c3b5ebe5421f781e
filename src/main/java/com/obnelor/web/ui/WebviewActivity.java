package com.obnelor.web.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obnelor.lib_common.base.BaseActivity;
import com.obnelor.lib_common.utils.SpUtil;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.xiwei.logistics.common.uis.widgets.MainTabTitleBar;

/**
 * Shows a web page under a title bar; the bar shows the page's title.
 */
public class WebviewActivity extends BaseActivity {
    private static final String EXTRA_URL = "url";
    /**
     * Set by the line list when a punctual line is opened for the first time.
     */
    private static final String EXTRA_FIRST_PUNCTUAL_ITEM = "zz";

    private MainTabTitleBar titleBar;
    private WebView webView;

    public static Intent buildIntent(Context context, String url) {
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The punctual-line guide is shown once: after this page the list no longer marks the item.
        if (getIntent().getBooleanExtra(EXTRA_FIRST_PUNCTUAL_ITEM, false)) {
            SpUtil.putBoolean("isFirstOpenItem", false);
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        titleBar = new MainTabTitleBar(this);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                titleBar.setTitle(title);
            }
        });
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        setContentView(root);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
