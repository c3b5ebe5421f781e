/*
 * Drives the first-run guide, the awake deep-link screen and the splash ad fragment under
 * Robolectric, and checks which activity each one starts and what it leaves in SpUtil. The helpers
 * below build each screen fully set up. The tests then move the paused main looper's clock by
 * hand, so a timed step runs only when idle or idleFor is called. Started intents are read through
 * nextStarted and reduced to a class name by started, so "nothing started" is checked with
 * assertNull.
 */
package com.obnelor.consignor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.obnelor.consignor.application.ConsignorApplication;
import com.obnelor.consignor.ui.activity.AwakeActivity;
import com.obnelor.consignor.ui.activity.GuideActivity;
import com.obnelor.consignor.ui.activity.HomeActivity;
import com.obnelor.consignor.ui.activity.SplashActivity;
import com.obnelor.consignor.ui.fragment.SplashAdFragment;
import com.obnelor.lib_common.ui.activity.TestActivity;
import com.obnelor.lib_common.utils.SpUtil;
import com.obnelor.web.ui.WebviewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;

public class GuideAndLinkTest extends AppTestBase {
    /**
     * The page url the links carry; it must reach WebviewActivity's "url" extra unchanged, either
     * at once or after a stop in SpUtil's "awark_url".
     */
    private static final String PAGE = "http://devstatic.freight.example/consignor/#/line/detail/7";

    /**
     * Runs every posted task whose delay falls inside the given whole seconds, which is how the ad
     * countdown is stepped one tick at a time.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * A null intent passes through as null so a test can assert that nothing was started.
     */
    private static String started(Intent intent) {
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static AwakeActivity awake(String url) {
        // With no url the link is the bare awake uri. Otherwise the url goes in as the "url" query
        // parameter, which appendQueryParameter encodes, so a page url with '#' arrives as a
        // single value.
        Uri link = url == null ? Uri.parse("consignor://awake")
                : Uri.parse("consignor://awake").buildUpon().appendQueryParameter("url", url).build();
        // setup runs create, start and resume, so whatever AwakeActivity does with the link has
        // already happened when this returns.
        return Robolectric.buildActivity(AwakeActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup().get();
    }

    /**
     * finishes is a one-slot array so the listener lambda can bump a count the caller still sees;
     * commitNow plus an idle puts the first countdown text on screen before returning.
     */
    private static SplashAdFragment showAd(final int[] finishes) {
        TestActivity host = Robolectric.buildActivity(TestActivity.class).setup().get();
        SplashAdFragment ad = new SplashAdFragment();
        ad.setOnFinishListener(() -> finishes[0]++);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, ad).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return ad;
    }

    @Test
    public void guideHasFourPagesAndFinishOpensHome() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guide);
        // The pager must hold exactly four pages, and the start button is looked for only on the
        // last one, index 3; the unsmoothed jump plus an idle lays that page out before the text
        // search.
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> start = new ArrayList<>();
        pager.findViewsWithText(start, "立即体验", View.FIND_VIEWS_WITH_TEXT);
        start.get(0).performClick();
        assertEquals(HomeActivity.class.getName(), started(nextStarted()));
        // The default true means an unset "first_open" key would fail this, so the click must have
        // written false.
        assertFalse(SpUtil.getBoolean("first_open", true));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void deepLinkOpensPageWithHomeOpenElseSplashThenExpressTabOnce() throws Exception {
        // mHomeFlag is the static the awake screen reads as "home is running"; with it set, the
        // link opens the web page directly and the awake screen finishes.
        ConsignorApplication.mHomeFlag = true;
        AwakeActivity withHome = awake(PAGE);
        Intent web = nextStarted();
        assertEquals(WebviewActivity.class.getName(), started(web));
        assertEquals(PAGE, web.getStringExtra("url"));
        assertTrue(withHome.isFinishing());

        // With home not running, the link goes through the splash and the url waits in
        // "awark_url"; the first HomeActivity then opens it, and a second one opens nothing, so
        // the stored url is used once.
        ConsignorApplication.mHomeFlag = false;
        awake(PAGE);
        assertEquals(SplashActivity.class.getName(), started(nextStarted()));
        assertEquals(PAGE, SpUtil.getString("awark_url", ""));
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        web = nextStarted();
        assertEquals(WebviewActivity.class.getName(), started(web));
        assertEquals(PAGE, web.getStringExtra("url"));
        home.pause().stop().destroy();
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        assertNull(started(nextStarted()));
        home.pause().stop().destroy();

        // Only the app's own pages open from a link: another site, or no url, opens nothing.
        awake("https://other.example/page");
        awake(null);
        assertNull(nextStarted());
        ConsignorApplication.mHomeFlag = true;
        awake("https://other.example/page");
        assertNull(nextStarted());
        // Empty here means the page stored earlier is gone and neither the foreign site nor the
        // url-less link put anything in its place.
        assertEquals("", SpUtil.getString("awark_url", ""));
    }

    @Test
    public void splashAdCountsDownThenFinishesOnceAndTapFinishesAtOnce() {
        int[] finishes = {0};
        TextView count = (TextView) showAd(finishes).getView().findViewById(R.id.tv_count);
        // The label starts at 3 and each idle(1) drops it by one; finish comes on the third
        // second, not when the label shows 1, and three more seconds prove it fires only once.
        assertEquals("跳过 3", count.getText().toString());
        idle(1);
        assertEquals("跳过 2", count.getText().toString());
        idle(1);
        assertEquals("跳过 1", count.getText().toString());
        assertEquals(0, finishes[0]);
        idle(1);
        assertEquals(1, finishes[0]);
        idle(3);
        assertEquals(1, finishes[0]);

        int[] tapped = {0};
        // A tap on the count label finishes at once, and idling past a full countdown proves the
        // timer does not call finish a second time.
        showAd(tapped).getView().findViewById(R.id.tv_count).performClick();
        assertEquals(1, tapped[0]);
        idle(4);
        assertEquals(1, tapped[0]);
    }
}
