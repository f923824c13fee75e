// Plain stand-in for the AppsFlyer SDK's DeepLinkResult, beside the AppsFlyerLib stand-in (the served SDK has no registerSessionReadyListener).
package com.appsflyer.deeplink;

public class DeepLinkResult {
    /**
     * Lacks the SDK's ERROR status.
     */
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
