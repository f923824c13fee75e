/*
 * Immutable record of one server URL, kept in Utility's reachable and failed lists.
 */
package com.application.yongbao.object;

public class UrlInfo {

    private final String mUrl;

    public UrlInfo(String url, String responseTime) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }
}
