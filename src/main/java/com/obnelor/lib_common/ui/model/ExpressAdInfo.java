/*
 * Gson fills one element of the ad list's data into these fields.
 */
package com.obnelor.lib_common.ui.model;

/**
 * One home ad: its text (context), text color ("#rrggbb", may be empty) and the page it opens.
 */
public class ExpressAdInfo {
    public String color;
    public String context;
    public String link;
}
