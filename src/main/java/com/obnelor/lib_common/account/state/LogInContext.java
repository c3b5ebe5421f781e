/*
 * Every method checks LoginCookies.isLogin() at call time and branches: signed in, it acts at
 * once; signed out, it starts LoginRegisterActivity with a key from Constants.JumpParamKeys and a
 * source page, which come back in the LoginEvent. One lazily made instance is shared, and it holds
 * no state.
 */
package com.obnelor.lib_common.account.state;

import android.content.Context;
import android.view.View;

import com.obnelor.lib_common.account.tools.LoginCookies;
import com.obnelor.lib_common.account.ui.activity.LoginRegisterActivity;
import com.obnelor.lib_common.init.InitUtil;
import com.obnelor.web.ui.WebviewActivity;
import com.ymm.lib.commonbusiness.ymmbase.util.UiTools;

import constant.Constants;

/**
 * Actions that need a signed-in user. Signed in, they are done at once; signed out, they open
 * sign-in with the action and the source page, and the LoginEvent sent after sign-in lets the
 * source page carry on.
 */
public class LogInContext {
    private static LogInContext instance;

    public static LogInContext getLogInContextInstance() {
        // Made on first call and reused; the object has no fields, so every caller gets the same
        // behaviour.
        if (instance == null) {
            instance = new LogInContext();
        }
        return instance;
    }

    /**
     * Opens the message list.
     */
    public void jumpMessage(Context context, String sourcePage) {
        if (LoginCookies.isLogin()) {
            // The message list is a web page under InitUtil's front page address, opened in
            // WebviewActivity.
            context.startActivity(WebviewActivity.buildIntent(context,
                    InitUtil.getFrontPageUrl() + "/consignor/#/message/list"));
        } else {
            context.startActivity(LoginRegisterActivity.buildIntent(context,
                    Constants.JumpParamKeys.JUMP_TO_MESSAGE, sourcePage));
        }
    }

    /**
     * Dials the phone number.
     */
    public void call(Context context, String phone, String sourcePage) {
        if (LoginCookies.isLogin()) {
            UiTools.sendToCall(context, phone);
        } else {
            context.startActivity(LoginRegisterActivity.buildIntent(context,
                    Constants.JumpParamKeys.CALL_AFTER_AUDIT_PASSED, sourcePage));
        }
    }

    /**
     * Signed in: hides the cover over the form. Signed out: shows the cover when justShowCover,
     * else opens sign-in.
     */
    public void sendCargoOrExpress(Context context, View cover, boolean justShowCover) {
        // The cover is touched only on the first two branches; opening sign-in leaves it as it
        // was.
        if (LoginCookies.isLogin()) {
            cover.setVisibility(View.GONE);
        } else if (justShowCover) {
            cover.setVisibility(View.VISIBLE);
        } else {
            // The source page is the calling activity's simple class name, so that activity can
            // recognise itself in the LoginEvent.
            context.startActivity(LoginRegisterActivity.buildIntent(context,
                    Constants.JumpParamKeys.AUTH_AFTER_LOGIN, context.getClass().getSimpleName()));
        }
    }
}
