/*
 * Hosts the user's own web page in a DWebView and adds native title-bar controls: a message badge,
 * a message button and a service-call button. The page is loaded once per view creation with a
 * timestamp query and four JavaScript namespaces backed by JsApi. The native side calls the page's
 * getUserInfo handler on resume and on refresh events. Login and message events call
 * messageUpdate, and the badge text is set in onMessageCountUpdate. The WebView is torn down in
 * onDestroyView.
 */
package com.obnelor.consignor.ui.fragment;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebViewClient;
import com.xiwei.commonbusiness.servicecall.ServiceCall;
import com.ymm.lib.commonbusiness.ymmbase.network.interceptor.HeaderInterceptor;
import com.ymm.lib.commonbusiness.ymmbase.util.UiTools;
import com.obnelor.consignor.R;
import com.obnelor.events.BaseEvent;
import com.obnelor.events.LoginEvent;
import com.obnelor.events.MessageEvent;
import com.obnelor.events.RefreshEvent;
import com.obnelor.lib_common.account.state.LogInContext;
import com.obnelor.lib_common.base.BaseFragment;
import com.obnelor.lib_common.init.InitUtil;

import constant.Constants;
import jsbridge.JsApi;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import wendu.dsbridge.DWebView;
import wendu.dsbridge.OnReturnValue;

/**
 * 「我的」页面
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Used as the source page for message navigation and matched against LoginEvent.sourcePage.
     */
    private static final String TAG = MineFragment.class.getSimpleName();

    private DWebView webView;
    private Context context;
    private String homeUrl;
    private TextView messageNumber;
    private ImageView leftImage;
    private ImageView rightImage;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Ends with an empty time parameter; each load appends the current time in milliseconds,
        // which gives every load a distinct URL.
        homeUrl = InitUtil.getFrontPageUrl() + "/consignor?time=";
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onViewCreated in the lifecycle, so webView is already set; the
        // handler's return value is ignored.
        webView.callHandler("getUserInfo", new OnReturnValue<Integer>() {
            @Override
            public void onValue(Integer value) {
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        messageNumber = view.findViewById(R.id.tv_message_number);
        leftImage = view.findViewById(R.id.btn_title_left_img);
        leftImage.setOnClickListener(this);
        webView = view.findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        // Appends client info and a fixed suffix to the default user agent, so the page receives
        // them in its User-Agent header.
        settings.setUserAgentString(settings.getUserAgentString() + HeaderInterceptor.getInstance().getClientInfo() + "/ydd");
        // Web contents can be debugged remotely only in debuggable builds.
        webView.setWebContentsDebuggingEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        webView.setWebViewClient(new WebViewClient());
        // The page reaches native code through four namespaces, each backed by its own JsApi
        // instance.
        webView.addJavascriptObject(new JsApi(context, null), "navigation");
        webView.addJavascriptObject(new JsApi(context, null), "ui");
        webView.addJavascriptObject(new JsApi(context, null), "device");
        webView.addJavascriptObject(new JsApi(context, null), "user");
        webView.loadUrl(homeUrl + System.currentTimeMillis());
        rightImage = view.findViewById(R.id.iv_right_img);
        rightImage.setOnClickListener(this);
        // Requests the message count once the badge view exists.
        messageUpdate();
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent baseEvent) {
        if (baseEvent instanceof LoginEvent) {
            messageUpdate();
            LoginEvent loginEvent = (LoginEvent) baseEvent;
            // If the login was started from this page to reach messages, navigation continues to
            // the message screen after the login.
            if (Constants.JumpParamKeys.JUMP_TO_MESSAGE.equals(loginEvent.actionAfterLogin) && TextUtils.equals(loginEvent.sourcePage, TAG)) {
                LogInContext.getLogInContextInstance().jumpMessage(getActivity(), TAG);
            }

        } else if (baseEvent instanceof RefreshEvent) {
            webView.callHandler("getUserInfo", new OnReturnValue<Integer>() {
                @Override
                public void onValue(Integer value) {

                }
            });
        }
        // Checked separately from the chain above, so a message event is handled regardless of the
        // earlier branches.
        if (baseEvent instanceof MessageEvent) {
            messageUpdate();
        }
    }

    @Override
    protected void onMessageCountUpdate(String msgCount) {
        // A count of exactly "0" hides the badge; any other string is shown as it is.
        if (TextUtils.equals("0", msgCount)) {
            if (messageNumber.getVisibility() == View.VISIBLE) {
                messageNumber.setVisibility(View.GONE);
            }
        } else {
            if (View.GONE == messageNumber.getVisibility()) {
                messageNumber.setVisibility(View.VISIBLE);
            }
            messageNumber.setText(msgCount);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers a view that was never created; the clients are detached and child
        // views removed before destroy is called.
        if (webView != null) {
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.removeAllViews();
            webView.destroy();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_title_left_img:
                // Opens messages with this fragment's TAG as the source, which is the same tag the
                // LoginEvent branch checks.
                LogInContext.getLogInContextInstance().jumpMessage(context, TAG);
                break;
            case R.id.iv_right_img:
                // Places a call to the number supplied by ServiceCall.
                UiTools.sendToCall(context, ServiceCall.getServiceCall());
                break;
        }
    }
}
