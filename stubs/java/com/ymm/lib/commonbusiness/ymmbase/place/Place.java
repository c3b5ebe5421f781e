// Stand-in for the place model of the YMM common-business library (com.ymm.lib.commonbusiness.ymmbase.place),
// which is not served by any registry. One row of src/main/assets/places.json.
package com.ymm.lib.commonbusiness.ymmbase.place;

public class Place {
    private int code;
    private String shortName;
    private int parentCode;
    private int depth;

    public int getCode() {
        return code;
    }

    public String getShortName() {
        return shortName;
    }

    public int getParentCode() {
        return parentCode;
    }

    /**
     * 1 province, 2 city, 3 district.
     */
    public int getDepth() {
        return depth;
    }
}
