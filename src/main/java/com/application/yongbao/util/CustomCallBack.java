/*
 * Bundles two optional listeners for ApiManager: ApiCallback receives a success flag, the API name
 * and result text, and NetworkCallback receives the whole ApiResult. Either may stay null, and
 * KeepSessionService passes an instance with neither set.
 */
package com.application.yongbao.util;

import com.application.yongbao.object.ApiResult;

public class CustomCallBack {

    public interface ApiCallback {
        void onApiResult(boolean isSuccess, String api, String result);
    }

    public interface NetworkCallback {
        void onNetworkResult(ApiResult apiResult);
    }

    private ApiCallback mApiCallback;
    private NetworkCallback mNetworkCallback;

    public ApiCallback getApiCallback() {
        return mApiCallback;
    }

    public void setApiCallback(ApiCallback apiCallback) {
        mApiCallback = apiCallback;
    }

    public NetworkCallback getNetworkCallback() {
        return mNetworkCallback;
    }

    public void setNetworkCallback(NetworkCallback networkCallback) {
        mNetworkCallback = networkCallback;
    }
}
