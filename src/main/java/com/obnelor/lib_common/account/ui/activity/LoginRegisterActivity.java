/*
 * Builds its screen in code on BaseActivity.setTitledContent: a phone field and a button under a
 * titled bar. login trims the input, stores it through LoginCookies.setTelephone, posts the
 * LoginEvent made from the start intent's two extras, and finishes.
 */
package com.obnelor.lib_common.account.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.obnelor.events.LoginEvent;
import com.obnelor.lib_common.account.tools.LoginCookies;
import com.obnelor.lib_common.base.BaseActivity;
import com.ymm.lib.commonbusiness.ymmbase.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Sign-in stand-in (there is no sign-in service here): the phone number entered becomes the signed-in
 * user. It then posts a LoginEvent with the action and source page it was started with, so the page that
 * asked for the sign-in can carry on, and closes.
 */
public class LoginRegisterActivity extends BaseActivity {
    /**
     * Extra keys shared by buildIntent and login, so the values written and read always match.
     */
    public static final String EXTRA_ACTION_AFTER_LOGIN = "actionAfterLogin";
    public static final String EXTRA_SOURCE_PAGE = "sourcePage";

    private EditText phoneInput;

    public static Intent buildIntent(Context context) {
        return new Intent(context, LoginRegisterActivity.class);
    }

    /**
     * Used by LogInContext to say what to resume after sign-in; the one-argument form leaves both
     * extras out, so the event then carries nulls.
     */
    public static Intent buildIntent(Context context, String actionAfterLogin, String sourcePage) {
        Intent intent = buildIntent(context);
        intent.putExtra(EXTRA_ACTION_AFTER_LOGIN, actionAfterLogin);
        intent.putExtra(EXTRA_SOURCE_PAGE, sourcePage);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout form = setTitledContent("登录");

        phoneInput = new EditText(this);
        phoneInput.setHint("请输入手机号");
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneInput.setSingleLine(true);
        form.addView(phoneInput, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Button loginButton = new Button(this);
        loginButton.setText("登录");
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        form.addView(loginButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void login() {
        String phone = phoneInput.getText().toString().trim();
        // Whitespace-only input trims to empty and is refused with a toast, leaving the screen
        // open.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(this, "请输入手机号");
            return;
        }
        // Stored before posting, so isLogin() is already true when subscribers handle the event.
        LoginCookies.setTelephone(phone);
        EventBus.getDefault().post(new LoginEvent(getIntent().getStringExtra(EXTRA_ACTION_AFTER_LOGIN),
                getIntent().getStringExtra(EXTRA_SOURCE_PAGE)));
        // Closing returns the user to the page that opened sign-in.
        finish();
    }
}
