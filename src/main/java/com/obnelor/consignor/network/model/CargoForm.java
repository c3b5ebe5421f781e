/*
 * Fields shared by ExistCargo and NewCargo, so both assign requests send the same cargo payload;
 * subclasses add only identity or route.
 */
package com.obnelor.consignor.network.model;

/**
 * The cargo fields the assign form sends, for both an existing and a new cargo. freight is in
 * cents, as text.
 */
public abstract class CargoForm {

    public String cargoName;
    public int cargoNumber;
    public String cargoPackageType;
    public String cargoType;
    public double weight;
    public double volume;
    public String freight;
    public String remark;
}
