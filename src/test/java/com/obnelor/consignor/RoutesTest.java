/*
 * Checks the intents RouterManager builds for the app's schemes, for lib_common's own hosts, for
 * plain https links and for unknown routes. It also checks that the common intent builder is the
 * app's AppIntentBuilder. route resolves a uri string against the application context. screen
 * asserts the target class and returns the intent, so its extras can be read in one chain. Query
 * values are decoded before they become extras, typed per screen.
 */
package com.obnelor.consignor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.obnelor.consignor.ui.activity.AssignSuccessActivity;
import com.obnelor.consignor.ui.activity.ExpressAssignActivity;
import com.obnelor.consignor.ui.activity.ExpressSearchActivity;
import com.obnelor.consignor.ui.activity.HomeActivity;
import com.obnelor.consignor.ui.activity.SplashActivity;
import com.obnelor.lib_common.intentbuilder.CommonIntentBuilder;
import com.obnelor.lib_common.scheme.RouterManager;
import com.obnelor.lib_wallet.ui.activity.ChoosePayChannelActivity;
import com.obnelor.lib_wallet.ui.activity.WalletActivity;
import com.obnelor.web.ui.WebviewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import intent.AppIntentBuilder;

public class RoutesTest extends AppTestBase {
    private static final String ORDER = "http://devstatic.freight.example/consignor/#/order/detail/5";

    private static Intent route(String uri) {
        return RouterManager.route(app(), Uri.parse(uri));
    }

    private static Intent screen(Class<?> expected, Intent intent) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void appSchemeParsersGiveTheirScreensWithExtras() {
        // The tab arrives as an int extra, while the cargo and line ids arrive as longs.
        assertEquals(2, screen(HomeActivity.class, route("consignor://home?push_scheme_tab=2"))
                .getIntExtra("push_scheme_tab", 0));
        assertEquals(12L, screen(ExpressSearchActivity.class, route("consignor://expressSearch?cargoId=12"))
                .getLongExtra("cargoId", 0));
        Intent assign = screen(ExpressAssignActivity.class, route("consignor://expressAssign?lineId=3&cargoId=4"));
        assertEquals(3L, assign.getLongExtra("lineId", 0));
        assertEquals(4L, assign.getLongExtra("cargoId", 0));
        // The order url is percent-encoded into the query and comes back decoded under the
        // differently named "orderDetailUrl" extra.
        assertEquals(ORDER, screen(AssignSuccessActivity.class, route("consignor://assignSuccess?order_detail_url="
                + Uri.encode(ORDER))).getStringExtra("orderDetailUrl"));
        Intent pay = screen(ChoosePayChannelActivity.class,
                route("consignor://choosePayChannel?money=35.5&title=%E8%BF%90%E8%B4%B9&orderId=88&bizType=1"));
        assertEquals("35.5", pay.getStringExtra("money"));
        assertEquals("运费", pay.getStringExtra("title"));
        assertEquals("88", pay.getStringExtra("orderId"));
        assertEquals("1", pay.getStringExtra("bizType"));
        // without a cargoId the search opens for no cargo (-1), as expressAssign reads it
        assertEquals(-1L, screen(ExpressSearchActivity.class, route("consignor://expressSearch"))
                .getLongExtra("cargoId", 0));
    }

    @Test
    public void libCommonHostsHttpAndUnknownRoutes() {
        assertEquals(ORDER, screen(WebviewActivity.class, route("consignor://web?url=" + Uri.encode(ORDER)))
                .getStringExtra("url"));
        screen(SplashActivity.class, route("consignor://splash"));
        // An https link with no app scheme goes to the web screen with the whole url, query
        // included.
        assertEquals("https://a.example/p?x=1", screen(WebviewActivity.class, route("https://a.example/p?x=1"))
                .getStringExtra("url"));
        // An unknown host, or a scheme other than consignor, yields null rather than a default
        // screen.
        assertNull(route("consignor://nowhere?x=1"));
        assertNull(route("other://home"));
    }

    @Test
    public void appIntentBuilderOpensWalletHomeAndSplash() {
        CommonIntentBuilder builder = CommonIntentBuilder.getIntentBuilder();
        // The shared builder must be the very instance AppIntentBuilder returns; the wallet intent
        // is also launched and its screen must show its title text.
        assertSame(AppIntentBuilder.getInstance(), builder);
        Intent wallet = screen(WalletActivity.class, builder.buildWalletIntent(app()));
        assertTrue(texts(Robolectric.buildActivity(WalletActivity.class, wallet).setup().get()).contains("我的钱包"));
        screen(HomeActivity.class, builder.buildHomeIntent(app()));
        screen(SplashActivity.class, builder.buildSplashIntent(app()));
    }
}
