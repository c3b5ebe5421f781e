/*
 * Shows four guide images in a pager and, when the adapter reports that the guide is finished,
 * moves to the home screen. onGuideFinish is the only path out, so the guide-done flag is saved in
 * just one place.
 */
package com.obnelor.consignor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.obnelor.consignor.R;
import com.obnelor.lib_common.base.BaseActivity;
import com.obnelor.lib_common.ui.adapter.GuideViewPagerAdapter;
import com.obnelor.lib_common.utils.SpUtil;

public class GuideActivity extends BaseActivity implements GuideViewPagerAdapter.OnGuideFinishListener {
    private ViewPager viewPager;
    private GuideViewPagerAdapter guideAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        viewPager = findViewById(R.id.vp_guide);

        guideAdapter = new GuideViewPagerAdapter(this,
                R.mipmap.consignor_guide_one,
                R.mipmap.consignor_guide_two,
                R.mipmap.consignor_guide_three,
                R.mipmap.consignor_guide_four);
        guideAdapter.setOnGuideFinishListener(this);
        viewPager.setAdapter(guideAdapter);
    }

    /**
     * Writing "first_open" as false makes the splash screen go straight to home on later launches.
     * The activity then finishes, so Back from home does not return to the guide.
     */
    private void gotoHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        SpUtil.putBoolean("first_open", false);
        finish();
    }

    @Override
    public void onGuideFinish() {
        gotoHome();
    }
}
