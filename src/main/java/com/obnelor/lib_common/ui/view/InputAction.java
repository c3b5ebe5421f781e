/*
 * A callback a form field runs to start taking its value.
 */
package com.obnelor.lib_common.ui.view;

/**
 * Starts the input of one form field, for example by opening an InputWithTagDialog.
 */
public interface InputAction {
    void onInput();
}
