// Stand-in for the place picker's parameters of the Xiwei city chooser
// (com.xiwei.commonbusiness.citychooser.activity.data), which is not served by any registry.
package com.xiwei.commonbusiness.citychooser.activity.data;

public class PlaceSinglePickerParams {
    /**
     * Show the last picks above the place list.
     */
    public boolean isShowHistory;
    /**
     * The key the last picks are kept under; pickers with the same key share them.
     */
    public String historyPosition;
    /**
     * The caller's style code; the stand-in picker draws one style only.
     */
    public int requiredStyle;
    /**
     * The caller's pick type (1 departure, 2 destination); the stand-in picker treats both alike.
     */
    public int selectType;
}
