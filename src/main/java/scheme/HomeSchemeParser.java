/*
 * Builds the HomeActivity Intent for a routed Uri, taking the tab to open from its push_scheme_tab
 * query value.
 */
package scheme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.obnelor.consignor.ui.activity.HomeActivity;
import com.obnelor.lib_common.scheme.parser.ISchemeParser;
import com.obnelor.lib_common.utils.NumberUtil;

import constant.Constants;

public class HomeSchemeParser implements ISchemeParser {
    /**
     * 跳转主页特定页面
     *
     * @param data 对应路由数据
     */
    @Override
    public Intent parse(Context context, @NonNull Uri data) {
        // The tab text is converted by NumberUtil.getInteger, so a missing parameter reaches that
        // method as null, and its result for null becomes the tab.
        return HomeActivity.buildIntent(context, NumberUtil.getInteger(data.getQueryParameter(Constants.PUSH_SCHEME_TAB_KEY)));
    }
}
