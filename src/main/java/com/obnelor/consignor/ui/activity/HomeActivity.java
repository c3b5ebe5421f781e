/*
 * Hosts three fragments (express, cargo, mine) in a pager that the bottom tabs drive, with each
 * side updating the other. The starting tab can come from the launching intent or from a later
 * intent delivered to the running activity. City lookup and ad results arrive through overridden
 * base-class callbacks and are passed on to the express fragment. Back asks for confirmation, and
 * confirming clears the application-wide home flag that onCreate set.
 */
package com.obnelor.consignor.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.xiwei.ymm.widget.ControllableViewPager;
import com.ymm.lib.commonbusiness.ymmbase.ui.widget.XWAlertDialog;
import com.ymm.lib.commonbusiness.ymmbase.util.SharedPreferenceUtil;
import com.obnelor.consignor.R;
import com.obnelor.consignor.application.ConsignorApplication;
import com.obnelor.consignor.ui.fragment.CargoFragment;
import com.obnelor.consignor.ui.fragment.ExpressFragment;
import com.obnelor.consignor.ui.fragment.MineFragment;
import com.obnelor.consignor.ui.view.MainBottomTabs;
import com.obnelor.events.RefreshEvent;
import com.obnelor.lib_common.ui.activity.BaseHomeActivity;
import com.obnelor.lib_common.ui.adapter.HomeViewPagerAdapter;
import com.obnelor.lib_common.ui.model.ExpressAdInfo;
import com.obnelor.lib_common.utils.SpUtil;

import constant.Constants;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HomeActivity extends BaseHomeActivity {
    private HomeViewPagerAdapter pagerAdapter;
    private ControllableViewPager viewPager;
    private MainBottomTabs bottomTabs;
    private ExpressFragment expressFragment;
    private CargoFragment cargoFragment;
    private MineFragment mineFragment;
    private int currentTab = 0;
    /**
     * Tab to show on launch or on a new intent; 0 (express) when no tab extra was ever given.
     */
    private int pendingTab = 0;

    public static Intent buildIntent(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        return intent;
    }

    /**
     * pushSchemeTab is a page index in the order express, cargo, mine.
     */
    public static Intent buildIntent(Context context, int pushSchemeTab) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra(Constants.PUSH_SCHEME_TAB_KEY, pushSchemeTab);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views, fragments and the starting tab are set up before super.onCreate runs, so they
        // already exist during the base class's onCreate. The callbacks below use expressFragment
        // without a null check.
        setContentView(R.layout.activity_home);
        ConsignorApplication.mHomeFlag =true;

        SpUtil.putBoolean("home_entery", true);

        viewPager = findViewById(R.id.viewpager);
        // With three pages, a limit of 2 keeps both other pages alive whichever page is shown.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setSwipeEnabled(false);
        //页面切换时保持页面可见
        viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                page.setVisibility(View.VISIBLE);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                bottomTabs.setCurrentTab(position);
                // Index 2 is the mine fragment because of the order of the addFragment calls
                // below; changing that order changes which page sends the refresh.
                if (position == 2) {
                    //切换到我的页面时发送刷新通知
                    EventBus.getDefault().post(new RefreshEvent());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        pagerAdapter = new HomeViewPagerAdapter(getSupportFragmentManager());
        if (expressFragment == null) {
            expressFragment = new ExpressFragment();
        }
        if (cargoFragment == null) {
            cargoFragment = new CargoFragment();
        }
        if (mineFragment == null) {
            mineFragment = new MineFragment();
        }
        pagerAdapter.addFragment(expressFragment);
        pagerAdapter.addFragment(cargoFragment);
        pagerAdapter.addFragment(mineFragment);
        viewPager.setAdapter(pagerAdapter);

        bottomTabs = findViewById(R.id.main_tab);
        bottomTabs.setOnTabSelectedListener(new MainBottomTabs.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int tabIndex) {
                // false switches pages without a scroll animation.
                viewPager.setCurrentItem(tabIndex, false);
                if (currentTab != tabIndex) {
                    currentTab = tabIndex;
                }
            }
        });

        if (getIntent() != null && getIntent().hasExtra(Constants.PUSH_SCHEME_TAB_KEY)) {
            pendingTab = getIntent().getIntExtra(Constants.PUSH_SCHEME_TAB_KEY, 0);
        }

        // Pager and tabs are both set here because onPageSelected, which keeps the tabs in line,
        // is not relied on for the first page.
        viewPager.setCurrentItem(pendingTab, false);
        bottomTabs.setCurrentTab(pendingTab);

        super.onCreate(savedInstanceState);
    }



    @Override
    protected void getRecommendedCityOnSuccess(int cityCode, String cityName) {
        expressFragment.setDepartureCity(cityCode, cityName);
        // The chosen city name is saved under the same preference file and key on both success and
        // failure.
        SharedPreferenceUtil.put(this, "libcom_pref", "location_city_name", cityName);
    }

    @Override
    protected void getRecommendedCityOnFail() {
        // On failure, a fixed city code and name pair is used so the express fragment always gets
        // a departure city.
        expressFragment.setDepartureCity(330100, "杭州");
        SharedPreferenceUtil.put(this, "libcom_pref", "location_city_name", "杭州");
    }

    @Override
    protected void setAd(List<ExpressAdInfo> adList) {
        expressFragment.setAds(adList);
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; it only opens the confirmation dialog.
        showExitDialog();
    }

    private void showExitDialog() {
        new XWAlertDialog.Builder(this)
                .setTitle(getString(R.string.confirm_exit))
                .setDialogName("logoutDialog")
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clears the flag set true in onCreate before finishing.
                        ConsignorApplication.mHomeFlag = false;
                        finish();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent. If it has no tab extra,
        // pendingTab keeps its previous value and the pager returns to that tab.
        setIntent(intent);
        if (getIntent() != null && getIntent().hasExtra(Constants.PUSH_SCHEME_TAB_KEY)) {
            pendingTab = getIntent().getIntExtra(Constants.PUSH_SCHEME_TAB_KEY, 0);
        }
        viewPager.setCurrentItem(pendingTab, false);
        bottomTabs.setCurrentTab(pendingTab);
    }
}
