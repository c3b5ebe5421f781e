/*
 * Checks NumberUtil's parsing and price-text rules, then that LogInContext's actions send a
 * signed-out user to the login screen with a follow-up action and a source tag, while a signed-in
 * user gets the action itself. The same three calls run twice, first signed out and then after
 * signIn, so their order matters. Every started screen is taken from nextStarted() in turn, so
 * each call must be matched by exactly one check.
 */
package com.obnelor.consignor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.obnelor.lib_common.account.state.LogInContext;
import com.obnelor.lib_common.account.ui.activity.LoginRegisterActivity;
import com.obnelor.lib_common.ui.activity.TestActivity;
import com.obnelor.lib_common.utils.NumberUtil;
import com.obnelor.web.ui.WebviewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RulesTest extends AppTestBase {

    /**
     * Takes the next started Intent and checks that it opens the login screen. It also checks that
     * the Intent carries the action to resume after login and the page the user came from; each
     * call uses up one started Intent.
     */
    private static void assertSignIn(String action, String source) {
        Intent intent = nextStarted();
        assertEquals(LoginRegisterActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(action, intent.getStringExtra("actionAfterLogin"));
        assertEquals(source, intent.getStringExtra("sourcePage"));
    }

    @Test
    public void numberParsingAndPriceText() {
        // Input is trimmed before parsing (" 12 " gives 12), and -1 stands for every unparsable
        // case: null, blank, a decimal such as "1.5", or letters.
        assertEquals(12, NumberUtil.getInteger(" 12 "));
        assertEquals(-1, NumberUtil.getInteger(null));
        assertEquals(-1, NumberUtil.getInteger("  "));
        assertEquals(-1, NumberUtil.getInteger("1.5"));
        assertEquals(-1, NumberUtil.getInteger("abc"));
        assertEquals(2.5, NumberUtil.getDouble("2.5"), 0);
        // In double arithmetic 0.1 + 0.2 is 0.30000000000000004, so an exact == would fail; the
        // helper treats near values as equal, yet 0.1 and 0.2 still differ.
        assertTrue(NumberUtil.isFloatPointEquals(0.1 + 0.2, 0.3));
        assertFalse(NumberUtil.isFloatPointEquals(0.1, 0.2));
        assertEquals("12.5", NumberUtil.getNumWithoutUselessZero(12.50));
        assertEquals("3", NumberUtil.getNumWithoutUselessZero(3.0));
        // getPrice takes hundredths and drops useless zeros: 3500 gives "35", 3550 gives "35.5"
        // and 5 gives "0.05".
        assertEquals("35", NumberUtil.getPrice(3500));
        assertEquals("35.5", NumberUtil.getPrice(3550));
        assertEquals("0.05", NumberUtil.getPrice(5));
    }

    @Test
    public void signInStateSwitchesWhatLogInContextDoes() {
        TestActivity page = Robolectric.buildActivity(TestActivity.class).setup().get();
        LogInContext login = LogInContext.getLogInContextInstance();
        View cover = new View(page);
        // The cover starts GONE so the signed-out sendCargoOrExpress(..., true) call can be seen
        // turning it VISIBLE.
        cover.setVisibility(View.GONE);

        login.jumpMessage(page, "Src");
        assertSignIn("jump_to_message", "Src");
        login.call(page, "13900001111", "Src");
        assertSignIn("call_after_audit_passed", "Src");
        // Signed out, true shows the cover and starts nothing, while false opens login with the
        // source taken from the page's class name instead of a passed-in tag.
        login.sendCargoOrExpress(page, cover, true);
        assertEquals(View.VISIBLE, cover.getVisibility());
        assertNull(nextStarted());
        login.sendCargoOrExpress(page, cover, false);
        assertSignIn("auth_after_login", "TestActivity");

        // Once signed in, jumpMessage opens the message-list web page, call opens the dialer with
        // a tel: URI, and sendCargoOrExpress(..., true) leaves the cover GONE and starts nothing.
        signIn("13800000000");
        login.jumpMessage(page, "Src");
        Intent web = nextStarted();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://devstatic.freight.example/consignor/#/message/list", web.getStringExtra("url"));
        login.call(page, "13900001111", "Src");
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900001111", dial.getDataString());
        login.sendCargoOrExpress(page, cover, true);
        assertEquals(View.GONE, cover.getVisibility());
        assertNull(nextStarted());
    }
}
