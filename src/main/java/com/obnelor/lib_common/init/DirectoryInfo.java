/*
 * Supplies the option lists the cargo forms offer. Cargo types come from constants; names, package
 * types and remark tags come from string-array resources. Each list is copied into a new
 * ArrayList, so a caller may edit its own list freely.
 */
package com.obnelor.lib_common.init;

import com.obnelor.consignor.R;
import com.ymm.lib.commonbusiness.ymmbase.util.ContextUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import constant.Constants;

/**
 * The fixed choice lists of the cargo forms. Each call returns a new list.
 */
public class DirectoryInfo {

    /**
     * Heavy, light, heavy-light; a type's code is its index + 1.
     */
    public static List<String> getCargoType() {
        // The order here fixes the codes, e.g. LIGHT sits at index 1 and so has code 2.
        return new ArrayList<>(Arrays.asList(Constants.CargoType.HEAVY, Constants.CargoType.LIGHT,
                Constants.CargoType.HEAVY_LIGHT));
    }

    public static List<String> getCargoName() {
        return getArray(R.array.cargo_names);
    }

    public static List<String> getCargoPackageType() {
        return getArray(R.array.cargo_package_types);
    }

    public static List<String> getRemarkTags() {
        return getArray(R.array.remark_tags);
    }

    /**
     * Keeps the order the items have in the resource array.
     */
    private static List<String> getArray(int arrayRes) {
        return new ArrayList<>(Arrays.asList(ContextUtil.get().getResources().getStringArray(arrayRes)));
    }
}
