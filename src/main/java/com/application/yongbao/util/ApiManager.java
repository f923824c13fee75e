/*
 * Builds the app's HTTP requests and sends them through a NetworkManager, then reads their results
 * in onNetworkResult, which gets them because the constructor registers this object as the
 * CustomCallBack's network callback. Each request is tagged with a ConstantValue API name.
 * onNetworkResult branches on the HTTP code, the JSON "status" field and that name before
 * reporting to the CustomCallBack's ApiCallback. Two flags carry state between calls: isCreate,
 * set by getVersion(true), starts a server test after the next successful version parse, and
 * isLoginAgain lets a failed version request be resent once. testDomain uses mHandler without a
 * null check, so setHandler must run first.
 */
package com.application.yongbao.util;

import android.content.Context;
import android.os.Handler;

import com.application.yongbao.BuildConfig;
import com.application.yongbao.object.ApiResult;
import com.application.yongbao.object.UrlInfo;

import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiManager implements CustomCallBack.NetworkCallback {

  private final String TAG = getClass().getSimpleName();
  private Context mContext;
  private CustomCallBack mCustomCallBack;
  private NetworkManager mNetworkManager;
  // API URL
  private final String API_URL_PATH = "/app/api";
  private final String GET_APP_VERSION = "/getAppVersion";
  private final String KEEP_SESSION = "/keepSession";
  private final String IP_URL = "https://api.myip.com/";
  private Handler mHandler;
  /**
   * True while the in-flight getAppVersion request is already the resend; it is cleared on a
   * version success, on the second failure and on a successful domain test.
   */
  private boolean isLoginAgain = false;
  /**
   * Set only by getVersion(true) and cleared as soon as the next successful version parse starts
   * Utility.testApiServer.
   */
  private boolean isCreate = false;

  public ApiManager(Context mContext, CustomCallBack customCallBack) {
    this.mContext = mContext;
    this.mCustomCallBack = customCallBack;

    // Results come back to onNetworkResult through this same CustomCallBack instance, which is
    // also handed to the NetworkManager.
    mCustomCallBack.setNetworkCallback(this);
    mNetworkManager = new NetworkManager(mCustomCallBack);
  }

  public void setHandler(Handler handler) {
    mHandler = handler;
  }

  // getAppVersion api call
  public void getVersion(boolean isCreate) {
    // 是否需要做首次domain是否使用中檢查
    if (isCreate) {
      this.isCreate = true;
    }

    try {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("webSiteType", BuildConfig.WEBSITE_TYPE);
      // The flavor picks marketingGroup: "agila" sends "ab", "cambo7" sends "c7", and any other
      // flavor, including the current "bt", sends "bt".
      if (BuildConfig.FLAVOR.equals(ConstantValue.APP_AGILA)) {
        jsonObject.put("marketingGroup", "ab");
      } else if (BuildConfig.FLAVOR.equals(ConstantValue.APP_CAMBO7)) {
        jsonObject.put("marketingGroup", "c7");
      } else {
        jsonObject.put("marketingGroup", "bt");
      }
      jsonObject.put("deviceType", ConstantValue.DEVICE_TYPE_ANDROID);

      //get apiServer
      String apiServer = BuildConfig.API_SERVER_1;

      // The version lookup uses the build-time API_SERVER_1, unlike keepSession and testDomain,
      // which use the server saved through Utility.
      URL url = new URL(apiServer + API_URL_PATH + GET_APP_VERSION);
      mNetworkManager.postRestfulWithDataHeader(ConstantValue.API_GET_APP_VERSION, url, true, jsonObject.toString(), mContext);
    } catch (MalformedURLException e) {
      e.printStackTrace();
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  // test domain api call
  public void testDomain(String url) {
    // show progress
    mHandler.sendEmptyMessage(2);

    try {
      String urlStr = url;
      // An empty url falls back to the API server saved through Utility.
      if (urlStr.equals("")) {
        urlStr = Utility.getApiServer(mContext);
      }
      URL testUrl = new URL(urlStr);
      mNetworkManager.getRestful(ConstantValue.API_TEST_DOMAIN, testUrl);
    } catch (MalformedURLException e) {
      e.printStackTrace();
    }
  }

  // keepSession api call
  public void keepSession() {
    try {
      //get apiServer
      String apiServer = Utility.getApiServer(mContext);

      String urlStr = apiServer + API_URL_PATH + KEEP_SESSION;
      URL url = new URL(urlStr);
      mNetworkManager.postRestfulWithHeader(ConstantValue.API_KEEP_SESSION, url, mContext);
    } catch (MalformedURLException e) {
      e.printStackTrace();
    }
  }

  // get IP info
  public void getIpInfo() {
    try {
      URL url = new URL(IP_URL);
      mNetworkManager.getRestful(ConstantValue.API_GET_IP_INFO, url);
    } catch (MalformedURLException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onNetworkResult(ApiResult apiResult) {
    // Without an ApiCallback the whole result is dropped, including the resend and the URL-list
    // bookkeeping.
    CustomCallBack.ApiCallback apiCallback = mCustomCallBack.getApiCallback();

    if (apiCallback != null) {
      // parse api result
      int network = apiResult.getResponseCode();
      String apiName = apiResult.getApiName();
      String domain = apiResult.getDomain();
      String responseTime = apiResult.getResponseTime();
      JSONObject jsonObject = apiResult.getJsonObj();

      try {
        switch (network) {
          case HttpsURLConnection.HTTP_OK:
            // check response json obj is exist
            if (jsonObject != null) {
              // check response json status
              if (jsonObject.has("status")) {

                String status = jsonObject.getString("status");
                // response status = 200
                if (status.equals("200")) {
                  // check api type
                  if (apiName.equals(ConstantValue.API_GET_APP_VERSION)) {
                    // Both arrays are required; a missing "domains" or "ips" throws JSONException,
                    // which is caught below, so no callback fires.
                    JSONArray jsonDomains = jsonObject.getJSONArray("domains");
                    JSONArray jsonIp = jsonObject.getJSONArray("ips");

                    // save response json obj into obj class object
                    JsonParser.setVersionData(jsonObject, jsonDomains, jsonIp);

                    // check domain is using
                    if (isCreate) {
                      // Cleared before the test so the server test runs only once per
                      // getVersion(true).
                      isCreate = false;
                      Utility.testApiServer(this, true);
                    }

                    // reset getAppVersion api call flag
                    if (isLoginAgain) {
                      isLoginAgain = false;
                    }
                  }

                  apiCallback.onApiResult(true, apiName, "");
                } else {
                  // check api type
                  if (apiName.equals(ConstantValue.API_GET_APP_VERSION)) {
                    // check load again or not
                    if (isLoginAgain) {
                      isLoginAgain = false;
                    } else {
                      // Example: a first response with status "500" sets the flag and resends
                      // without a callback; a second "500" clears it and reports false with "500".
                      isLoginAgain = true;

                      // load again
                      getVersion(false);
                      return;
                    }
                  }

                  apiCallback.onApiResult(false, apiName, status);
                }
              } else {
                // A 200 body with no "status" field counts as success for any API name.
                apiCallback.onApiResult(true, apiName, "");
              }
            } else {
              // test domain api call
              if (apiName.equals(ConstantValue.API_TEST_DOMAIN)) {

                // reset getAppVersion api call flag
                if (isLoginAgain) {
                  isLoginAgain = false;
                }

                // The domain and its response time go into the reachable-URL list.
                UrlInfo urlInfo = new UrlInfo(domain, responseTime);
                Utility.addUrlList(urlInfo);

                apiCallback.onApiResult(true, apiName, "");
              }
            }
            break;
          // Redirects count as a reachable domain for domain tests; for other APIs they end with
          // no callback.
          case HttpsURLConnection.HTTP_MOVED_TEMP:
          case HttpsURLConnection.HTTP_MOVED_PERM:
            // test domain api call
            if (apiName.equals(ConstantValue.API_TEST_DOMAIN)) {

              // reset getAppVersion api call flag
              if (isLoginAgain) {
                isLoginAgain = false;
              }

              UrlInfo urlInfo = new UrlInfo(domain, responseTime);
              Utility.addUrlList(urlInfo);

              apiCallback.onApiResult(true, apiName, "");
            }
            break;
          default:
            // check api type
            // get app version
            if (apiName.equals(ConstantValue.API_GET_APP_VERSION)) {
              // check load again or not
              if (isLoginAgain) {
                isLoginAgain = false;
                apiCallback.onApiResult(false, apiName, String.valueOf(network));
              } else {
                // Same one-resend rule as a non-200 status, keyed on the HTTP code: 503 then 503
                // reports "503".
                isLoginAgain = true;

                // load again
                getVersion(false);
              }
            } else {
              // keepSession failures end with no callback.
              if (apiName.equals(ConstantValue.API_KEEP_SESSION)) {
                // keepSession failures are not reported
              } else if (apiName.equals(ConstantValue.API_TEST_DOMAIN)) {
                // A failed domain is recorded with an empty response time.
                UrlInfo urlInfo = new UrlInfo(domain, "");
                Utility.addFailUrlList(urlInfo);

                apiCallback.onApiResult(false, apiName, String.valueOf(network));
              } else {
                apiCallback.onApiResult(false, apiName, String.valueOf(network));
              }
            }
            break;
        }
      } catch (JSONException e) {
        // JSON errors are only printed, so the caller gets no callback for that response.
        e.printStackTrace();
      }
    }
  }
}
