/*
 * Shows a grid of app entries and an auto-scrolling banner, both drawn from the shared
 * Globals.splashAppList. On create, when the network check passes, the cached list fills the
 * three-column grid at once and a fresh request goes to the parser. The parser's OnAppListReceived
 * callback then replaces the shared list and rebuilds the grid. The banner takes the first three
 * entries, while the grid starts at index 4. A Timer posts page changes to a main-thread Handler
 * every three seconds until onDestroy cancels it.
 */
package com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.R;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.adapter.AppListAdapterMoreApps;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.adapter.SlidingImage_Adapter;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.global.Globals;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.modal.AppList;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.modal.ImageModel;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.parser.AppListJSONParser;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MoreApps1Activity extends AppCompatActivity implements AppListJSONParser.AppListListener {
    private AppListAdapterMoreApps objAppListAdapter1;
    private AppListJSONParser objAppListJSONParser;
    private RecyclerView rvApplist;
    private ImageView backBtn;
    private ViewPager mPager;
    /**
     * These are static, so the page position and count outlast this instance and carry into the
     * next one opened in the same process. Both are read and written by the banner's Update
     * runnable and the page listener.
     */
    private static int currentPage = 0;
    private static int NUM_PAGES = 0;


    private ArrayList<ImageModel> imageModelArrayList;
    /**
     * Created in init and cancelled in onDestroy. Its thread only posts to the Handler and never
     * touches views itself.
     */
    private Timer swipeTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_apps);

        backBtn = (ImageView) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        rvApplist = (RecyclerView) findViewById(R.id.rvApplist);
        rvApplist.setHasFixedSize(true);
        // Despite the variable name, this is a vertical grid with three columns.
        GridLayoutManager linearLayoutManager = new GridLayoutManager(this, 3,
                GridLayoutManager.VERTICAL,
                false);
        rvApplist.setLayoutManager(linearLayoutManager);
        objAppListJSONParser = new AppListJSONParser();

        // Offline, the grid gets neither the cached list nor a request. The banner below still
        // reads whatever the cached list already holds.
        if (Globals.CheckNet(this)) {
            if (Globals.splashAppList.size() > 0) {
                ArrayList<AppList> list = new ArrayList<AppList>();
                // Entries 0 to 2 feed the banner and the grid starts at index 4. A list of 6
                // yields a grid of entries 4 and 5, and a list of 4 or fewer yields an empty grid.
                for (int i = 4; i < Globals.splashAppList.size(); i++) {
                    Log.e("more", "" + Globals.splashAppList.get(i).getAppName());
                    list.add(Globals.splashAppList.get(i));
                }
                setRecyclerView(list);
            }
            // Sent even when cached entries were just shown, so the grid is rebuilt again once the
            // callback arrives.
            requestAppList();
        }

        //init banner
        imageModelArrayList = new ArrayList<>();
        // populateList returns null for an empty shared list. The empty list then stays in place,
        // so the pager adapter never receives null.
        if (populateList() != null) {
            imageModelArrayList = populateList();
        }
        init();

    }


    private void requestAppList() {
        objAppListJSONParser.SelectAllApps(MoreApps1Activity.this,
                "/app_link/caller_info_apps_splash/", false);
    }

    /**
     * Each call builds a new adapter rather than updating the old one. The first draw from cache
     * and the later one from the callback therefore each replace the whole grid.
     */
    private void setRecyclerView(ArrayList<AppList> list) {
        rvApplist.setVisibility(View.VISIBLE);
        objAppListAdapter1 = new AppListAdapterMoreApps(
                MoreApps1Activity.this, list);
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
            for (int i = 4; i < Globals.splashAppList.size(); i++) {
                Log.e("more1", "" + Globals.splashAppList.get(i).getAppName());
                list1.add(Globals.splashAppList.get(i));
            }
            setRecyclerView(list1);
        } else {
            if (list != null && list.size() > 0) {
                Globals.exitAppList = list;
            } else {
                Globals.exitAppList = new ArrayList<>();
            }
        }
    }

    /**
     * Copies image, URL and name from at most the first three shared entries: a list of 2 gives 2
     * models, and a list of 10 gives 3. Returns null, not an empty list, when the shared list is
     * empty.
     */
    private ArrayList<ImageModel> populateList() {

        ArrayList<ImageModel> list = new ArrayList<>();
        if (Globals.splashAppList.size() > 0) {
            for (int i = 0; i < 3 && i < Globals.splashAppList.size(); i++) {
                ImageModel imageModel = new ImageModel();
                imageModel.setAppImage(Globals.splashAppList.get(i).getAppImage());
                imageModel.setAppUrl(Globals.splashAppList.get(i).getAppUrl());
                imageModel.setAppName(Globals.splashAppList.get(i).getAppName());
                list.add(imageModel);
            }
        } else {
            return null;
        }
        return list;
    }

    private void init() {

        mPager = (ViewPager) findViewById(R.id.pager);


        mPager.setAdapter(new SlidingImage_Adapter(MoreApps1Activity.this, imageModelArrayList));


        CirclePageIndicator indicator = (CirclePageIndicator)
                findViewById(R.id.indicator);

        indicator.setViewPager(mPager);

        // Multiplying by display density makes the radius 5 dp. For example, it is 10 px on a
        // density-2 screen.
        final float density = getResources().getDisplayMetrics().density;


        //Set circle indicator radius
        indicator.setRadius(5 * density);
        // NUM_PAGES matches the banner size. With 3 models, the runnable below shows pages 0, 1
        // and 2, then wraps back to 0.
        if (populateList() != null) {
            NUM_PAGES = imageModelArrayList.size();
        } else {
            NUM_PAGES =0;
        }

        // Auto start of viewpager
        final Handler handler = new Handler();
        // Shows currentPage, then advances it. The reset check runs first, so once currentPage
        // reaches NUM_PAGES the next page shown is 0 rather than an index past the end.
        final Runnable Update = new Runnable() {
            public void run() {
                if (currentPage == NUM_PAGES) {
                    currentPage = 0;
                }
                mPager.setCurrentItem(currentPage++, true);
            }
        };


        swipeTimer = new Timer();
        // The first tick comes after three seconds, then one every three seconds.
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread. The page change is therefore posted to
                // the Handler created in init on the main thread, where views may be changed.
                handler.post(Update);
            }
        }, 3000, 3000);


        // Pager listener over indicator
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Keeps a manual swipe in sync, so auto-advance continues after the page the user
                // chose.
                currentPage = position + 1;

            }

            @Override
            public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int pos) {

            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer thread, so it stops posting page changes to this activity's pager once
        // it is destroyed.
        swipeTimer.cancel();
    }
}
