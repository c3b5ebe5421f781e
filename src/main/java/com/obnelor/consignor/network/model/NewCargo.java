package com.obnelor.consignor.network.model;

/**
 * The cargo part of an assign-new-cargo request. freight is in cents, as text.
 */
public class NewCargo {

    public String cargoName;
    public int cargoNumber;
    public String cargoPackageType;
    public String cargoType;
    public double weight;
    public double volume;
    public String freight;
    public String remark;
    public int departure;
    public int destination;
}
