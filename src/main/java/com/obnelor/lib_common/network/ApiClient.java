/*
 * Creates Retrofit service proxies from one shared Retrofit instance. Each create asks InitUtil
 * for the current API base url and rebuilds the instance when that url differs from the one it was
 * built with. Every request gets client-info and telephone headers, and every callback is
 * delivered on the main thread.
 */
package com.obnelor.lib_common.network;

import android.os.Handler;
import android.os.Looper;

import com.obnelor.lib_common.account.tools.LoginCookies;
import com.obnelor.lib_common.init.InitUtil;
import com.ymm.lib.commonbusiness.ymmbase.network.interceptor.HeaderInterceptor;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit of the app. It is built on first use and built again when the base url
 * setting has changed since.
 */
public class ApiClient {

    /**
     * Both fields change together under the lock of getRetrofit.
     */
    private static Retrofit retrofit;
    private static String retrofitBaseUrl;

    /**
     * A proxy keeps the Retrofit it came from, so one created before a url change still calls the
     * old url.
     */
    public static <T> T create(Class<T> service) {
        return getRetrofit().create(service);
    }

    private static synchronized Retrofit getRetrofit() {
        String baseUrl = InitUtil.getApiBaseUrl();
        if (retrofit == null || !baseUrl.equals(retrofitBaseUrl)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            // The headers are read for each request, so a changed telephone value
                            // is sent without rebuilding the client.
                            Request request = chain.request().newBuilder()
                                    .header("client-info", HeaderInterceptor.getInstance().getClientInfo())
                                    .header("telephone", LoginCookies.getTelephone())
                                    .build();
                            return chain.proceed(request);
                        }
                    })
                    .build();
            // Callbacks are posted to the main looper, so YddCallback and its subclasses may touch
            // views directly.
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            mainHandler.post(command);
                        }
                    })
                    .build();
            retrofitBaseUrl = baseUrl;
        }
        return retrofit;
    }
}
