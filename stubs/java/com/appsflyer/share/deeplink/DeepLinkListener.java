// Plain stand-in for the AppsFlyer SDK's deep link listener (the served SDK has other names).
package com.appsflyer.share.deeplink;

public interface DeepLinkListener {
    void onDeepLinking(DeepLinkResult result);
}
