package com.obnelor.consignor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obnelor.consignor.network.api.ConsignorApi;
import com.obnelor.consignor.network.model.CheckPunctualityModel;
import com.obnelor.consignor.network.model.SearchLineItemModel;
import com.obnelor.consignor.network.model.SearchLineListModel;
import com.obnelor.consignor.network.request.SearchLineListRequest;
import com.obnelor.lib_common.network.callback.YddCallback;
import com.obnelor.lib_common.network.response.BaseResponse;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class NetworkRulesTest extends AppTestBase {

    static class Rec<T> extends YddCallback<T> {
        T data;
        String msg;
        int code;
        boolean success;
        boolean noNet;
        boolean done;

        @Override
        public void onSuccess(T data) {
            this.data = data;
            success = true;
        }

        @Override
        public void onFail(String msg, int code) {
            this.msg = msg;
            this.code = code;
        }

        @Override
        protected void inVaibleNet() {
            noNet = true;
            super.inVaibleNet();
        }

        @Override
        public void onComplete() {
            done = true;
        }
    }

    private static <T> Rec<T> call(Call<BaseResponse<T>> call) throws Exception {
        final Rec<T> rec = new Rec<>();
        call.enqueue(rec);
        waitFor(() -> rec.done);
        return rec;
    }

    // Code 0 -> onSuccess, other code -> onFail(msg, code), no connection -> inVaibleNet's toast; onComplete each time.
    @Test
    public void callbackBranches() throws Exception {
        Rec<CheckPunctualityModel> ok = call(ConsignorApi.checkPunctuality(101));
        assertTrue(ok.success);
        assertEquals(1, ok.data.punctuality);
        Rec<CheckPunctualityModel> fail = call(ConsignorApi.checkPunctuality(999));
        assertFalse(fail.success);
        assertEquals("专线不存在", fail.msg);
        assertEquals(220003, fail.code);
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        closed.close();
        System.setProperty("consignor.api.url", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        Rec<CheckPunctualityModel> net = call(ConsignorApi.checkPunctuality(101));
        assertTrue(net.noNet);
        assertFalse(net.success);
        assertNull(net.msg);
        assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
    }

    // Lines under the departure/destination areas (0 = everywhere), in each of the six orders.
    @Test
    public void lineSearchFiltersAndOrders() throws Exception {
        String[] orders = {"101,124,104,112,119,113,105", "101,124,104,112,119,113,105",
                "113,104,105,119,112,101,124", "113,105,119,104,112,101,124",
                "101,124,105,113,119,104,112", "104,101,124,119,112,113,105"};
        for (int i = 0; i < orders.length; i++) {
            assertEquals("orderBy " + (i + 1), orders[i], ids(search(330100, 310000, i + 1, 1, 10)));
        }
        assertEquals("127,126", ids(search(320000, 0, 1, 1, 10)));
    }

    // Pages of pageSize with hasNext/nextPageNo; a later page needs a signed-in telephone (220009).
    @Test
    public void lineSearchPagesAndAsksSignInAfterFirstPage() throws Exception {
        Rec<SearchLineListModel> first = search(330100, 310000, 1, 1, 3);
        assertEquals("101,124,104", ids(first));
        assertEquals(1, first.data.hasNext);
        assertEquals(2, first.data.nextPageNo);
        Rec<SearchLineListModel> signedOut = search(330100, 310000, 1, 2, 3);
        assertEquals(220009, signedOut.code);
        assertNull(signedOut.data);
        signIn("13900000000");
        Rec<SearchLineListModel> last = search(330100, 310000, 1, 3, 3);
        assertEquals("105", ids(last));
        assertEquals(0, last.data.hasNext);
    }

    private static Rec<SearchLineListModel> search(int departure, int destination, int orderBy, int pageNo,
            int pageSize) throws Exception {
        SearchLineListRequest r = new SearchLineListRequest();
        r.departure = departure;
        r.destination = destination;
        r.orderBy = orderBy;
        r.pageNo = pageNo;
        r.pageSize = pageSize;
        r.latitude = "30.27";
        r.longitude = "120.15";
        return call(ConsignorApi.searchLineList(r));
    }

    private static String ids(Rec<SearchLineListModel> rec) {
        List<String> ids = new ArrayList<>();
        for (SearchLineItemModel line : rec.data.dataList) {
            ids.add(line.id);
        }
        return String.join(",", ids);
    }
}
