/*
 * Static entry points to the cargo endpoints: each method gets a CargoService from ApiClient and
 * returns its Retrofit Call unsent, so the caller chooses execute or enqueue and unwraps the
 * BaseResponse. No state is kept here; every call asks ApiClient for the service again.
 */
package com.obnelor.consignor.network.api;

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
import com.obnelor.consignor.network.services.CargoService;
import com.obnelor.lib_common.network.ApiClient;
import com.obnelor.lib_common.network.response.BaseResponse;

import retrofit2.Call;

/**
 * One call per CargoService method, on the app's one Retrofit.
 */
public class ConsignorApi {

    /**
     * Fetched anew for each request; this class keeps no reference to the service.
     */
    private static CargoService service() {
        return ApiClient.create(CargoService.class);
    }

    /**
     * Fetches one page of cargo; CargoListModel.hasNext and nextPageNo tell the caller whether and
     * what to request next.
     */
    public static Call<BaseResponse<CargoListModel>> list(CargoListRequest request) {
        return service().list(request);
    }

    public static Call<BaseResponse<CheckPunctualityModel>> checkPunctuality(long lineId) {
        return service().checkPunctuality(lineId);
    }

    /**
     * Takes no cargo id; InitAssignModel ties cargoInfo to a given cargo, so use the overload
     * below to start from an existing cargo.
     */
    public static Call<BaseResponse<InitAssignModel>> initAssign(long lineId) {
        return service().initAssign(lineId);
    }

    public static Call<BaseResponse<InitAssignModel>> initAssign(long lineId, long cargoId) {
        return service().initAssign(lineId, cargoId);
    }

    /**
     * Passes day, time and lineId straight through; their formats are whatever CargoService
     * declares.
     */
    public static Call<BaseResponse<CalArriveTimeModel>> calArriveTime(String day, int time, long lineId) {
        return service().calArriveTime(day, time, lineId);
    }

    public static Call<BaseResponse<AssignModel>> assignExistCargo(AssignExistCargoRequest request) {
        return service().assignExistCargo(request);
    }

    public static Call<BaseResponse<AssignModel>> assignNewCargo(AssignNewCargoRequest request) {
        return service().assignNewCargo(request);
    }

    /**
     * The response body is a bare Integer inside the BaseResponse.
     */
    public static Call<BaseResponse<Integer>> deliveryCargo(DeliveryCargoRequest request) {
        return service().deliveryCargo(request);
    }

    public static Call<BaseResponse<SearchModel>> search(SearchRequest request) {
        return service().search(request);
    }

    /**
     * delete and refresh take the same CargoIdRequest and differ only in the endpoint; both answer
     * a Boolean.
     */
    public static Call<BaseResponse<Boolean>> delete(CargoIdRequest request) {
        return service().delete(request);
    }

    public static Call<BaseResponse<SearchLineListModel>> searchLineList(SearchLineListRequest request) {
        return service().searchLineList(request);
    }

    public static Call<BaseResponse<Boolean>> refresh(CargoIdRequest request) {
        return service().refresh(request);
    }
}
