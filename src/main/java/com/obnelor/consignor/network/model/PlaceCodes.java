/*
 * Turns the departure and destination codes into display names through ValidPlaceManager, fetched
 * on each call with the context from ContextUtil, so ContextUtil must be set before any getter
 * runs. city and district split one code by depth, where depth 3 is a district. Example: a
 * district code gives its parent's short name as city and its own short name as district, while a
 * city code gives its own name and an empty district.
 */
package com.obnelor.consignor.network.model;

import com.ymm.lib.commonbusiness.ymmbase.place.Place;
import com.ymm.lib.commonbusiness.ymmbase.place.ValidPlaceManager;
import com.ymm.lib.commonbusiness.ymmbase.util.ContextUtil;

/**
 * The departure and destination codes of a cargo or a line, and their city and district names: a
 * district gives its city and itself; a city or a province gives its own name and no district; an
 * unknown code gives empty text. The ...InList forms are the same names under the list's names.
 */
public abstract class PlaceCodes {
    public int departure;
    public int destination;

    public String getDepartureCity() {
        return city(departure);
    }

    public String getDepartureDistrict() {
        return district(departure);
    }

    public String getDestinationCity() {
        return city(destination);
    }

    public String getDestinationDistrict() {
        return district(destination);
    }

    public String getDepartureCityInList() {
        return getDepartureCity();
    }

    public String getDepartureDistrictInList() {
        return getDepartureDistrict();
    }

    public String getDestinationCityInList() {
        return getDestinationCity();
    }

    public String getDestinationDistrictInList() {
        return getDestinationDistrict();
    }

    private static String city(int code) {
        ValidPlaceManager manager = ValidPlaceManager.getInstance(ContextUtil.get());
        Place place = manager.getPlace(code);
        if (place == null) {
            return "";
        }
        // A district's city is its parent; a missing parent gives empty text rather than null.
        if (place.getDepth() == 3) {
            Place parent = manager.getParent(place);
            return parent == null ? "" : parent.getShortName();
        }
        return place.getShortName();
    }

    private static String district(int code) {
        Place place = ValidPlaceManager.getInstance(ContextUtil.get()).getPlace(code);
        // Any depth but 3, such as a city code, has no district, so the answer is empty text.
        if (place == null || place.getDepth() != 3) {
            return "";
        }
        return place.getShortName();
    }
}
