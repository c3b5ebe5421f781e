/*
 * A home screen base that starts two independent requests when it is created: the recommended city
 * once the first layout has run, and the home ads at once. Each answer arrives on the main thread
 * through YddCallback and ends in one of the subclass hooks. The city request always ends in
 * either the success hook or the fail hook, while a failed ad request calls no hook at all.
 */
package com.obnelor.lib_common.ui.activity;

import android.os.Bundle;

import com.obnelor.lib_common.base.BaseActivity;
import com.obnelor.lib_common.model.LocationInfo;
import com.obnelor.lib_common.network.CommonApi;
import com.obnelor.lib_common.network.callback.YddCallback;
import com.obnelor.lib_common.network.model.RecommendCityModel;
import com.obnelor.lib_common.ui.model.ExpressAdInfo;
import com.obnelor.lib_common.utils.GPSUtils;
import com.obnelor.lib_common.utils.NumberUtil;
import com.obnelor.lib_common.utils.SpUtil;

import java.util.List;

/**
 * Base of the home screen. On create it asks the server for the city recommended for the device's
 * position and for the home ads, and hands the answers to the subclass.
 */
public abstract class BaseHomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asked after the first layout, when the screen's pages exist to take the city (an answer
        // that came sooner would run before that layout and find no page).
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                loadRecommendedCity();
            }
        });
        // This request is not deferred like the city one, so the ad answer may come before or
        // after the city answer.
        loadAds();
    }

    private void loadRecommendedCity() {
        LocationInfo info = GPSUtils.getInstance(this).getLocationInfo();
        // Exactly 0 for both coordinates is the unknown-position marker, so no request is made and
        // the fail hook runs at once.
        if (NumberUtil.isFloatPointEquals(info.lat, 0) && NumberUtil.isFloatPointEquals(info.lon, 0)) {
            // No position.
            getRecommendedCityOnFail();
            return;
        }
        CommonApi.recommendCity(info.getLat(), info.getLon()).enqueue(new YddCallback<RecommendCityModel>() {
            @Override
            public void onSuccess(RecommendCityModel city) {
                // A success envelope that carries no data is treated like a failure.
                if (city == null) {
                    getRecommendedCityOnFail();
                } else {
                    getRecommendedCityOnSuccess(city.code, city.name);
                }
            }

            @Override
            public void onFail(String msg, int code) {
                getRecommendedCityOnFail();
            }

            @Override
            protected void onNetworkUnavailable() {
                // Calling super keeps the network toast, which shows before the fail hook runs.
                super.onNetworkUnavailable();
                getRecommendedCityOnFail();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void loadAds() {
        CommonApi.adList().enqueue(new YddCallback<List<ExpressAdInfo>>() {
            @Override
            public void onSuccess(List<ExpressAdInfo> adList) {
                // ExpressFragment reads home_ad to decide whether to show the ad strip.
                SpUtil.putBoolean("home_ad", adList != null && !adList.isEmpty());
                // setAd receives the list as parsed, which may be null when data is absent.
                setAd(adList);
            }

            // On failure setAd is not called, and home_ad keeps whatever value was stored before.
            @Override
            public void onFail(String msg, int code) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Called with the code and short name of the recommended city.
     */
    protected abstract void getRecommendedCityOnSuccess(int cityCode, String cityName);

    /**
     * Called when there is no recommended city (no position, or the server gave none).
     */
    protected abstract void getRecommendedCityOnFail();

    /**
     * Called with the home ads (may be empty).
     */
    protected abstract void setAd(List<ExpressAdInfo> adList);
}
