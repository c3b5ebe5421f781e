/*
 * Body for CargoService.search, which looks up lines by telephone for one cargo.
 */
package com.obnelor.consignor.network.request;

public class SearchRequest {

    public String telephone;

    public long cargoId;
}
