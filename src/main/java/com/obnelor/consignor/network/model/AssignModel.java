/*
 * What the server returns after a cargo is assigned to a line.
 */
package com.obnelor.consignor.network.model;

public class AssignModel {

    public String orderDetailUrl;
    /**
     * A consignor://choosePayChannel route for a pay-first line, else empty.
     */
    public String payUrl;
}
