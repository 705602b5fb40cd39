/*
 * Network work runs on a new plain Thread per call, while all parsing, preference writes and
 * global updates run back on the main thread in onAnswer. A usable answer updates
 * Globals.accountLink and privacyPolicy, stores the raw JSON, and passes the parsed list to the
 * listener. readUrl and SetAppListPropertiesFromJSONArray are the shared pieces;
 * ThirdSplashActivity also uses the latter on stored JSON.
 */
package com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.parser;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.global.Globals;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.modal.AppList;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a promoted-app list from the server (Globals.serverUrl + path) on a background thread
 * and hands it to the listener on the main thread.
 */
public class AppListJSONParser {

    public interface AppListListener {
        void OnAppListReceived(ArrayList<AppList> list, boolean isExit);
    }

    /**
     * The listener is an Activity; its application context keeps the answer under "splash_json" or
     * "exit_json". A failed request or bad JSON gives an empty list; an answer without "data" is
     * not passed on, so the list stays as it was.
     */
    public void SelectAllApps(final AppListListener listener, final String path, final boolean isExit) {
        // The listener must also be a Context, or this cast throws ClassCastException; its
        // application context serves the later preference write.
        final Context context = ((Context) listener).getApplicationContext();
        // Read when the call is made: if setServerUrl has not run, serverUrl is null and the
        // address starts with "null". new URL rejects that with MalformedURLException, an
        // IOException, so the listener gets an empty list.
        final String url = Globals.serverUrl + path;
        // Bound to the main looper, so onAnswer and the listener run on the UI thread whatever
        // thread called this.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body;
                try {
                    body = readUrl(url);
                } catch (IOException e) {
                    Log.e("AppListJSONParser", url + ": " + e);
                    body = null;
                }
                // body is reassigned in the catch, so this final copy is what the posted Runnable
                // can capture.
                final String json = body;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onAnswer(context, listener, json, isExit);
                    }
                });
            }
        }).start();
    }

    private void onAnswer(Context context, AppListListener listener, String json, boolean isExit) {
        if (json == null) {
            listener.OnAppListReceived(new ArrayList<AppList>(), isExit);
            return;
        }
        ArrayList<AppList> list;
        try {
            JSONObject objData = new JSONObject(json);
            if (!TextUtils.isEmpty(objData.optString("ac_link"))) {
                Globals.accountLink = objData.optString("ac_link");
            }
            if (!TextUtils.isEmpty(objData.optString("privacy_link"))) {
                Globals.privacyPolicy = objData.optString("privacy_link");
            }
            // Returns before the preference write and the callback, though the links above may
            // already have changed.
            if (!objData.has("data")) {
                return;
            }
            list = SetAppListPropertiesFromJSONArray(objData.getJSONArray("data"));
            // Written only after the array parsed fully, so a bad entry leaves the previously
            // stored JSON in place.
            Globals.setPrefString(context, isExit ? "exit_json" : "splash_json", json);
        } catch (JSONException e) {
            Log.e("AppListJSONParser", "bad JSON: " + e);
            list = new ArrayList<>();
        }
        listener.OnAppListReceived(list, isExit);
    }

    /**
     * Each entry: {"app_name": ..., "app_icon": ..., "app_link": ...}.
     */
    public ArrayList<AppList> SetAppListPropertiesFromJSONArray(JSONArray jsonArray) throws JSONException {
        ArrayList<AppList> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // getJSONObject throws for a non-object entry, which fails the whole list; missing
            // keys just give "".
            JSONObject objApp = jsonArray.getJSONObject(i);
            AppList appList = new AppList();
            appList.setAppName(objApp.optString("app_name"));
            appList.setAppImage(objApp.optString("app_icon"));
            appList.setAppUrl(objApp.optString("app_link"));
            list.add(appList);
        }
        return list;
    }

    /**
     * GETs the address and returns the body as UTF-8; any answer other than 200 is an IOException.
     */
    static String readUrl(String address) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try {
            // getResponseCode sends the request, and the body is read only for a 200 answer.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream input = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            input.close();
            // Decodes as UTF-8 whatever charset the server names.
            return out.toString("UTF-8");
        } finally {
            // Runs on both the thrown and the returned paths and releases the connection.
            connection.disconnect();
        }
    }
}
