/*
 * The punctuality check ConsignorApi.checkPunctuality returns for one line.
 */
package com.obnelor.consignor.network.model;

public class CheckPunctualityModel {

    public int punctuality;
    public String hint;
}
