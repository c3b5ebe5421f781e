/*
 * Shows a two-tab cargo screen: tapping a tab header restyles both labels and underline views,
 * then swaps child fragments inside R.id.fl_container, with CargoPublishingFragment on the left
 * tab and CargoPublishHistoryFragment on the right. The two show methods keep both children alive,
 * showing one and hiding the other, and onViewCreated opens the publishing tab first. A
 * notification icon and a message badge sit in the header. messageUpdate, inherited from
 * BaseFragment, is called when the view is built and on every login or message event received
 * through EventBus, and onMessageCountUpdate sets the badge from a count string.
 */
package com.obnelor.consignor.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnelor.consignor.R;
import com.obnelor.events.BaseEvent;
import com.obnelor.events.LoginEvent;
import com.obnelor.events.MessageEvent;
import com.obnelor.lib_common.account.state.LogInContext;
import com.obnelor.lib_common.base.BaseFragment;
import com.obnelor.lib_common.ui.activity.TestActivity;

import constant.Constants;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CargoFragment extends BaseFragment {
    /**
     * TAG is passed as the source page whenever this screen opens messages, and the login handler
     * compares LoginEvent.sourcePage with it, so a post-login jump to messages only happens for
     * logins that report this page as their source.
     */
    public static final String TAG = CargoFragment.class.getSimpleName();
    /**
     * HISTORY_TAG always tags CargoPublishHistoryFragment and PUBLISHING_TAG always tags
     * CargoPublishingFragment. Both show methods look children up by these tags, so a change must
     * be made in both.
     */
    public static final String HISTORY_TAG = "include";
    public static final String PUBLISHING_TAG = "exclude";


    private LinearLayout publishingLayout;
    private LinearLayout historyLayout;

    private ImageView notificationIcon;
    private TextView messageNumberView;


    private TextView leftTab;
    private TextView rightTab;

    private View publishingView;
    private View historyView;

    /**
     * Set in onAttach, which runs before onViewCreated, and used by the test button to start
     * TestActivity.
     */
    private Context context;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cargo, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setImmerseLayout(view);

        publishingLayout = view.findViewById(R.id.layout_publishing);
        historyLayout= view.findViewById(R.id.layout_publish_history);
        notificationIcon = view.findViewById(R.id.btn_title_left_img);
        notificationIcon.setImageResource(R.mipmap.icon_notification);

        notificationIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LogInContext.getLogInContextInstance().jumpMessage(getActivity(), TAG);

            }
        });
        messageNumberView = view.findViewById(R.id.tv_message_number);

        leftTab = view.findViewById(R.id.tv_left);
        leftTab.setText("发货中");
        rightTab = view.findViewById(R.id.tv_right);
        rightTab.setText("发货历史");

        publishingView = view.findViewById(R.id.view_publishing);
        historyView = view.findViewById(R.id.view_publish_history);

        Button button = view.findViewById(R.id.btn_test);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(TestActivity.buildIntent(context));
            }
        });

        // Under the #AARRGGBB form, #ffffff is opaque white and #91ffffff is white at alpha 0x91,
        // so the selected label stands out from the other. INVISIBLE rather than GONE keeps the
        // hidden underline's space in the layout.
        publishingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftTab.setTextColor(Color.parseColor("#ffffff"));
                rightTab.setTextColor(Color.parseColor("#91ffffff"));
                publishingView.setVisibility(View.VISIBLE);
                historyView.setVisibility(View.INVISIBLE);
                showPublishingFragment();
            }
        });

        // Mirror of the left-tab handler with colors and underline visibility swapped; the first
        // tap creates the history fragment, and later taps only show it again.
        historyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftTab.setTextColor(Color.parseColor("#91ffffff"));
                rightTab.setTextColor(Color.parseColor("#ffffff"));
                publishingView.setVisibility(View.INVISIBLE);
                historyView.setVisibility(View.VISIBLE);
                showHistoryFragment();
            }
        });
        // Only the child fragment is switched here; label colors and underline visibility are not
        // set, so until a tab is tapped they stay as the inflated layout defines them.
        showPublishingFragment();
        // Refreshes the message badge once when the view is built; later refreshes come from the
        // event handler below.
        messageUpdate();
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    /**
     * ThreadMode.MAIN delivers on the main thread, so views and navigation can be touched
     * directly. A LoginEvent refreshes the badge and reopens messages only when its
     * actionAfterLogin is JUMP_TO_MESSAGE and its sourcePage equals TAG; TextUtils.equals treats a
     * null sourcePage as no match. A MessageEvent only refreshes the badge.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event) {
        if (event instanceof LoginEvent) {
            messageUpdate();
            LoginEvent loginEvent = (LoginEvent) event;
            if (Constants.JumpParamKeys.JUMP_TO_MESSAGE.equals(loginEvent.actionAfterLogin) &&
                    TextUtils.equals(loginEvent.sourcePage, TAG)) {
                LogInContext.getLogInContextInstance().jumpMessage(getActivity(), TAG);
            }
        }
        if (event instanceof MessageEvent) {
            messageUpdate();
        }
    }

    /**
     * An existing instance found by tag is shown again, otherwise a new one is added, so repeated
     * taps never stack duplicates. The other tab is hidden, not removed, so its state survives.
     * Both are this fragment's own children, so they follow its view when it is made again.
     */
    private void showPublishingFragment() {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        CargoPublishingFragment publishingFragment = (CargoPublishingFragment) fragmentManager.findFragmentByTag(PUBLISHING_TAG);
        if (publishingFragment != null) {
            transaction.show(publishingFragment);
        } else {
            publishingFragment = new CargoPublishingFragment();
            transaction.add(R.id.fl_container, publishingFragment, PUBLISHING_TAG);
        }

        CargoPublishHistoryFragment historyFragment = (CargoPublishHistoryFragment) fragmentManager.findFragmentByTag(HISTORY_TAG);
        if (historyFragment != null) {
            transaction.hide(historyFragment);
        }

        // commitAllowingStateLoss commits even after the host's state has been saved instead of
        // throwing, at the cost that this switch may be missing when state is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Same steps as showPublishingFragment with the roles swapped. The history fragment is created
     * on the first visit to its tab, so its list request, sent from its onCreate, starts then.
     */
    private void showHistoryFragment() {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        CargoPublishHistoryFragment historyFragment = (CargoPublishHistoryFragment) fragmentManager.findFragmentByTag(HISTORY_TAG);
        if (historyFragment != null) {
            transaction.show(historyFragment);
        } else {
            historyFragment = new CargoPublishHistoryFragment();
            transaction.add(R.id.fl_container, historyFragment, HISTORY_TAG);
        }

        CargoPublishingFragment publishingFragment = (CargoPublishingFragment) fragmentManager.findFragmentByTag(PUBLISHING_TAG);
        if (publishingFragment != null) {
            transaction.hide(publishingFragment);
        }

        transaction.commitAllowingStateLoss();
    }
    @Override
    protected void onMessageCountUpdate(String messageCount) {
        // Any count other than the exact string "0" shows the badge: "5" makes a GONE badge
        // VISIBLE with text 5, while "0" hides it with GONE so it takes no space. A null count is
        // not equal to "0", so it also takes the visible branch.
        if (!TextUtils.equals("0", messageCount)) {
            if (View.GONE == messageNumberView.getVisibility()) {
                messageNumberView.setVisibility(View.VISIBLE);
            }
            messageNumberView.setText(messageCount);
        } else {
            messageNumberView.setVisibility(View.GONE);
        }
    }


}
