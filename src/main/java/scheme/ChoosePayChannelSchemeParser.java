/*
 * Maps a routed Uri's money, title, orderId and bizType query values, decoded but otherwise
 * unchanged, into the Intent for ChoosePayChannelActivity.
 */
package scheme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.obnelor.lib_common.scheme.parser.ISchemeParser;
import com.obnelor.lib_wallet.ui.activity.ChoosePayChannelActivity;

public class ChoosePayChannelSchemeParser implements ISchemeParser {

    private static final String moneyParam = "money";
    private static final String titleParam = "title";
    private static final String orderIdParam = "orderId";
    private static final String bizTypeParam = "bizType";

    @Override
    public Intent parse(Context context, @NonNull Uri data) {
        String money = data.getQueryParameter(moneyParam);
        String title = data.getQueryParameter(titleParam);
        String orderId = data.getQueryParameter(orderIdParam);
        String bizType = data.getQueryParameter(bizTypeParam);

        // All four are Strings passed by position, so swapping two still compiles; a missing one
        // arrives as null, so ?money=10&title=a leaves orderId and bizType null.
        return ChoosePayChannelActivity.buildIntent(context, money, title, orderId, bizType);
    }
}
