package com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.global;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.modal.AppList;

import java.util.ArrayList;

/**
 * Shared state of the splash / exit flow: the promoted app lists, the links the server sends, the
 * server addresses and small preference helpers.
 */
public class Globals {
    public static final String APP_ID = "com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold";

    public static ArrayList<AppList> splashAppList = new ArrayList<>();
    public static ArrayList<AppList> exitAppList = new ArrayList<>();
    public static String accountLink = "";
    public static String privacyPolicy = "";

    /**
     * The promotion server is a setting (string resource server_url); setServerUrl fills the
     * addresses below from it.
     */
    public static String serverUrl;
    public static String strURLToken;
    public static String pubBannerNative;

    public static void setServerUrl(String url) {
        serverUrl = url;
        strURLToken = url + "/app_link/add_token/";
        pubBannerNative = url + "/app_link/pub_banner_native/";
    }

    public static boolean CheckNet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private static SharedPreferences getPrefs(Context context) {
        // The same file that FirstSplashActivity keeps "gm" in.
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static String getPrefString(Context context, String key) {
        return getPrefs(context).getString(key, "");
    }

    public static void setPrefString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static void setPrefBoolean(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    public static void setRateClick(Context context, String key, boolean value) {
        setPrefBoolean(context, key, value);
    }
}
