/*
 * Paged list query for CargoService.list; the annotations fix the JSON keys.
 */
package com.obnelor.consignor.network.request;

import com.google.gson.annotations.SerializedName;

public class CargoListRequest {

    @SerializedName("pageNo")
    public int pageNo;

    @SerializedName("type")
    public int type;
}
