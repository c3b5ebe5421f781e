// Stand-in for ServiceCall of the Xiwei common-business library (com.xiwei.commonbusiness.servicecall),
// which is not served by any registry. The customer-service phone number is the app's string resource
// service_phone.
package com.xiwei.commonbusiness.servicecall;

import com.obnelor.consignor.R;
import com.ymm.lib.commonbusiness.ymmbase.util.ContextUtil;

public class ServiceCall {

    public static String getServiceCall() {
        return ContextUtil.get().getString(R.string.service_phone);
    }
}
