/*
 * Holds one position as public doubles and gives each as text for query parameters, e.g. 31.25
 * becomes "31.25".
 */
package com.obnelor.lib_common.model;

/**
 * A longitude and latitude; both 0 when the position is not known.
 */
public class LocationInfo {
    public double lon;
    public double lat;

    public String getLon() {
        return String.valueOf(lon);
    }

    public String getLat() {
        return String.valueOf(lat);
    }
}
