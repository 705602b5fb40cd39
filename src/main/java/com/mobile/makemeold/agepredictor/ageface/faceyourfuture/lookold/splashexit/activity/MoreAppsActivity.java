/*
 * Lists every entry of the shared Globals.splashAppList in a single-column grid. When the network
 * check passes, it shows the cached list at once, then asks the parser for a fresh one.
 * OnAppListReceived stores the reply in Globals and rebuilds the grid from it. Offline, no adapter
 * is set and no request is made.
 */
package com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.R;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.adapter.AppListAdapterMoreApps;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.global.Globals;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.modal.AppList;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.parser.AppListJSONParser;

import java.util.ArrayList;

public class MoreAppsActivity extends AppCompatActivity implements AppListJSONParser.AppListListener {
    private AppListAdapterMoreApps objAppListAdapter1;
    private AppListJSONParser objAppListJSONParser;
    private RecyclerView rvApplist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_apps);
        rvApplist = (RecyclerView) findViewById(R.id.rvApplist);
        rvApplist.setHasFixedSize(true);
        // One column, so each row holds a single entry.
        GridLayoutManager linearLayoutManager = new GridLayoutManager(this, 1,
                GridLayoutManager.VERTICAL,
                false);
        rvApplist.setLayoutManager(linearLayoutManager);
        objAppListJSONParser = new AppListJSONParser();

        if (Globals.CheckNet(this)) {
            if (Globals.splashAppList.size() > 0) {
                ArrayList<AppList> list = new ArrayList<AppList>();
                // The adapter gets its own ArrayList, not the shared one. Later changes to the
                // contents of Globals.splashAppList therefore do not reach the list passed here.
                list.addAll(Globals.splashAppList);
                setRecyclerView(list);
            }
            requestAppList();
        }
    }

    private void requestAppList() {
        objAppListJSONParser.SelectAllApps(MoreAppsActivity.this,
                "/app_link/caller_info_apps_splash/", false);
    }

    /**
     * Replaces the adapter on every call, so the callback's result fully replaces the rows drawn
     * from cache.
     */
    private void setRecyclerView(ArrayList<AppList> list) {
        rvApplist.setVisibility(View.VISIBLE);
        objAppListAdapter1 = new AppListAdapterMoreApps(
                MoreAppsActivity.this, list);
        rvApplist.setAdapter(objAppListAdapter1);
    }

    @Override
    public void OnAppListReceived(ArrayList<AppList> list, boolean isExit) {
        if (!isExit) {
            if (list != null && list.size() > 0) {
                Globals.splashAppList = list;
            } else {
                Globals.splashAppList = new ArrayList<>();
            }
            ArrayList<AppList> list1 = new ArrayList<AppList>();
            list1.addAll(Globals.splashAppList);
            setRecyclerView(list1);
        } else {
            if (list != null && list.size() > 0) {
                Globals.exitAppList = list;
            } else {
                Globals.exitAppList = new ArrayList<>();
            }
        }
    }
}
