/*
 * Gson fills the recommended city's code and name from the envelope's data.
 */
package com.obnelor.lib_common.network.model;

public class RecommendCityModel {

    public int code;
    public String name;
}
