/*
 * Builds the ExpressSearchActivity Intent from a routed Uri's cargoId query value, which is parsed
 * as a long.
 */
package scheme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.obnelor.consignor.ui.activity.ExpressSearchActivity;
import com.obnelor.lib_common.scheme.parser.ISchemeParser;

import constant.Constants;

public class ExpressSearchSchemeParser implements ISchemeParser {

    private static final String cargoIdParam = "cargoId";

    /**
     * @param data 对应路由数据
     */
    @Override
    public Intent parse(Context context, @NonNull Uri data) {
        String cargoIdText = data.getQueryParameter(cargoIdParam);
        // A missing or non-numeric cargoId opens the search for no cargo (-1), as
        // ExpressAssignSchemeParser reads it.
        long cargoId;
        try {
            // parseLong neither trims nor accepts overflow: "42" gives 42, while " 42" or any
            // value above 9223372036854775807 throws and lands in the catch.
            cargoId = Long.parseLong(cargoIdText);
        } catch (NumberFormatException e) {
            // The int -1 widens to the long -1.
            cargoId = Constants.INVALID_VALUE;
        }
        return ExpressSearchActivity.buildIntent(context, cargoId);
    }
}
