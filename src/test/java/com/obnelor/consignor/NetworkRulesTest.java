/*
 * Checks how YddCallback sorts a response. Code 0 reaches onSuccess with the data, and any other
 * code reaches onFail with the server's message and code. A refused connection reaches
 * onNetworkUnavailable, whose base version shows a toast. Rec records each callback in fields;
 * call enqueues a request and polls until onComplete has set done, so every branch must end in
 * onComplete for the helper to return.
 */
package com.obnelor.consignor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obnelor.consignor.network.api.ConsignorApi;
import com.obnelor.consignor.network.model.CheckPunctualityModel;
import com.obnelor.lib_common.network.callback.YddCallback;
import com.obnelor.lib_common.network.response.BaseResponse;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;

import retrofit2.Call;

public class NetworkRulesTest extends AppTestBase {

    /**
     * Keeps what each callback delivered so a test can read the branch taken afterwards;
     * onNetworkUnavailable still calls super so the toast appears.
     */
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
        protected void onNetworkUnavailable() {
            noNet = true;
            super.onNetworkUnavailable();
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

    // Code 0 -> onSuccess, other code -> onFail(msg, code), no connection -> onNetworkUnavailable's toast; onComplete each time.
    @Test
    public void callbackBranches() throws Exception {
        // Cargo 101 comes back with code 0, and 999 with a failure code and message.
        Rec<CheckPunctualityModel> ok = call(ConsignorApi.checkPunctuality(101));
        assertTrue(ok.success);
        assertEquals(1, ok.data.punctuality);
        Rec<CheckPunctualityModel> fail = call(ConsignorApi.checkPunctuality(999));
        assertFalse(fail.success);
        assertEquals("专线不存在", fail.msg);
        assertEquals(220003, fail.code);
        // Binding port 0 takes a free local port and closing it at once leaves an address that
        // refuses connections; the system property then points the API base url there, so the next
        // call fails before any response.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        closed.close();
        System.setProperty("consignor.api.url", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        Rec<CheckPunctualityModel> net = call(ConsignorApi.checkPunctuality(101));
        assertTrue(net.noNet);
        assertFalse(net.success);
        // The network branch calls neither onSuccess nor onFail, so msg stays null.
        assertNull(net.msg);
        assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
    }
}
