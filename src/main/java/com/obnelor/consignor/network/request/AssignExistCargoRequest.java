/*
 * Request body that CargoService.assignExistCargo posts to assign an existing cargo to a line.
 */
package com.obnelor.consignor.network.request;

import com.obnelor.consignor.network.model.ExistCargo;

public class AssignExistCargoRequest {

    public String lineId;
    public String deliveryDay;
    public int dayTimeType;
    public int punctuality;
    public ExistCargo cargo;
}
