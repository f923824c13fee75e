/*
 * At process start, sets up AppsFlyer OneLink deep linking, but only when both the dev key and
 * host string resources are non-empty. It subscribes for deep links before calling init, and
 * starts tracking once the session is ready. A found link whose deep link value and click-event
 * field deep_link_sub1 are both non-empty sets sOpenByOneLink and stores the two values through
 * Utility as the AF code and keyword.
 */
package com.application.yongbao;

import android.app.Application;
import android.text.TextUtils;

import com.application.yongbao.util.Utility;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.deeplink.DeepLink;
import com.appsflyer.deeplink.DeepLinkResult;

import org.json.JSONException;
import org.json.JSONObject;

public class MainApplication extends Application {
  /**
   * Volatile so the write from the deep-link callback is seen by readers on other threads.
   */
  public static volatile boolean sOpenByOneLink = false;

  @Override
  public void onCreate() {
    super.onCreate();
    initOneLink();
  }

  private void initOneLink() {
    String devKey = getString(R.string.onelink_dev_key);
    String host = getString(R.string.onelink_host);
    if (TextUtils.isEmpty(devKey) || TextUtils.isEmpty(host)) {
      return;
    }

    AppsFlyerLib appsflyer = AppsFlyerLib.getInstance();
    subscribeDeepLink(appsflyer);
    appsflyer.registerSessionReadyListener(appsflyer::start);
    appsflyer.init(devKey, null, this);
  }

  private void subscribeDeepLink(AppsFlyerLib appsflyer) {
    appsflyer.subscribeForDeepLink(result -> {
      if (result.getStatus() == DeepLinkResult.Status.FOUND) {
        DeepLink deepLink = result.getDeepLink();
        String pid = deepLink.getDeepLinkValue();
        String deepLinkSub1 = "";
        JSONObject clickEvent = deepLink.getClickEvent();
        if (clickEvent != null && clickEvent.has("deep_link_sub1")) {
          try {
            // A parse error leaves the empty default, so the check below stores nothing.
            deepLinkSub1 = clickEvent.getString("deep_link_sub1");
          } catch (JSONException e) {
          }
        }
        if (!TextUtils.isEmpty(pid) && !TextUtils.isEmpty(deepLinkSub1)) {
          sOpenByOneLink = true;
          Utility.setAfCode(getApplicationContext(), pid);
          Utility.setAfKeyword(getApplicationContext(), deepLinkSub1);
        }
      } else if (result.getStatus() == DeepLinkResult.Status.NOT_FOUND) {
        // Deep link not found
      }
    });
  }
}
