package com.obnelor.lib_common.utils;

import android.content.Context;

import com.ymm.lib.commonbusiness.ymmbase.place.Place;
import com.ymm.lib.commonbusiness.ymmbase.place.ValidPlaceManager;
import com.ymm.lib.commonbusiness.ymmbase.util.ContextUtil;

/**
 * Looks places up in the place data.
 */
public class CityUtil {

    /**
     * @return the short name of the place with this code, or "" when there is none
     */
    public static String getCityName(int code) {
        Place place = ValidPlaceManager.getInstance(ContextUtil.get()).getPlace(code);
        return place == null ? "" : place.getShortName();
    }

    /**
     * @return true when the place with this short name lies inside another one (a city or a
     * district), false for a province or an unknown name
     */
    public static boolean isHasParent(Context context, String shortName) {
        ValidPlaceManager manager = ValidPlaceManager.getInstance(context);
        Place place = manager.findByShortName(shortName);
        return place != null && manager.getParent(place) != null;
    }
}
