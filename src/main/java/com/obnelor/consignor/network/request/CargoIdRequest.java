/*
 * Body that CargoService.delete and refresh post to identify one cargo.
 */
package com.obnelor.consignor.network.request;

public class CargoIdRequest {

    public long cargoId;
}
