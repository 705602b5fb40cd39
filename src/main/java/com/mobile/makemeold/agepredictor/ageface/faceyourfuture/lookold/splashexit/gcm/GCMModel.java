/*
 * Plain data holder for one push entry, filled through its setters. Each String field stays null
 * and priority stays 0 until set.
 */
package com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.gcm;

/**
 * One app entry of a push payload. The priority is the notification id.
 */
public class GCMModel {
    private String message;
    private String icon;
    private String playlink;
    private String appname;
    private String banner;
    /**
     * Starts at 0, so entries that are never given a priority all share the id 0.
     */
    private int priority;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPlaylink() {
        return playlink;
    }

    public void setPlaylink(String playlink) {
        this.playlink = playlink;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String getBanner() {
        return banner;
    }

    /**
     * Returns the raw value without checks, so negative or duplicate priorities pass through as
     * given.
     */
    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
