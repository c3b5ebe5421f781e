package com.obnelor.consignor.network.model;

/**
 * A published cargo as the cargo lists and the assign form read it. freight is in cents.
 */
public class CargoItemModel {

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
    public int departure;
    public int destination;

    public String getDepartureCity() {
        return PlaceNames.city(departure);
    }

    public String getDepartureDistrict() {
        return PlaceNames.district(departure);
    }

    public String getDestinationCity() {
        return PlaceNames.city(destination);
    }

    public String getDestinationDistrict() {
        return PlaceNames.district(destination);
    }

    public String getDepartureCityInList() {
        return getDepartureCity();
    }

    public String getDepartureDistrictInList() {
        return getDepartureDistrict();
    }

    public String getDestinationCityInList() {
        return getDestinationCity();
    }

    public String getDestinationDistrictInList() {
        return getDestinationDistrict();
    }
}
