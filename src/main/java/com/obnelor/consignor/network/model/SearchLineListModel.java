/*
 * One page of lines as ConsignorApi.searchLineList returns it, with paging hints.
 */
package com.obnelor.consignor.network.model;

import java.util.List;

public class SearchLineListModel {

    public List<SearchLineItemModel> dataList;
    /**
     * 1 when another page follows.
     */
    public int hasNext;
    public int nextPageNo;
}
