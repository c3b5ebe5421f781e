/*
 * Builds the ExpressAssignActivity Intent from a routed Uri's lineId and cargoId query values,
 * each turned into an int.
 */
package scheme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.obnelor.consignor.ui.activity.ExpressAssignActivity;
import com.obnelor.lib_common.scheme.parser.ISchemeParser;
import com.obnelor.lib_common.utils.NumberUtil;

public class ExpressAssignSchemeParser implements ISchemeParser {

    private static final String lineIdParam = "lineId";
    private static final String cargoIdParam = "cargoId";


    /**
     * @param data 对应路由数据
     */
    @Override
    public Intent parse(Context context, @NonNull Uri data) {
        String lineId = data.getQueryParameter(lineIdParam);
        String cargoId = data.getQueryParameter(cargoIdParam);
        // Both ids go through NumberUtil.getInteger, so that method decides what a missing or
        // non-numeric value becomes, and cargoId is held to the int range here.
        int lineIdInt = NumberUtil.getInteger(lineId);
        int cargoIdInt = NumberUtil.getInteger(cargoId);
        return ExpressAssignActivity.buildIntent(context, lineIdInt, cargoIdInt);
    }
}
