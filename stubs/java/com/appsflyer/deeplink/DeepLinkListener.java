// Plain stand-in for the AppsFlyer SDK's deep link listener, beside the AppsFlyerLib stand-in (the served SDK has no registerSessionReadyListener).
package com.appsflyer.deeplink;

public interface DeepLinkListener {
    void onDeepLinking(DeepLinkResult result);
}
