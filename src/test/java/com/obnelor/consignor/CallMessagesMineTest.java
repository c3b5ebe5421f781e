/*
 * Covers sign-in gating and the actions that follow it on the home screen. The actions are the
 * express line's phone icon, the three notification icons, the unread badges and the web page of
 * the mine tab. Every test builds HomeActivity through openHome and tears it down in closeHome.
 * signInThrough turns a recorded login intent into a LoginRegisterActivity and signs in. The
 * intent's action and source-page extras then decide what follows, which the tests read back with
 * nextStarted.
 */
package com.obnelor.consignor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.obnelor.consignor.ui.activity.HomeActivity;
import com.obnelor.consignor.ui.fragment.CargoFragment;
import com.obnelor.consignor.ui.fragment.ExpressFragment;
import com.obnelor.consignor.ui.fragment.MineFragment;
import com.obnelor.events.MessageEvent;
import com.obnelor.events.RefreshEvent;
import com.obnelor.lib_common.account.state.LogInContext;
import com.obnelor.lib_common.account.tools.LoginCookies;
import com.obnelor.lib_common.account.ui.activity.LoginRegisterActivity;
import com.ymm.lib.commonbusiness.ymmbase.network.interceptor.HeaderInterceptor;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import jsbridge.JsApi;
import wendu.dsbridge.DWebView;

public class CallMessagesMineTest extends AppTestBase {
    /**
     * This is the URL that each notification icon must pass as the "url" extra of the screen it
     * starts.
     */
    private static final String MESSAGES = "http://devstatic.freight.example/consignor/#/message/list";
    private ActivityController<HomeActivity> home;

    @After
    public void closeHome() {
        // home is dereferenced without a null check, so every test here must call openHome.
        home.pause().stop().destroy();
    }

