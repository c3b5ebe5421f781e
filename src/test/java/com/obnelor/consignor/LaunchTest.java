/*
 * Covers SplashActivity's routing. After a one-second delay it opens the guide on a first open, or
 * home once "first_open" is false. It starts nothing if the user backs out, and finishes at once
 * when brought to the front. The delay sits on the paused main looper, so nothing starts until
 * idleFor moves the clock.
 */
package com.obnelor.consignor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.obnelor.consignor.ui.activity.GuideActivity;
import com.obnelor.consignor.ui.activity.HomeActivity;
import com.obnelor.consignor.ui.activity.SplashActivity;
import com.obnelor.lib_common.utils.SpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class LaunchTest extends AppTestBase {

    @Test
    public void splashOpensGuideOnFirstOpenAfterOneSecond() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing may start during setup; the one-second delay has to pass first.
        assertNull(nextStarted());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(GuideActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashOpensHomeAfterTheGuideWasSeen() {
        // The guide's start button writes this false, so this stands for a user who has already
        // seen the guide.
        SpUtil.putBoolean("first_open", false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void backDuringTheSplashWaitOpensNothingLater() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Backing out and destroying before the delay must drop the pending start, or the idle
        // below would still open a screen.
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(nextStarted());
    }

    @Test
    public void splashBroughtToFrontFinishesAtOnce() {
        // FLAG_ACTIVITY_BROUGHT_TO_FRONT marks the splash as reopened over a live task; it must
        // finish during setup and schedule nothing.
        Intent intent = SplashActivity.buildIntent(app()).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        assertTrue(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(nextStarted());
    }
}
