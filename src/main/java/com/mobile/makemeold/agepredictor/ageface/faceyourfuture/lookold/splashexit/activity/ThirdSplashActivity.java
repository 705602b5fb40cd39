/*
 * Shows promoted apps in a RecyclerView and starts the home or more-apps screen from two buttons.
 * The list can come from Globals.splashAppList, from a server fetch through AppListJSONParser, or,
 * offline, from the "splash_json" preference; all three paths end in setRecyclerView. A
 * connectivity receiver lives only between onResume and onPause, and a static flag decides whether
 * a resume resets the scroll.
 */
package com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.asp_win_7.makemeold.home.MainActivity;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.R;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.adapter.AppListAdapterThirdSplash;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.global.Globals;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.modal.AppList;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.parser.AppListJSONParser;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.receiver.NetworkChangeReceiver;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Promoted apps and the way into the app's home screen. Back ends it with result 101, on which
 * SecondSplashActivity opens ExitActivity.
 */
public class ThirdSplashActivity extends AppCompatActivity implements AppListJSONParser.AppListListener, View.OnClickListener {

    /**
     * Read on resume: true scrolls the list back to the top. A screen that sets it false keeps the
     * position for the next resume only.
     */
    public static boolean shouldScrollToTop = true;

    private RecyclerView rvApplist;
    private AppListAdapterThirdSplash objAppListAdapter;
    private AppListJSONParser objAppListJSONParser;
    private NetworkChangeReceiver mNetworkBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_splash);
        // This parser and rvApplist must both exist before setNetworkdetail or showMoreApps runs.
        objAppListJSONParser = new AppListJSONParser();
        rvApplist = (RecyclerView) findViewById(R.id.rvThirdAppList);
        rvApplist.setLayoutManager(new LinearLayoutManager(this));
        ((Button) findViewById(R.id.btnStart)).setOnClickListener(this);
        ((Button) findViewById(R.id.btnMoreApps)).setOnClickListener(this);
    }

    /**
     * The adapter gets its own copy: its resetAppList clears the list it holds before adding.
     */
    private void setRecyclerView(ArrayList<AppList> list) {
        if (objAppListAdapter == null) {
            objAppListAdapter = new AppListAdapterThirdSplash(this, new ArrayList<>(list));
            rvApplist.setAdapter(objAppListAdapter);
        } else {
            objAppListAdapter.resetAppList(list);
        }
    }

    /**
     * Online: shows the kept splash list at once and asks the server for a fresh one. Offline: the
     * list comes from the "splash_json" preference.
     */
    public void setNetworkdetail() {
        if (Globals.CheckNet(this)) {
            // An empty kept list is skipped, so the screen waits for the fetch instead of drawing
            // nothing first; the fetch result arrives in OnAppListReceived.
            if (Globals.splashAppList.size() > 0) {
                setRecyclerView(Globals.splashAppList);
            }
            // false marks this as the splash list, so the answer lands in the else branch of
            // OnAppListReceived.
            objAppListJSONParser.SelectAllApps(this, "/app_link/caller_info_apps_splash/", false);
        } else {
            showMoreApps();
        }
    }

    private void showMoreApps() {
        String splash = Globals.getPrefString(this, "splash_json");
        // getPrefString gives "" when nothing is stored, so offline with no earlier fetch the
        // screen stays as it is.
        if (!TextUtils.isEmpty(splash)) {
            try {
                JSONObject jsonObject = new JSONObject(splash);
                // optString returns "" for a missing key, so the links change only when the stored
                // JSON holds a non-empty value.
                if (!TextUtils.isEmpty(jsonObject.optString("ac_link"))) {
                    Globals.accountLink = jsonObject.optString("ac_link");
                }
                if (!TextUtils.isEmpty(jsonObject.optString("privacy_link"))) {
                    Globals.privacyPolicy = jsonObject.optString("privacy_link");
                }
                // getJSONArray throws when "data" is missing, and the catch then leaves the list
                // untouched, though links set above stay changed.
                Globals.splashAppList = objAppListJSONParser.SetAppListPropertiesFromJSONArray(jsonObject.getJSONArray("data"));
                setRecyclerView(Globals.splashAppList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void OnAppListReceived(ArrayList<AppList> list, boolean isExit) {
        if (isExit) {
            // The exit list is only stored; the visible list is not touched.
            Globals.exitAppList = list != null ? list : new ArrayList<AppList>();
        } else {
            // A null list becomes empty, and a failed fetch also delivers an empty list, so either
            // case clears the shown list and Globals.splashAppList.
            Globals.splashAppList = list != null ? list : new ArrayList<AppList>();
            setRecyclerView(Globals.splashAppList);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (shouldScrollToTop) {
            rvApplist.scrollToPosition(0);
        }
        shouldScrollToTop = true;
        // A new receiver is made on each resume and paired with the unregister in onPause, which
        // keeps the two calls balanced.
        mNetworkBroadcastReceiver = new NetworkChangeReceiver(this);
        registerReceiver(mNetworkBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mNetworkBroadcastReceiver);
    }

    @Override
    public void onClick(View v) {
        // Neither case calls finish, so Back from the started screen returns here.
        switch (v.getId()) {
            case R.id.btnStart:
                startActivity(new Intent(this, MainActivity.class));
                break;
            case R.id.btnMoreApps:
                startActivity(new Intent(this, MoreApps1Activity.class));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // setResult must come before finish for the caller to receive 101.
        setResult(101);
        finish();
    }
}
