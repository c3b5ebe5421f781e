// Stand-in for the place directory of the YMM common-business library (com.ymm.lib.commonbusiness.ymmbase.place),
// which is not served by any registry. Reads the places from the app's assets/places.json.
package com.ymm.lib.commonbusiness.ymmbase.place;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ValidPlaceManager {
    private static final String FILE_NAME = "places.json";

    private static ValidPlaceManager instance;

    private final List<Place> places;
    private final Map<Integer, Place> placesByCode = new HashMap<>();

    private ValidPlaceManager(Context context) {
        try {
            Reader reader = new InputStreamReader(context.getAssets().open(FILE_NAME), "UTF-8");
            try {
                places = new Gson().fromJson(reader, new TypeToken<List<Place>>() {
                }.getType());
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read assets/" + FILE_NAME, e);
        }
        for (Place place : places) {
            placesByCode.put(place.getCode(), place);
        }
    }

    public static synchronized ValidPlaceManager getInstance(Context context) {
        if (instance == null) {
            instance = new ValidPlaceManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * @return the place with this code, or null when unknown
     */
    public Place getPlace(int code) {
        return placesByCode.get(code);
    }

    /**
     * @return the parent place, or null for a province or an unknown place
     */
    public Place getParent(Place place) {
        if (place == null || place.getDepth() <= 1) {
            return null;
        }
        return placesByCode.get(place.getParentCode());
    }

    /**
     * @param parentCode 0 for the provinces
     * @return the places under parentCode, in file order
     */
    public List<Place> getChildren(int parentCode) {
        List<Place> children = new ArrayList<>();
        for (Place place : places) {
            if (place.getParentCode() == parentCode) {
                children.add(place);
            }
        }
        return children;
    }

    /**
     * @return the first place (in file order) with this short name, or null
     */
    public Place findByShortName(String shortName) {
        for (Place place : places) {
            if (place.getShortName().equals(shortName)) {
                return place;
            }
        }
        return null;
    }
}
