/*
 * Runs a full-screen splash screen with a grid of promoted apps and start, rate and more buttons,
 * and it runs Const.initFiles only once both storage permissions are granted. setNetworkdetail
 * picks the data source. Online, it requests the splash and exit app lists and the native ads list
 * through the parsers, whose callbacks fill Globals and PubNative. Offline, it rebuilds the splash
 * list from JSON saved in preferences. A NetworkChangeReceiver listens for connectivity changes
 * between onResume and onPause. The start button opens ThirdSplashActivity for a result, and
 * onActivityResult chains to ExitActivity or finishes.
 */
package com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.activity;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.InterstitialAd;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.R;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.adapter.AppListAdapterSecSplash;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.global.Globals;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.modal.AppList;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.parser.AppListJSONParser;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.parser.NativeListJSONParser;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.pubAd.PubAdsList;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.pubAd.PubNative;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.receiver.NetworkChangeReceiver;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.utils.Const;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SecondSplashActivity extends AppCompatActivity implements AppListJSONParser.AppListListener, View.OnClickListener, NativeListJSONParser.NativeAdsListListener {
    private AppListAdapterSecSplash objAppListAdapterSecSplash;
    private AppListJSONParser objAppListJSONParser;
    private NativeListJSONParser nativeListJSONParser;
    private RecyclerView rvApplist;
    RelativeLayout ad_sec_start;
    private LinearLayout ad_sec_rate, ad_sec_more;
    /**
     * Built in onCreate but attached to the RecyclerView only when setRecyclerView first creates
     * the adapter.
     */
    private GridLayoutManager gridLayoutManager;
    private InterstitialAd mInterstitialAd;
    /**
     * A fresh instance is made in each onResume and unregistered in onPause, so each registration
     * has a matching unregistration.
     */
    private NetworkChangeReceiver mNetworkBroadcastReceiver;

    @Override
    public void OnPubNativeAdsListReceived(ArrayList<PubAdsList> list) {
        if (list != null && list.size() > 0) {
            PubNative.pubNativeAdsList = list;
        } else {
            PubNative.pubNativeAdsList = new ArrayList<>();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, because Android throws if a window
        // feature is requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ad_activity_second);
        objAppListJSONParser = new AppListJSONParser();
        nativeListJSONParser = new NativeListJSONParser();

        bindView();
        gridLayoutManager = new GridLayoutManager(this, 3,
                GridLayoutManager.VERTICAL,
                false);

        // Const.initFiles runs here when both storage permissions are already granted. Otherwise
        // the request goes out with code 1, and it runs once they are granted.
        if (!checkPermission()) {
            requestPermission();
        } else {
            initDate();
        }

    }

    private void bindView() {
        rvApplist = (RecyclerView) findViewById(R.id.recycler_all_apps);
        rvApplist.setFocusable(false);
        ad_sec_rate = (LinearLayout) findViewById(R.id.ad_sec_rate);
        ad_sec_rate.setOnClickListener(this);

        ad_sec_start = (RelativeLayout) findViewById(R.id.ad_sec_start);
        ad_sec_start.setOnClickListener(this);

        ad_sec_more = (LinearLayout) findViewById(R.id.ad_sec_more);
        ad_sec_more.setOnClickListener(this);
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE},
                1);
    }

    /**
     * Both storage permissions must be granted. If only one is granted, this returns false and
     * onCreate takes the request branch.
     */
    public boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(getApplicationContext(), READ_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED;

    }

    /**
     * Reached from onCreate or from the permission result, each time only after checkPermission
     * has returned true.
     */
    public void initDate() {
        Const.initFiles(SecondSplashActivity.this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1 && checkPermission()) {
            initDate();
        }
    }

    private void setRecyclerView(ArrayList<AppList> list) {
        rvApplist.setVisibility(View.VISIBLE);
        // The first call builds the adapter from a copy of the list and attaches both the layout
        // manager and the adapter. Later calls pass the list to resetAppList, so the existing
        // adapter is reused.
        if (objAppListAdapterSecSplash == null) {
            objAppListAdapterSecSplash = new AppListAdapterSecSplash(
                    SecondSplashActivity.this, new ArrayList<>(list));
            rvApplist.setLayoutManager(gridLayoutManager);
            rvApplist.setAdapter(objAppListAdapterSecSplash);
        } else {
            objAppListAdapterSecSplash.resetAppList(list);
        }

    }

    public void setNetworkdetail() {
        // Online, the splash list and native ads are always requested and cached splash entries
        // are shown right away. The exit list is requested only while its cache is empty.
        if (Globals.CheckNet(SecondSplashActivity.this)) {
            requestAppList(false);
            requestNative();
            if (Globals.splashAppList.size() > 0) {
                setRecyclerView(Globals.splashAppList);
            } else {
                requestAppList(false);
            }
            if (Globals.exitAppList.size() <= 0) {
                requestAppList(true);
            }
        } else {
            // Offline, the grid is built instead from the JSON stored under splash_json.
            showMoreApps();
        }

    }

    private void requestNative() {

        nativeListJSONParser.SelectAdsAllApps(SecondSplashActivity.this,
                Globals.pubBannerNative);
    }

    /**
     * isExit picks the path and is passed through, so OnAppListReceived can tell which list a
     * reply belongs to.
     */
    private void requestAppList(boolean isExit) {
        if (isExit) {
            objAppListJSONParser.SelectAllApps(SecondSplashActivity.this,
                    "/app_link/caller_info_apps_exit/", isExit);
        } else {
            objAppListJSONParser.SelectAllApps(SecondSplashActivity.this,
                    "/app_link/caller_info_apps_splash/", isExit);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mNetworkBroadcastReceiver = new NetworkChangeReceiver(this);
        registerReceiver(mNetworkBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mNetworkBroadcastReceiver);
    }

    @Override
    public void onBackPressed() {
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1023 is the request code for ExitActivity, and RESULT_OK from it ends this activity.
        // 1020 is ThirdSplashActivity, opened by the start button; its result code 101 opens
        // ExitActivity and finishes this one. Any other code pair leaves this activity open.
        if (requestCode == 1023 && resultCode == RESULT_OK) {
            finish();
        } else if (requestCode == 1020
                && resultCode == 101) {
            startActivityForResult(new Intent(SecondSplashActivity.this, ExitActivity.class), 1023);
            finish();
        }
    }

    @Override
    public void OnAppListReceived(ArrayList<AppList> list, boolean isExit) {
        if (isExit) {
            if (list != null) {
                Globals.exitAppList = list;
            } else {
                Globals.exitAppList = new ArrayList<>();
            }
        } else {
            if (list != null) {
                Globals.splashAppList = list;
            } else {
                Globals.splashAppList = new ArrayList<>();
            }
            setRecyclerView(Globals.splashAppList);
        }
    }

    private void showMoreApps() {
        // Without a saved string, nothing changes. optString yields an empty string for a missing
        // key, so ac_link and privacy_link overwrite Globals only when present and non-empty.
        String splash = Globals.getPrefString(this, "splash_json");
        if (!TextUtils.isEmpty(splash)) {
            try {
                JSONObject jsonObject = new JSONObject(splash);

                if (jsonObject.optString("ac_link") != null && !TextUtils.isEmpty(jsonObject.optString("ac_link"))) {
                    Globals.accountLink = jsonObject.optString("ac_link");
                }
                if (jsonObject.optString("privacy_link") != null && !TextUtils.isEmpty(jsonObject.optString("privacy_link"))) {
                    Globals.privacyPolicy = jsonObject.optString("privacy_link");
                }
                // getJSONArray throws when data is missing or not an array. The catch below then
                // prints the trace and leaves the grid as it was.
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // An empty data array still makes the grid visible, just with no entries.
                if (jsonArray.length() != 0) {
                    Globals.splashAppList = objAppListJSONParser.SetAppListPropertiesFromJSONArray(jsonArray);
                    setRecyclerView(Globals.splashAppList);

                } else {
                    Globals.splashAppList = new ArrayList<>();
                    setRecyclerView(Globals.splashAppList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ad_sec_start:
                startActivityForResult(new Intent(SecondSplashActivity.this, ThirdSplashActivity.class),
                        1020);
                break;
            case R.id.ad_sec_rate:
                String packageName = getPackageName();
                gotoStore("market://details?id=" + packageName);
                break;
            case R.id.ad_sec_more:
                try {
                    // Does nothing while accountLink is null or empty. The catch only covers the
                    // case where no app handles the link.
                    if (Globals.accountLink != null && !Globals.accountLink.equals("")) {
                        Uri mylink = Uri.parse(Globals.accountLink);
                        Intent intent = new Intent(Intent.ACTION_VIEW, mylink);
                        startActivity(intent);
                    }
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(SecondSplashActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
                break;

        }

    }

    /**
     * Wraps the URL in an ACTION_VIEW intent. When no installed app handles the URI, startActivity
     * throws ActivityNotFoundException, which is caught here and shown as a toast.
     */
    public void gotoStore(String url) {
        Uri uri = Uri.parse(url);

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        try {

            startActivity(intent);

        } catch (ActivityNotFoundException e) {

            Toast.makeText(SecondSplashActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG)
                    .show();

        }
    }


}