    @Test
    public void phoneIconSignsInFirstThenDialsTheLine() throws Exception {
        openHome();
        // A sign-in for a call from another page dials nothing here.
        LogInContext.getLogInContextInstance().call(home.get(), "13800000001", "OtherPage");
        signInThrough(nextStarted());
        // The sign-in itself starts nothing further, because the call came from "OtherPage".
        assertNull(nextStarted());
        // Signing out again makes the next phone tap ask for sign-in instead of dialling.
        LoginCookies.clearLoginInfo();
        final RecyclerView rv = view(ExpressFragment.class, R.id.rcv);
        // Position 1 is the first line row, position 0 being a non-line item as in the other list
        // tests. The wait lasts until the server's lines are bound.
        waitFor(() -> rv.findViewHolderForAdapterPosition(1) != null);
        View phone = rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_phone);
        phone.performClick();
        Intent login = nextStarted();
        // These two extras tell the login screen what to do after sign-in and which page asked for
        // it.
        assertEquals("call_after_audit_passed", login.getStringExtra(LoginRegisterActivity.EXTRA_ACTION_AFTER_LOGIN));
        assertEquals("ExpressFragment", login.getStringExtra(LoginRegisterActivity.EXTRA_SOURCE_PAGE));
        signInThrough(login);
        // The dialled number is the line's own phone from the server, not the number typed at
        // sign-in.
        assertDial("tel:13800000003");
        // Now signed in, a second tap dials straight away without opening login.
        phone.performClick();
        assertDial("tel:13800000003");
    }

    @Test
    public void notificationIconsOpenMessagesAfterSigningInFirst() throws Exception {
        openHome();
        // The express icon is the first ImageView in a depth-first walk of its title bar. The
        // other two pages have a dedicated id.
        View[] icons = {find(view(ExpressFragment.class, R.id.title_bar), ImageView.class),
                view(CargoFragment.class, R.id.btn_title_left_img), view(MineFragment.class, R.id.btn_title_left_img)};
        String[] sources = {"ExpressFragment", "CargoFragment", "MineFragment"};
        for (int i = 0; i < icons.length; i++) {
            // Each round starts signed out, so every icon first opens login.
            LoginCookies.clearLoginInfo();
            icons[i].performClick();
            Intent login = nextStarted();
            assertEquals("jump_to_message", login.getStringExtra(LoginRegisterActivity.EXTRA_ACTION_AFTER_LOGIN));
            assertEquals(sources[i], login.getStringExtra(LoginRegisterActivity.EXTRA_SOURCE_PAGE));
            signInThrough(login);
            assertEquals(MESSAGES, nextStarted().getStringExtra("url"));
            // Exactly one screen follows the sign-in, and the direct tap below opens the same URL.
            assertNull(nextStarted());
            icons[i].performClick();
            assertEquals(MESSAGES, nextStarted().getStringExtra("url"));
        }
    }

    @Test
    public void badgesShowServerUnreadCountAndExpressCargoAndMineHideAtZero() throws Exception {
        signIn("13900000000");
        openHome();
        final View express = view(ExpressFragment.class, R.id.title_bar);
        final View cargo = view(CargoFragment.class, R.id.tv_message_number);
        final View mine = view(MineFragment.class, R.id.tv_message_number);
        waitFor(() -> texts(express).contains("2") && texts(cargo).contains("2") && texts(mine).contains("2"));
        LoginCookies.clearLoginInfo();
        // The assertions follow without any idle, so the badges must be hidden while the post is
        // delivered. Being signed out counts as zero unread.
        EventBus.getDefault().post(new MessageEvent());
        // A hidden express badge leaves only the bar's title text visible.
        assertEquals("[专线查询]", texts(express).toString());
        assertEquals(View.GONE, mine.getVisibility());
        assertEquals(View.GONE, cargo.getVisibility());
    }

    @Test
    public void mineTabLoadsFrontPageWithBridgesUserAgentAndServicePhone() throws Exception {
        // Taken before openHome so that the page URL's time parameter can be bounded on both
        // sides.
        long before = System.currentTimeMillis();
        openHome();
        DWebView web = view(MineFragment.class, R.id.webview);
        // The DWebView's inner WebView is shadowed to read its loaded URL, scripts and registered
        // interfaces.
        ShadowWebView shadow = shadowOf((WebView) web.getView());
        String url = shadow.getLastLoadedUrl();
        String prefix = "http://devstatic.freight.example/consignor?time=";
        assertTrue(url.startsWith(prefix));
        // The time parameter is a millisecond timestamp taken while the page was opening, so it
        // lies between before and now.
        long time = Long.parseLong(url.substring(prefix.length()));
        assertTrue(before <= time && time <= System.currentTimeMillis());
        for (String namespace : new String[]{"navigation", "ui", "device", "user"}) {
            assertTrue(shadow.getJavascriptInterface(namespace) instanceof JsApi);
        }
        // The user agent must end with the HeaderInterceptor client info followed by "/ydd".
        assertTrue(web.getSettings().getUserAgentString().endsWith(HeaderInterceptor.getInstance().getClientInfo() + "/ydd"));
        view(MineFragment.class, R.id.iv_right_img).performClick();
        assertDial("tel:4000000000");
    }

    @Test
    public void mineAsksThePageForUserInfoOnResumeAndOnRefresh() throws Exception {
        openHome();
        ShadowWebView shadow = shadowOf((WebView) ((DWebView) view(MineFragment.class, R.id.webview)).getView());
        // Callback of the script evaluated during setup, kept to tell a later evaluation apart
        // from it.
        ValueCallback<String> last = shadow.getLastEvaluatedJavascriptCallback();
        home.pause().resume();
        // The first argument is evaluated before the assignment, so this compares the old callback
        // with the new one and leaves last holding the new one for the refresh check.
        assertNotSame(last, last = shadow.getLastEvaluatedJavascriptCallback());
        assertTrue(shadow.getLastEvaluatedJavascript().contains("[\"getUserInfo\"]"));
        EventBus.getDefault().post(new RefreshEvent());
        // Runs whatever the event handler queued on the main looper before the new evaluation is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(last, shadow.getLastEvaluatedJavascriptCallback());
        assertTrue(shadow.getLastEvaluatedJavascript().contains("[\"getUserInfo\"]"));
    }

    private void openHome() {
        home = Robolectric.buildActivity(HomeActivity.class).setup();
    }

    private <T extends View> T view(Class<? extends Fragment> page, int id) {
        for (Fragment f : home.get().getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                // Takes the first fragment of that type. Its view must already exist, or getView
                // returns null here.
                return f.getView().findViewById(id);
            }
        }
        throw new AssertionError(page.getName());
    }

    private static void signInThrough(Intent login) {
        // The first EditText and the first Button found depth-first are taken as the phone field
        // and the submit button.
        View root = Robolectric.buildActivity(LoginRegisterActivity.class, login).setup().get().getWindow().getDecorView();
        find(root, EditText.class).setText("13900000000");
        find(root, Button.class).performClick();
        // Only queued main-looper tasks run here, so the sign-in and its follow-up start must
        // finish within this one idle.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertDial(String uri) {
        Intent dial = nextStarted();
        // ACTION_DIAL opens the dialer with the number filled in, so no call is placed.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(uri, dial.getDataString());
    }

    private static <T extends View> T find(View v, Class<T> type) {
        // The search returns the view itself when it matches, otherwise the first match
        // depth-first, or null when nothing matches.
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
