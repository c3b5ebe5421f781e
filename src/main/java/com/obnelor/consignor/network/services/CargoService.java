/*
 * Retrofit interface declaring the shipper-side HTTP endpoints for cargo lists, order assignment,
 * line search and cargo upkeep. Each method only builds a Call, and nothing is sent until the
 * caller executes or enqueues it. Every reply arrives wrapped in BaseResponse. The assignment
 * calls share a line id, but in two forms: initAssign, checkPunctuality and calArriveTime take it
 * as a long query parameter, while the assign request bodies carry it as a String lineId.
 */
package com.obnelor.consignor.network.services;

import com.obnelor.consignor.network.model.AssignModel;
import com.obnelor.consignor.network.model.CargoListModel;
import com.obnelor.consignor.network.model.CheckPunctualityModel;
import com.obnelor.consignor.network.model.InitAssignModel;
import com.obnelor.consignor.network.model.SearchLineListModel;
import com.obnelor.consignor.network.model.SearchModel;
import com.obnelor.consignor.network.request.AssignExistCargoRequest;
import com.obnelor.consignor.network.request.AssignNewCargoRequest;
import com.obnelor.consignor.network.request.CalArriveTimeModel;
import com.obnelor.consignor.network.request.CargoIdRequest;
import com.obnelor.consignor.network.request.CargoListRequest;
import com.obnelor.consignor.network.request.DeliveryCargoRequest;
import com.obnelor.consignor.network.request.SearchLineListRequest;
import com.obnelor.consignor.network.request.SearchRequest;
import com.obnelor.lib_common.network.response.BaseResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface CargoService {
    @POST("/bluewhale-shipper/cargo/private/list")
    Call<BaseResponse<CargoListModel>> list(@Body CargoListRequest request);

    @GET("/bluewhale-shipper/order/checkPunctuality")
    Call<BaseResponse<CheckPunctualityModel>> checkPunctuality(@Query("lineId") long lineId);

    @GET("/bluewhale-shipper/order/initAssign")
    Call<BaseResponse<InitAssignModel>> initAssign(@Query("lineId") long lineId);

    /**
     * This is the same endpoint as above with an extra cargoId query parameter; the one-argument
     * form leaves cargoId out of the URL entirely.
     */
    @GET("/bluewhale-shipper/order/initAssign")
    Call<BaseResponse<InitAssignModel>> initAssign(@Query("lineId") long lineId, @Query("cargoId") long cargoId);

    /**
     * The query names deliveryDay and dayTimeType match the fields of the assign request bodies,
     * so the same values can feed both calls.
     */
    @GET("/bluewhale-shipper/order/calArriveTime")
    Call<BaseResponse<CalArriveTimeModel>> calArriveTime(@Query("deliveryDay") String day, @Query("dayTimeType") int time, @Query("lineId") long lineId);

    @POST("/bluewhale-shipper/order/assignExistCargo")
    Call<BaseResponse<AssignModel>> assignExistCargo(@Body AssignExistCargoRequest request);

    @POST("/bluewhale-shipper/order/assignNewCargo")
    Call<BaseResponse<AssignModel>> assignNewCargo(@Body AssignNewCargoRequest request);

    @POST("/bluewhale-shipper/cargo/private/delivery")
    Call<BaseResponse<Integer>> deliveryCargo(@Body DeliveryCargoRequest request);

    @POST("/bluewhale-shipper/cargo/private/assign/line/search")
    Call<BaseResponse<SearchModel>> search(@Body SearchRequest request);

    /**
     * delete and refresh share CargoIdRequest, and both return a Boolean payload.
     */
    @POST("/bluewhale-shipper/cargo/private/delete")
    Call<BaseResponse<Boolean>> delete(@Body CargoIdRequest request);

    @POST("/bluewhale-shipper/line/searchLineList")
    Call<BaseResponse<SearchLineListModel>> searchLineList(@Body SearchLineListRequest request);

    @POST("/bluewhale-shipper/cargo/private/refresh")
    Call<BaseResponse<Boolean>> refresh(@Body CargoIdRequest request);
}
