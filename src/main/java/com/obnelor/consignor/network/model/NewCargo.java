/*
 * A cargo not yet published carries its own route codes with the form.
 */
package com.obnelor.consignor.network.model;

/**
 * The cargo part of an assign-new-cargo request.
 */
public class NewCargo extends CargoForm {

    public int departure;
    public int destination;
}
