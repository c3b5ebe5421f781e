/*
 * Gets departure, destination and their place-name getters from PlaceCodes. Types differ from
 * CargoForm: here cargoType is a number and cargoNumber is text.
 */
package com.obnelor.consignor.network.model;

/**
 * A published cargo as the cargo lists and the assign form read it. freight is in cents.
 */
public class CargoItemModel extends PlaceCodes {

    public long cargoId;
    public String cargoName;
    public int cargoType;
    public String cargoTypeDesc;
    public String cargoNumber;
    public String cargoPackageType;
    public double weight;
    public double volume;
    public int freight;
    public String remark;
    public String timeInterval;
}
