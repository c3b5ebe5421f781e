package com.obnelor.lib_common.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.obnelor.lib_common.model.LocationInfo;

/**
 * Gives the device's last known position.
 */
public class GPSUtils {
    private final Context context;

    private GPSUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Keeps no state, so a fresh object (on the application context) serves every call.
     */
    public static GPSUtils getInstance(Context context) {
        return new GPSUtils(context);
    }

    /**
     * @return the last known position of the first enabled provider that has one; lon and lat are
     * 0 when none has (or the app may not read the position)
     */
    public LocationInfo getLocationInfo() {
        LocationInfo info = new LocationInfo();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    info.lon = location.getLongitude();
                    info.lat = location.getLatitude();
                    break;
                }
            }
        } catch (SecurityException e) {
            // no location permission: position unknown
        }
        return info;
    }
}
