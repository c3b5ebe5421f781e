/*
 * Body that CargoService.deliveryCargo posts with a cargo's details and its route; the response
 * payload is an Integer.
 */
package com.obnelor.consignor.network.request;

public class DeliveryCargoRequest {

    public int cargoNumber;
    public String cargoPackageType;
    public int cargoType;
    public String cargoName;
    public double volume;
    public double weight;
    public int freight;
    public String remark;

    public int departure;

    public int destination;
}
