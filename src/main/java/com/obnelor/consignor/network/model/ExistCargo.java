/*
 * Adds the cargo's id, as text, to the shared CargoForm fields.
 */
package com.obnelor.consignor.network.model;

/**
 * The cargo part of an assign-existing-cargo request.
 */
public class ExistCargo extends CargoForm {

    public String cargoId;
}
