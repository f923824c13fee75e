// Plain stand-in for the AppsFlyer SDK's DeepLink, beside the AppsFlyerLib stand-in (the served SDK has no registerSessionReadyListener).
package com.appsflyer.deeplink;

import org.json.JSONObject;

public class DeepLink {
    private final String deepLinkValue;
    private final JSONObject clickEvent;

    public DeepLink(String deepLinkValue, JSONObject clickEvent) {
        this.deepLinkValue = deepLinkValue;
        this.clickEvent = clickEvent;
    }

    public String getDeepLinkValue() {
        return deepLinkValue;
    }

    public JSONObject getClickEvent() {
        return clickEvent;
    }
}
