/*
 * Boots the app from its launch intent and follows the first hand-off to the next screen. The
 * splash screen runs first. A one-second jump of the main looper clock lets its delayed start
 * fire. The recorded intent is then turned back into a live activity, whose class name and visible
 * texts are printed.
 */
package com.obnelor.consignor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.obnelor.consignor.ui.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * Starts the app under Robolectric (the Android host here): the real ConsignorApplication, the
 * manifest's launcher activity against the stand-in server, the splash timer, then prints the
 * screen it lands on. Run: mvn -q -B -ntp test -Dtest=AppStart
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        // The intent comes from the package manager's launch intent for this package, so
        // SplashActivity is built exactly as a home-screen tap would deliver it.
        Robolectric.buildActivity(SplashActivity.class,
                app().getPackageManager().getLaunchIntentForPackage(app().getPackageName())).setup();
        // idleFor moves the paused main looper's clock forward one second and runs every delayed
        // post due by then, so a splash delay longer than that would leave nextStarted returning
        // null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = nextStarted();
        // The class is loaded by the component name in the recorded intent and built with that
        // same intent, so any extras the splash screen set reach the next screen.
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // Runs posts queued during setup, such as server answers, before the texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("screen: " + screen.getClass().getName());
        System.out.println("texts: " + texts(screen));
    }
}
