/*
 * Shows a splash layout, then after one second opens the guide on first launch or the home screen
 * otherwise, and finishes itself. A launch flagged as bringing an existing task to the front
 * closes the splash at once without posting the timer. onFinish, the ad fragment's listener, makes
 * the same guide-or-home choice.
 */
package com.obnelor.consignor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.obnelor.consignor.R;
import com.obnelor.consignor.ui.fragment.SplashAdFragment;
import com.obnelor.lib_common.base.BaseActivity;
import com.obnelor.lib_common.utils.SpUtil;

public class SplashActivity extends BaseActivity implements SplashAdFragment.OnFinishListener{
    private static final String AD_FRAGMENT_TAG = "frg.ad";
    private boolean firstOpen;
    private Handler handler;

    public static Intent buildIntent(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // In this branch no Runnable is posted and handler stays null, which is why onDestroy
        // checks it.
        if((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {
            setContentView(R.layout.activity_splash);
            // Defaults to true, so a fresh install sees the guide until GuideActivity stores
            // false.
            firstOpen = SpUtil.getBoolean("first_open", true);
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(firstOpen) {
                        gotoGuide();
                    } else {
                        gotoHome();
                    }
                }
            }, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        // Leaving during the wait (Back) cancels the pending guide or home screen.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private void showAdFragment() {
        // isDestroyed exists only from JELLY_BEAN_MR1, so older versions check only isFinishing.
        // An existing tagged fragment is shown again rather than a second one added, and
        // commitAllowingStateLoss avoids an exception if state was already saved.
        if (!isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !isDestroyed()))) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(AD_FRAGMENT_TAG);
            if (fragment == null) {
                SplashAdFragment f = new SplashAdFragment();
                f.setOnFinishListener(this);
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, f, AD_FRAGMENT_TAG).commitAllowingStateLoss();
            } else {
                getSupportFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onFinish() {
        // Uses the same choice as the delayed Runnable, read from the flag captured in onCreate.
        if(firstOpen){
            gotoGuide();
        }else{
            gotoHome();
        }
    }

    private void gotoGuide() {
        Intent intent = new Intent(this, GuideActivity.class);
        startActivity(intent);
        finish();
    }

    private void gotoHome() {
        Intent i = new Intent(this, HomeActivity.class);
        startActivity(i);
        finish();
    }
}
