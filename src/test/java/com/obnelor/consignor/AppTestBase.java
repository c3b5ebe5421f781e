package com.obnelor.consignor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnelor.consignor.application.ConsignorApplication;
import com.obnelor.lib_common.account.tools.LoginCookies;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import consignor.server.ApiServer;

/**
 * Runs each test against its own stand-in server on 127.0.0.1 (any free port); the app reaches it
 * through the consignor.api.url setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ApiServer server;

    @Before
    public void startServer() {
        // Port 0 lets the server bind any free port, and server.port() reports the one actually
        // bound for the URL below.
        server = ApiServer.start(0);
        // This is set per test because each server gets a new port. stopServer clears it so that
        // no later code reads a stopped server's address.
        System.setProperty("consignor.api.url", "http://127.0.0.1:" + server.port() + "/");
        // A static field keeps its value across tests in the same JVM, so it is reset here so each
        // test starts with it false.
        ConsignorApplication.mHomeFlag = false;
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("consignor.api.url");
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void signIn(String phone) {
        LoginCookies.setTelephone(phone);
    }

    /** Runs the main looper until the condition holds (server answers arrive on it), 10 s at most. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // This is wall-clock time, not the looper's clock, so 10 s of real waiting is the limit
        // however many idle passes run.
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            // The condition is checked after each idle pass, so a condition that is already true
            // returns after a single pass. The 10 ms sleep gives network threads time to post
            // their answers.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(10);
        }
    }

    /** Drags the list down from its top and lets go, which starts a pull-to-refresh. */
    protected static void pull(View v) {
        long t = SystemClock.uptimeMillis();
        int[] ys = {100, 130, 300, 500, 700};
        // The loop sends ys.length + 1 = 6 events, 10 ms apart: DOWN at y=100, MOVE at 130, 300,
        // 500 and 700, then UP. For the UP event, Math.min clamps the index to 4, so it is also at
        // y=700.
        for (int i = 0; i <= ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + i * 10, action, 100, ys[Math.min(i, ys.length - 1)], 0);
            v.dispatchTouchEvent(e);
            // The event is returned to the MotionEvent pool once it has been dispatched, because
            // obtain takes it from that pool.
            e.recycle();
        }
    }

    /** The screen's page (a fragment of its own manager) of the given type. */
    protected static <T extends Fragment> T page(FragmentActivity activity, Class<T> type) {
        // Returns the first match in the manager's order. Fragments nested in other fragments'
        // child managers are not searched.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    protected static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** The texts of the visible TextViews under a view, in layout order. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // An invisible or gone view returns before its children are visited, so its whole subtree
        // is skipped. Empty texts are skipped as well.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        // The walk is depth-first, so a parent TextView's own text comes before any of its
        // children's texts.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    protected static List<String> texts(Activity activity) {
        // The decor view is the window's root, so the texts also include anything outside the
        // content area, such as title bars.
        return texts(activity.getWindow().getDecorView());
    }
}
