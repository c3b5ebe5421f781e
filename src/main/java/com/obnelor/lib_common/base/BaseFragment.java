/*
 * Subclasses opt in to EventBus and page tracking through two overridable flags, and get helpers
 * for immersive padding, unread counts and a state view. onResume, onPause, setUserVisibleHint and
 * onHiddenChanged all feed updateVisibleToUser, which keeps mIsVisibleToUser in step and logs page
 * start or end only when it flips, so a pager switch and a hide both count. injectStateView needs
 * the view in a parent unless the view is a FrameLayout or RelativeLayout.
 */
package com.obnelor.lib_common.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.obnelor.lib_common.account.tools.LoginCookies;
import com.obnelor.lib_common.network.CommonApi;
import com.obnelor.lib_common.network.callback.YddCallback;
import com.xiwei.ymm.widget.stateView.StateView;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the app's fragments: EventBus registration, page and event tracking, the status bar
 * padding of immersive pages, the unread message count, and the empty/network-error state view.
 */
public class BaseFragment extends Fragment {
    private static final String TRACK_TAG = "Tracking";

    /**
     * The page name tracking reports; set by subclasses in isNeedTrackPage().
     */
    protected String mTrackPageName;

    /**
     * True while this fragment is the one shown: resumed, the current page of its pager and not
     * hidden.
     */
    protected boolean mIsVisibleToUser;

    /**
     * Height of the status bar, set by setImmerseLayout (0 before).
     */
    protected int mStatusBarHeight;

    /**
     * The state view made by injectStateView.
     */
    protected StateView yddStateView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isRegisterEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateVisibleToUser();
    }

    @Override
    public void onPause() {
        super.onPause();
        updateVisibleToUser();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A ViewPager may call this before the fragment is resumed; isResumed() then keeps the
        // flag false.
        updateVisibleToUser();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Covers fragments shown and hidden by a transaction rather than by a pager.
        updateVisibleToUser();
    }

    @Override
    public void onDestroy() {
        if (isRegisterEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    private void updateVisibleToUser() {
        // The fragment's state is already RESUMED in onResume and no longer in onPause.
        boolean visible = isResumed() && getUserVisibleHint() && !isHidden();
        // Acts only on a change, so repeated callbacks with the same result log once. Example:
        // resumed and current page gives start; paging away then gives a single end.
        if (visible != mIsVisibleToUser) {
            mIsVisibleToUser = visible;
            if (isNeedTrackPage()) {
                Log.i(TRACK_TAG, (visible ? "page start " : "page end ") + mTrackPageName);
            }
        }
    }

    /**
     * @return true to have this fragment registered with EventBus from onCreate to onDestroy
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
     * Tracking stand-in: writes the event to the log.
     */
    protected void trackEvent(Context context, String event, String label) {
        Log.i(TRACK_TAG, "event " + event + " " + label);
    }

    /**
     * Lets the page draw under a translucent status bar and pads the view's top by the status bar
     * height.
     */
    protected void setImmerseLayout(View view) {
        // Needs the fragment attached, since it goes through getActivity().
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The system dimen is found by name; 0 means not found, and the top padding then becomes
        // 0.
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        mStatusBarHeight = resId > 0 ? getResources().getDimensionPixelSize(resId) : 0;
        // Replaces only the top padding and keeps the other three sides.
        view.setPadding(view.getPaddingLeft(), mStatusBarHeight, view.getPaddingRight(), view.getPaddingBottom());
    }

    protected int dp2px(int dp) {
        // Adding 0.5 before the cast rounds to nearest: 3 dp at density 2.75 is 8.25, plus 0.5 is
        // 8.75, cast to 8.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Hands the unread message count to onMessageCountUpdate: from the server when signed in,
     * "0" when signed out.
     */
    protected void messageUpdate() {
        // Signed out never reaches the server.
        if (!LoginCookies.isLogin()) {
            onMessageCountUpdate("0");
            return;
        }
        CommonApi.unreadCount().enqueue(new YddCallback<Integer>() {
            @Override
            public void onSuccess(Integer count) {
                // A null count shows as "0"; onFail does nothing, so on failure
                // onMessageCountUpdate is not called and the old count stays.
                onMessageCountUpdate(count == null ? "0" : String.valueOf(count));
            }

            @Override
            public void onFail(String msg, int code) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Called with the unread message count; the base does nothing.
     */
    protected void onMessageCountUpdate(String messageCount) {
    }

    /**
     * Makes yddStateView cover the area of the view: inside it when it is a FrameLayout or
     * RelativeLayout, else above it in a RelativeLayout parent (same layout params), else in a
     * FrameLayout that takes the view's place. The state view starts hidden.
     */
    protected void injectStateView(View view, int imageRes, int msgRes, int actionRes, boolean showAction,
                                   StateView.OnRetryClickListener listener) {
        // Each call makes a new StateView and replaces yddStateView, so call this once per view.
        yddStateView = new StateView(getActivity());
        yddStateView.setImage(imageRes);
        yddStateView.setMessage(msgRes);
        // The action button is set up only when showAction is true; actionRes and listener are
        // ignored otherwise.
        if (showAction) {
            yddStateView.setAction(actionRes, listener);
        }

        // These containers layer their children, so the state view is added last at full size and
        // drawn on top.
        if (view instanceof FrameLayout || view instanceof RelativeLayout) {
            ((ViewGroup) view).addView(yddStateView,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return;
        }
        // For any other view, its parent gives the slot index and the view's layout params are
        // reused.
        ViewGroup parent = (ViewGroup) view.getParent();
        int index = parent.indexOfChild(view);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (parent instanceof RelativeLayout) {
            // Inserted right after the view with a copy of its RelativeLayout params, so it takes
            // the same place and draws above it.
            parent.addView(yddStateView, index + 1, new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) params));
        } else {
            // Swaps the view for a FrameLayout at the same index with the view's old params, then
            // puts the view and the state view inside, both filling it.
            FrameLayout wrapper = new FrameLayout(getActivity());
            parent.removeViewAt(index);
            parent.addView(wrapper, index, params);
            wrapper.addView(view, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            wrapper.addView(yddStateView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }
}
