/*
 * Exercises HomeActivity: choosing the start tab by intent extra or by routed scheme, and tab
 * clicks that post a RefreshEvent only when tab 2 is chosen. It also covers the
 * confirm-before-exit dialog and the departure city and ad flipper filled in after start-up. Work
 * that ends after setup is awaited with waitFor, which polls the UI. Each test destroys its
 * controller so the next one starts clean. The static mHomeFlag on the application tracks whether
 * home is live and is checked against the exit choice.
 */
package com.obnelor.consignor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.obnelor.consignor.application.ConsignorApplication;
import com.obnelor.consignor.ui.activity.HomeActivity;
import com.obnelor.events.RefreshEvent;
import com.obnelor.lib_common.scheme.RouterManager;
import com.obnelor.lib_common.utils.SpUtil;
import com.obnelor.web.ui.WebviewActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class HomeTest extends AppTestBase {
    /**
     * Counts RefreshEvents posted while registered; the subscriber method is public so EventBus's
     * reflective lookup can call it.
     */
    public static class RefreshCounter {
        int count;

        @Subscribe
        public void on(RefreshEvent event) {
            count++;
        }
    }

    private static ViewPager pager(HomeActivity home) {
        return (ViewPager) home.findViewById(R.id.viewpager);
    }

    private static ViewGroup tabs(HomeActivity home) {
        return (ViewGroup) home.findViewById(R.id.main_tab);
    }

    private static TextView departure(HomeActivity home) {
        return (TextView) home.findViewById(R.id.tv_start);
    }

    @Test
    public void tabsSchemeTabRefreshOnMineAndConfirmedExit() throws Exception {
        // buildIntent with 1 must make tab 1 both the pager's current item and the selected tab
        // view.
        ActivityController<HomeActivity> byExtra = Robolectric.buildActivity(HomeActivity.class,
                HomeActivity.buildIntent(app(), 1)).setup();
        assertEquals(1, pager(byExtra.get()).getCurrentItem());
        assertTrue(tabs(byExtra.get()).getChildAt(1).isSelected());
        // The pager declines a touch down, so a swipe is not taken by it and tabs change only
        // through clicks.
        assertFalse(pager(byExtra.get()).onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        byExtra.pause().stop().destroy();

        // The same choice arrives as a push_scheme_tab query parameter that RouterManager turns
        // into an intent; here it selects tab 2.
        Intent routed = RouterManager.route(app(), Uri.parse("consignor://home?push_scheme_tab=2"));
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class, routed).setup();
        HomeActivity home = c.get();
        assertEquals(2, pager(home).getCurrentItem());
        RefreshCounter counter = new RefreshCounter();
        // Registered only around the clicks and unregistered in finally, so a failed assertion
        // cannot leave it counting events in later tests.
        EventBus.getDefault().register(counter);
        try {
            tabs(home).getChildAt(0).performClick();
            assertEquals(0, pager(home).getCurrentItem());
            // Moving to tab 0 posts nothing, while going back to tab 2 posts exactly one
            // RefreshEvent.
            assertEquals(0, counter.count);
            tabs(home).getChildAt(2).performClick();
            assertEquals(2, pager(home).getCurrentItem());
            assertEquals(1, counter.count);
        } finally {
            EventBus.getDefault().unregister(counter);
        }

        // Back opens a confirm dialog instead of finishing: the negative button keeps home open
        // with mHomeFlag still true, and the positive one finishes and clears the flag.
        home.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定要退出示例物流货主版吗？", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The idle lets the dialog's click work run on the main looper before the state is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(home.isFinishing());
        assertTrue(ConsignorApplication.mHomeFlag);
        home.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
        assertFalse(ConsignorApplication.mHomeFlag);
        c.pause().stop().destroy();
    }

    @Test
    public void locationGivesNearestCityAndAdsShowInFlipper() throws Exception {
        // Fine location is granted and a last-known GPS fix is planted, so the activity can read a
        // position without a real provider; the departure label and the stored
        // "express_departure_city_id" must then follow that fix.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location ningbo = new Location(LocationManager.GPS_PROVIDER);
        ningbo.setLatitude(29.9);
        ningbo.setLongitude(121.5);
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, ningbo);
        SpUtil.putBoolean("home_ad", true);
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        final HomeActivity home = c.get();
        // Polled, because the label is filled in after setup has returned.
        waitFor(() -> "宁波".equals(departure(home).getText().toString()));
        assertEquals(330200, SpUtil.getInt("express_departure_city_id", -1));

        final ViewFlipper flipper = (ViewFlipper) home.findViewById(R.id.viewFlipper);
        waitFor(() -> flipper.getChildCount() == 2);
        assertEquals("准点专线上线：承诺时效，晚到赔付", ((TextView) flipper.getChildAt(0)).getText().toString());
        assertEquals("新用户首单立减20元", ((TextView) flipper.getChildAt(1)).getText().toString());
        // The second ad starts nothing when clicked, while the first starts WebviewActivity with
        // its page url.
        flipper.getChildAt(1).performClick();
        assertNull(nextStarted());
        flipper.getChildAt(0).performClick();
        Intent web = nextStarted();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://devstatic.freight.example/consignor/#/activity/punctuality", web.getStringExtra("url"));
        c.pause().stop().destroy();
    }

    @Test
    public void noLocationFallsBackToHangzhou() throws Exception {
        // With no permission and no fix, the departure falls back to the city and id asserted
        // below; reading "home_ad" with default false shows that start-up stored true there.
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        final HomeActivity home = c.get();
        waitFor(() -> "杭州".equals(departure(home).getText().toString()));
        assertEquals(330100, SpUtil.getInt("express_departure_city_id", -1));
        assertTrue(SpUtil.getBoolean("home_ad", false));
        c.pause().stop().destroy();
    }
}
