/*
 * Response data of CargoService.calArriveTime, holding the computed arrival time.
 */
package com.obnelor.consignor.network.request;

public class CalArriveTimeModel {

    public String arriveTime;
}
