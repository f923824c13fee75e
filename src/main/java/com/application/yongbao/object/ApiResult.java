/*
 * Immutable outcome of one network call as it reaches CustomCallBack.NetworkCallback: response
 * code, parsed JSON body, API name, domain and response time, each fixed at construction.
 * DiscoveryTest builds instances by hand with a null body to drive ApiManager.onNetworkResult
 * directly.
 */
package com.application.yongbao.object;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

public class ApiResult {

    private final int mResponseCode;
    private final JSONObject mJsonObj;
    private final String mApiName;
    private final String mDomain;
    private final String mResponseTime;

    public ApiResult(int responseCode, String responseMsg, Map<String, List<String>> headerMap,
                     Exception exception, JSONObject jsonObj, String apiName, String domain,
                     String responseTime) {
        mResponseCode = responseCode;
        mJsonObj = jsonObj;
        mApiName = apiName;
        mDomain = domain;
        mResponseTime = responseTime;
    }

    public int getResponseCode() {
        return mResponseCode;
    }

    public JSONObject getJsonObj() {
        return mJsonObj;
    }

    public String getApiName() {
        return mApiName;
    }

    public String getDomain() {
        return mDomain;
    }

    public String getResponseTime() {
        return mResponseTime;
    }
}
