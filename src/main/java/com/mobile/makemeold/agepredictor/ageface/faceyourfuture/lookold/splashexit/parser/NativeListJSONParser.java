/*
 * Downloads a JSON document from the given address, turns each entry of its "data" array into a
 * PubAdsList and hands the whole list to a listener. The download and parsing run on a new thread,
 * and the result is posted to a Handler bound to the main looper, so the listener runs on the main
 * thread whichever thread called SelectAdsAllApps. An exception during fetch or parsing clears the
 * list, so the listener gets every entry or none, never a part.
 */
package com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.parser;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.pubAd.PubAdsList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the pub-native ad list from the given address on a background thread and hands it to
 * the listener on the main thread; any failure gives an empty list.
 */
public class NativeListJSONParser {

    /**
     * Receives the built list once per request, on the main thread; an empty list also stands for
     * a failed fetch.
     */
    public interface NativeAdsListListener {
        void OnPubNativeAdsListReceived(ArrayList<PubAdsList> list);
    }

    public void SelectAdsAllApps(final NativeAdsListListener listener, final String url) {
        // Created on the caller's thread but bound to the main looper, so the post below targets
        // the main thread even though the worker makes it.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Declared final and outside the try so both the catch block and the posted
                // runnable can reach the same list.
                final ArrayList<PubAdsList> list = new ArrayList<>();
                try {
                    // {"data": [{"app_name", "app_icon", "app_banner", "app_link"}, ...]}
                    JSONArray jsonArray = new JSONObject(AppListJSONParser.readUrl(url)).getJSONArray("data");
                    // Fields are read with optString, so a missing key gives an empty string
                    // rather than an exception; an element that is not an object does throw and
                    // empties the list.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject objAd = jsonArray.getJSONObject(i);
                        PubAdsList ad = new PubAdsList();
                        ad.setAppName(objAd.optString("app_name"));
                        ad.setAppIcon(objAd.optString("app_icon"));
                        ad.setAppBanner(objAd.optString("app_banner"));
                        ad.setAppUrl(objAd.optString("app_link"));
                        list.add(ad);
                    }
                } catch (Exception e) {
                    Log.e("NativeListJSONParser", url + ": " + e);
                    // Entries added before the failure are dropped: if the third of five entries
                    // is not an object, the two already added are removed and the listener gets an
                    // empty list.
                    list.clear();
                }
                // The list is handed over by posting rather than by a direct call, so the
                // listener's UI work stays on the main thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.OnPubNativeAdsListReceived(list);
                    }
                });
            }
        }).start();
    }
}
