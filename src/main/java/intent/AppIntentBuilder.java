/*
 * A single shared builder that turns a Context into Intents for the wallet, home and splash
 * screens, each by delegating to that activity's own static buildIntent.
 */
package intent;

import android.content.Context;
import android.content.Intent;

import com.obnelor.consignor.ui.activity.HomeActivity;
import com.obnelor.consignor.ui.activity.SplashActivity;
import com.obnelor.lib_common.intentbuilder.CommonIntentBuilder;
import com.obnelor.lib_wallet.ui.activity.WalletActivity;

public class AppIntentBuilder extends CommonIntentBuilder {
    private static AppIntentBuilder instance;

    private AppIntentBuilder() {

    }


    /**
     * The instance is created on the first call and reused after that; the private constructor
     * leaves this as the only way to get one.
     */
    public static AppIntentBuilder getInstance() {
        if (instance == null) {
            instance = new AppIntentBuilder();
        }
        return instance;
    }

    /**
     * 打开钱包页面
     */
    public Intent buildWalletIntent(Context context) {
        return WalletActivity.buildIntent(context);
    }


    /**
     * 打开首页面
     */
    public Intent buildHomeIntent(Context context) {
        return HomeActivity.buildIntent(context);
    }


    /**
     * 打开启动页
     */
    public Intent buildSplashIntent(Context context) {
        return SplashActivity.buildIntent(context);
    }


}
