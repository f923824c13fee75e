/*
 * Mutable holder for the server's version answer: the version string, force flag, download URL and
 * domain, extra text, and the candidate domain and IP lists. Utility keeps one shared instance
 * that JsonParser.setVersionData fills and that Utility.isNeedUpdate and testApiServer read.
 */
package com.application.yongbao.object;

import java.util.ArrayList;
import java.util.List;

public class VersionInfo {

    /**
     * Strings start as "" and lists as empty, so isNeedUpdate's split and testApiServer's loop
     * work before the first reply is parsed.
     */
    private String mVersion = "";
    private String mForce = "";
    private String mDownloadAppUrl = "";
    private String mDownloadAppDomain = "";
    private String mExtra = "";
    private List<String> mDomainList = new ArrayList<>();
    private List<String> mIpList = new ArrayList<>();

    public String getVersion() {
        return mVersion;
    }

    public void setVersion(String version) {
        mVersion = version;
    }

    public String getForce() {
        return mForce;
    }

    public void setForce(String force) {
        mForce = force;
    }

    public String getDownloadAppUrl() {
        return mDownloadAppUrl;
    }

    public void setDownloadAppUrl(String downloadAppUrl) {
        mDownloadAppUrl = downloadAppUrl;
    }

    public String getDownloadAppDomain() {
        return mDownloadAppDomain;
    }

    public void setDownloadAppDomain(String downloadAppDomain) {
        mDownloadAppDomain = downloadAppDomain;
    }

    public String getExtra() {
        return mExtra;
    }

    public void setExtra(String extra) {
        mExtra = extra;
    }

    public List<String> getDomainList() {
        return mDomainList;
    }

    /**
     * Replaces the list reference instead of copying into it, so a list fetched earlier through
     * getDomainList keeps its old contents.
     */
    public void setDomainList(List<String> domainList) {
        mDomainList = domainList;
    }

    public List<String> getIpList() {
        return mIpList;
    }

    public void setIpList(List<String> ipList) {
        mIpList = ipList;
    }
}
