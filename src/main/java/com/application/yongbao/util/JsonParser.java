/*
 * Turns JSON that the caller has already parsed into the shared VersionInfo. Both arrays must be
 * non-null, because toList calls length on them.
 */
package com.application.yongbao.util;

import com.application.yongbao.object.VersionInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class JsonParser {

    // Keeps the getAppVersion data in Utility's version info; missing fields become "".
    public static void setVersionData(JSONObject json, JSONArray domains, JSONArray ips) {
        VersionInfo info = Utility.getVersionInfo();
        info.setVersion(json.optString("version"));
        info.setForce(json.optString("force"));
        info.setDownloadAppUrl(json.optString("downloadAppUrl"));
        info.setDownloadAppDomain(json.optString("downloadAppDomain"));
        info.setExtra(json.optString("extra"));
        info.setDomainList(toList(domains));
        info.setIpList(toList(ips));
    }

    /**
     * Builds a fresh list from the array entries; optString turns a non-string entry into text, so
     * 5 becomes "5", and an empty array gives an empty list.
     */
    private static List<String> toList(JSONArray array) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }
}
