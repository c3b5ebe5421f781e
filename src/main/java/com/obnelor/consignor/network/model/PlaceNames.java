package com.obnelor.consignor.network.model;

import com.ymm.lib.commonbusiness.ymmbase.place.Place;
import com.ymm.lib.commonbusiness.ymmbase.place.ValidPlaceManager;
import com.ymm.lib.commonbusiness.ymmbase.util.ContextUtil;

/**
 * City and district names of a place code, for the models' place getters. A district gives its
 * city and itself; a city or a province gives its own name and no district; an unknown code gives
 * empty text.
 */
class PlaceNames {

    static String city(int code) {
        ValidPlaceManager manager = ValidPlaceManager.getInstance(ContextUtil.get());
        Place place = manager.getPlace(code);
        if (place == null) {
            return "";
        }
        if (place.getDepth() == 3) {
            Place parent = manager.getParent(place);
            return parent == null ? "" : parent.getShortName();
        }
        return place.getShortName();
    }

    static String district(int code) {
        Place place = ValidPlaceManager.getInstance(ContextUtil.get()).getPlace(code);
        if (place == null || place.getDepth() != 3) {
            return "";
        }
        return place.getShortName();
    }
}
