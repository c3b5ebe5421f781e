/*
 * Declares the Retrofit endpoints whose answers all come wrapped in the BaseResponse envelope.
 */
package com.obnelor.lib_common.network;

import com.obnelor.lib_common.network.model.RecommendCityModel;
import com.obnelor.lib_common.network.response.BaseResponse;
import com.obnelor.lib_common.ui.model.ExpressAdInfo;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface CommonService {
    /**
     * The paths start with a slash, so Retrofit resolves them against the host of the base url and
     * drops any path the base url carries.
     */
    @GET("/bluewhale-shipper/message/unreadCount")
    Call<BaseResponse<Integer>> unreadCount();

    @GET("/bluewhale-shipper/city/recommend")
    Call<BaseResponse<RecommendCityModel>> recommendCity(@Query("latitude") String lat, @Query("longitude") String lon);

    @GET("/bluewhale-shipper/ad/list")
    Call<BaseResponse<List<ExpressAdInfo>>> adList();
}
