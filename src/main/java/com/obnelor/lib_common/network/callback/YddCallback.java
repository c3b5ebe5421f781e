/*
 * A Retrofit callback that turns a BaseResponse into one of three outcomes for the subclass. It
 * then always ends with onComplete, so cleanup such as hiding a spinner belongs there.
 */
package com.obnelor.lib_common.network.callback;

import com.obnelor.lib_common.network.response.BaseResponse;
import com.ymm.lib.commonbusiness.ymmbase.util.ContextUtil;
import com.ymm.lib.commonbusiness.ymmbase.util.ToastUtil;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Unwraps the envelope: code 0 goes to onSuccess(data), any other code or an HTTP error to
 * onFail(msg, code), no connection to onNetworkUnavailable(). onComplete() runs last in every case.
 */
public abstract class YddCallback<T> implements Callback<BaseResponse<T>> {

    @Override
    public void onResponse(Call<BaseResponse<T>> call, Response<BaseResponse<T>> response) {
        BaseResponse<T> body = response.body();
        // A non-2xx status or an empty body goes to onFail with the HTTP message and status code,
        // e.g. "Not Found" and 404.
        if (response.isSuccessful() && body != null) {
            if (body.code == 0) {
                onSuccess(body.data);
            } else {
                onFail(body.msg, body.code);
            }
        } else {
            onFail(response.message(), response.code());
        }
        onComplete();
    }

    @Override
    public void onFailure(Call<BaseResponse<T>> call, Throwable t) {
        // Any IOException, timeouts included, counts as no network; other throwables reach onFail
        // with code -1.
        if (t instanceof IOException) {
            onNetworkUnavailable();
        } else {
            onFail(t.getMessage(), -1);
        }
        onComplete();
    }

    public abstract void onSuccess(T data);

    public void onFail(String msg, int code) {
    }

    public void onComplete() {
    }

    /**
     * A subclass that overrides this keeps the toast only by calling super.
     */
    protected void onNetworkUnavailable() {
        ToastUtil.showToast(ContextUtil.get(), "网络连接失败，请检查网络");
    }
}
