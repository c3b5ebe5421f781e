/*
 * Request body that CargoService.assignNewCargo posts; it has the same fields as the
 * existing-cargo request but carries a NewCargo.
 */
package com.obnelor.consignor.network.request;

import com.obnelor.consignor.network.model.NewCargo;

public class AssignNewCargoRequest {

    public String lineId;
    public String deliveryDay;
    public int dayTimeType;
    public int punctuality;
    public NewCargo cargo;
}
