// Plain stand-in for the AppsFlyer SDK's DeepLink (the served SDK has other names).
package com.appsflyer.share.deeplink;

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
