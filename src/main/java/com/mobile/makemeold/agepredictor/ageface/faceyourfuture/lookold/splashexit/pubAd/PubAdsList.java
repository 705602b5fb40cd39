/*
 * Plain data holder for one ad entry, with four string fields written through setters and read
 * through getters; each field is null until set, and NativeListJSONParser fills all four from one
 * JSON entry, using empty strings for missing keys and putting the "app_link" value into appUrl.
 */
package com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.pubAd;

/**
 * One native ad of the pub-native list: app name, icon and banner addresses, store link.
 */
public class PubAdsList {
    private String appName;
    private String appIcon;
    private String appBanner;
    private String appUrl;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getAppBanner() {
        return appBanner;
    }

    public void setAppBanner(String appBanner) {
        this.appBanner = appBanner;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }
}
