/*
 * One entry of SearchModel.lineList, with place codes kept as raw ints.
 */
package com.obnelor.consignor.network.model;

/**
 * A line of a company found by phone.
 */
public class LineInfo {

    public long lineId;
    public int punctuality;
    public int direct;
    public int departure;
    public int destination;
}
