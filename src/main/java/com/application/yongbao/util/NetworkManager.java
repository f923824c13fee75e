/*
 * Starts API requests for a caller. Each public method packs the name, URL, GET or POST, body
 * settings, optional version and session id, and the caller's callback into an ApiInfo, then runs
 * it on a new NetworkAsyncTask. Tasks run on the shared thread pool, so several requests can be in
 * flight at once. Their results reach the callback in completion order, each tagged with its API
 * name.
 */
package com.application.yongbao.util;

import android.content.Context;
import android.os.AsyncTask;

import com.application.yongbao.BuildConfig;
import com.application.yongbao.R;
import com.application.yongbao.object.ApiInfo;

import java.net.URL;

public class NetworkManager {

    private final String TAG = this.getClass().getSimpleName();

    /**
     * Holds only the latest request's ApiInfo; each task keeps its own reference, so overwriting
     * this does not affect running tasks.
     */
    private ApiInfo mApiInfo;

    private CustomCallBack mCustomCallBack;

    public NetworkManager(CustomCallBack customCallBack) {
        this.mCustomCallBack = customCallBack;
    }

    public void getRestful(String apiName, URL url) {

        // Null data means no body is written, a null version means no version or User-Agent
        // header, and an empty session id means no cookie.
        mApiInfo = new ApiInfo(apiName, url, ConstantValue.GET, false, null, null, "",  mCustomCallBack);

        // A new task per call because an AsyncTask can execute only once; THREAD_POOL_EXECUTOR
        // avoids the default serial queue.
        new NetworkAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mApiInfo);
    }

    public void getRestfulWithData(String apiName, URL url, boolean jsonData, String data) {

        mApiInfo = new ApiInfo(apiName, url, ConstantValue.GET, jsonData, data, null, "",  mCustomCallBack);

        new NetworkAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mApiInfo);
    }

    public void getRestfulWithHeader(String apiName, URL url, Context mContext) {

        // The version string is the version name followed by the string resource R.string.a.
        String version = BuildConfig.VERSION_NAME + mContext.getResources().getString(R.string.a);
        // The session id from Utility is sent as a cookie when it is not empty.
        String sessionId = Utility.getSessionId(mContext);

        mApiInfo = new ApiInfo(apiName, url, ConstantValue.GET, false, null, version, sessionId,  mCustomCallBack);

        new NetworkAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mApiInfo);
    }

    public void postRestful(String apiName, URL url) {

        mApiInfo = new ApiInfo(apiName, url, ConstantValue.POST, false, null, null, "",  mCustomCallBack);

        new NetworkAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mApiInfo);
    }

    public void postRestfulWithData(String apiName, URL url, boolean jsonData, String data) {

        mApiInfo = new ApiInfo(apiName, url, ConstantValue.POST, jsonData, data, null, "", mCustomCallBack);

        new NetworkAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mApiInfo);
    }

    public void postRestfulWithHeader(String apiName, URL url, Context mContext) {

        String version = BuildConfig.VERSION_NAME + mContext.getResources().getString(R.string.a);
        String sessionId = Utility.getSessionId(mContext);

        mApiInfo = new ApiInfo(apiName, url, ConstantValue.POST, false, null, version, sessionId, mCustomCallBack);

        new NetworkAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mApiInfo);
    }

    public void postRestfulWithDataHeader(String apiName, URL url, boolean jsonData, String data, Context mContext) {

        String version = BuildConfig.VERSION_NAME + mContext.getResources().getString(R.string.a);
        String sessionId = Utility.getSessionId(mContext);

        mApiInfo = new ApiInfo(apiName, url, ConstantValue.POST, jsonData, data, version, sessionId, mCustomCallBack);

        new NetworkAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mApiInfo);
    }
}
