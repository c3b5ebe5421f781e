/*
 * Subclasses opt in by overriding isRegisterEventBus and isNeedTrackPage; the base reads them in
 * lifecycle callbacks, so each must answer the same for the activity's whole life. Registration
 * pairs onCreate with onDestroy, tracking logs on onResume and onPause, and one ProgressDialog is
 * made on first use and reused for every message.
 */
package com.obnelor.lib_common.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.xiwei.logistics.common.uis.widgets.MainTabTitleBar;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the app's activities: one progress dialog, EventBus registration when
 * isRegisterEventBus() says so, and page tracking when isNeedTrackPage() says so.
 */
public class BaseActivity extends FragmentActivity {
    private static final String TRACK_TAG = "Tracking";

    /**
     * The page name tracking reports; set by subclasses in isNeedTrackPage().
     */
    protected String mTrackPageName;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus rejects registering a class with no @Subscribe methods, so only subclasses that
        // have them should return true.
        if (isRegisterEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isNeedTrackPage()) {
            // mTrackPageName is read here, so it must be set by the time onResume runs.
            Log.i(TRACK_TAG, "page start " + mTrackPageName);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isNeedTrackPage()) {
            Log.i(TRACK_TAG, "page end " + mTrackPageName);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy with the same check as onCreate, so no event reaches
        // a destroyed activity.
        if (isRegisterEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * @return true to have this activity registered with EventBus from onCreate to onDestroy
     */
    protected boolean isRegisterEventBus() {
        return false;
    }

    /**
     * @return true to track this page (under mTrackPageName)
     */
    protected boolean isNeedTrackPage() {
        return false;
    }

    /**
     * Shows the progress dialog with this message, or changes the message when it already shows.
     */
    public void showProgress(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            // A tap outside cannot close it; dismissProgress closes it, though the back key may
            // still cancel it.
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(message);
        // Calling again while shown only swaps the text, so overlapping loads share one dialog.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void showProgress(int messageRes) {
        showProgress(getString(messageRes));
    }

    public void dismissProgress() {
        // Does nothing when the dialog was never made or is already closed, so it can be called
        // unconditionally.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * For screens built in code: shows a title bar with the title over a padded column, and
     * returns the column for the screen's views.
     */
    protected LinearLayout setTitledContent(String title) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        MainTabTitleBar titleBar = new MainTabTitleBar(this);
        titleBar.setTitle(title);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 16 dp converted to pixels for this screen's density, used on every side of the column.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Replaces any earlier content view, so call this once from onCreate.
        setContentView(root);
        return content;
    }
}
