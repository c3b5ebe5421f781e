/*
 * Wraps the calls of CommonService. Each call builds a fresh service proxy through ApiClient, so
 * it follows the current base url; callers enqueue the returned Call.
 */
package com.obnelor.lib_common.network;

import com.obnelor.lib_common.network.model.RecommendCityModel;
import com.obnelor.lib_common.network.response.BaseResponse;
import com.obnelor.lib_common.ui.model.ExpressAdInfo;

import java.util.List;

import retrofit2.Call;

/**
 * lib_common's own calls: unread message count, recommended city, home ads.
 */
public class CommonApi {

    private static CommonService service() {
        return ApiClient.create(CommonService.class);
    }

    public static Call<BaseResponse<Integer>> unreadCount() {
        return service().unreadCount();
    }

    /**
     * Both coordinates arrive as text, as LocationInfo gives them, and are sent as the latitude
     * and longitude query parameters.
     */
    public static Call<BaseResponse<RecommendCityModel>> recommendCity(String lat, String lon) {
        return service().recommendCity(lat, lon);
    }

    public static Call<BaseResponse<List<ExpressAdInfo>>> adList() {
        return service().adList();
    }
}
