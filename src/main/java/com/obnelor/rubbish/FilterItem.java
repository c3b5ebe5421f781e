package com.obnelor.rubbish;

/**
 * One choice of a FilterPopup: the label shown and the value it stands for.
 */
public class FilterItem {
    private final String label;
    private final String value;

    public FilterItem(String label, String value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    /**
     * The item meaning no filter: label 不限, empty value.
     */
    public static FilterItem createDefault() {
        return new FilterItem("不限", "");
    }
}
