/*
 * One page of cargo as ConsignorApi.list returns it, with paging hints.
 */
package com.obnelor.consignor.network.model;

import java.util.List;

public class CargoListModel {

    public List<CargoItemModel> cargoList;
    /**
     * 1 when another page follows.
     */
    public int hasNext;
    public int nextPageNo;
}
