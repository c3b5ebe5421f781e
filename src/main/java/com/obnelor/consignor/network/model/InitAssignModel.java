/*
 * Returned by both ConsignorApi.initAssign overloads; lineInfo shares SearchLineItemModel with the
 * line list, so the same price getters apply.
 */
package com.obnelor.consignor.network.model;

/**
 * What the assign form starts from: the line, the cargo when one was given, and the two protocol
 * pages.
 */
public class InitAssignModel {

    public SearchLineItemModel lineInfo;
    public CargoItemModel cargoInfo;
    public String punctualityALink;
    public String transportALink;
}
