/*
 * Query body for CargoService.searchLineList, carrying route endpoints, sort order, paging and a
 * position.
 */
package com.obnelor.consignor.network.request;

import com.google.gson.annotations.SerializedName;

public class SearchLineListRequest {

    @SerializedName("departure")
    public int departure;

    @SerializedName("destination")
    public int destination;

    @SerializedName("orderBy")
    public int orderBy;

    @SerializedName("pageNo")
    public int pageNo;

    @SerializedName("pageSize")
    public int pageSize;

    /**
     * The coordinates travel as strings, so the caller decides how they are formatted.
     */
    @SerializedName("latitude")
    public String latitude;

    @SerializedName("longitude")
    public String longitude;
}
