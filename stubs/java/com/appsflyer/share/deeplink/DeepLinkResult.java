// Plain stand-in for the AppsFlyer SDK's DeepLinkResult (the served SDK has other names).
package com.appsflyer.share.deeplink;

public class DeepLinkResult {
    public enum Status { FOUND, NOT_FOUND }

    private final Status status;
    private final DeepLink deepLink;

    public DeepLinkResult(Status status, DeepLink deepLink) {
        this.status = status;
        this.deepLink = deepLink;
    }

    public Status getStatus() {
        return status;
    }

    public DeepLink getDeepLink() {
        return deepLink;
    }
}
