package scheme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.obnelor.consignor.ui.activity.ExpressSearchActivity;
import com.obnelor.lib_common.scheme.parser.ISchemeParser;

public class ExpressSearchSchemeParser implements ISchemeParser {

    private static final String cargoIdParam = "cargoId";

    /**
     * @param data 对应路由数据
     */
    @Override
    public Intent parse(Context context, @NonNull Uri data) {
        String cargoIdText = data.getQueryParameter(cargoIdParam);
        // Long.parseLong throws NumberFormatException when cargoId is missing or not a number, so
        // such a route fails here.
        long cargoId = Long.parseLong(cargoIdText);
        return ExpressSearchActivity.buildIntent(context, cargoId);
    }
}
