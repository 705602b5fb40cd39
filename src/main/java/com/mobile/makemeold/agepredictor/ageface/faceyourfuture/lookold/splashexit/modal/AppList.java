/*
 * Bean filled by AppListJSONParser from the keys app_name, app_icon and app_link; since optString
 * is used, parsed entries hold "" rather than null for missing keys.
 */
package com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.modal;

/**
 * One promoted app of the server's list: name, icon address and store link.
 */
public class AppList {
    private String appName;
    private String appImage;
    private String appUrl;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppImage() {
        return appImage;
    }

    public void setAppImage(String appImage) {
        this.appImage = appImage;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }
}
