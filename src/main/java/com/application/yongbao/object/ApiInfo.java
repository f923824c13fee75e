/*
 * Immutable description of one API request: the target URL, the HTTP method, the request body and
 * a flag for JSON data, plus the API name, a version string, a session id and the CustomCallBack
 * that receives the outcome. Every field is final and set once in the constructor. The getters
 * return the stored references unchanged, so a CustomCallBack passed in is shared with the caller.
 */
package com.application.yongbao.object;

import com.application.yongbao.util.CustomCallBack;

import java.net.URL;

public class ApiInfo {

    private final String mApiName;
    private final URL mUrl;
    private final String mMethod;
    private final boolean mJsonData;
    private final String mData;
    private final String mVersion;
    private final String mSessionId;
    private final CustomCallBack mCustomCallBack;

    public ApiInfo(String apiName, URL url, String method, boolean jsonData, String data,
                   String version, String sessionId, CustomCallBack customCallBack) {
        mApiName = apiName;
        mUrl = url;
        mMethod = method;
        mJsonData = jsonData;
        mData = data;
        mVersion = version;
        mSessionId = sessionId;
        mCustomCallBack = customCallBack;
    }

    public String getApiName() {
        return mApiName;
    }

    public URL getUrl() {
        return mUrl;
    }

    public String getMethod() {
        return mMethod;
    }

    public boolean isJsonData() {
        return mJsonData;
    }

    public String getData() {
        return mData;
    }

    public String getVersion() {
        return mVersion;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public CustomCallBack getCustomCallBack() {
        return mCustomCallBack;
    }
}
