/*
 * Turns a routed Uri into the Intent for AssignSuccessActivity, passing on its order_detail_url
 * query value; a missing parameter makes getQueryParameter return null, and that null is passed
 * on.
 */
package scheme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.obnelor.consignor.ui.activity.AssignSuccessActivity;
import com.obnelor.lib_common.scheme.parser.ISchemeParser;

import constant.Constants;

public class AssignSuccessSchemeParser implements ISchemeParser {

    @Override
    public Intent parse(Context context, @NonNull Uri data) {
        return AssignSuccessActivity.buildIntent(context,data.getQueryParameter(Constants.ORDER_DETAIL_URL_KEY));
    }

}
