package com.obnelor.consignor.network.model;

/**
 * The cargo part of an assign-existing-cargo request. freight is in cents, as text.
 */
public class ExistCargo {

    public String cargoId;
    public String cargoName;
    public int cargoNumber;
    public String cargoPackageType;
    public String cargoType;
    public double weight;
    public double volume;
    public String freight;
    public String remark;
}
