/*
 * Shows a three-column grid of app entries on the exit screen. When online, it shows any list
 * already held in Globals.exitAppList at once, then requests a fresh list through
 * AppListJSONParser, which replies through OnAppListReceived. When offline, it rebuilds the list
 * from JSON cached in preferences under "exit_json". Both paths store the list in
 * Globals.exitAppList before handing it to setRecyclerView, which builds the adapter once and
 * afterwards only resets its data. A connectivity receiver is registered in onResume and
 * unregistered in onPause, so those two calls must stay paired.
 */
package com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.InterstitialAd;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.R;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.adapter.AppListAdapterExit;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.global.Globals;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.modal.AppList;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.parser.AppListJSONParser;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.receiver.NetworkChangeReceiver;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExitActivity extends AppCompatActivity implements AppListJSONParser.AppListListener {


    /**
     * A new receiver is created on every onResume, and this field holds the instance that onPause
     * must unregister.
     */
    private NetworkChangeReceiver mNetworkBroadcastReceiver;
    private RecyclerView rvApplist;
    private GridLayoutManager gridLayoutManager;
    private AppListJSONParser objAppListJSONParser;
    private AppListAdapterExit objAppListAdapter;
    private ImageView today_app;
    private Dialog dialog;
    ImageView ratingBar;
    private boolean Rate_Dialog = false;
    private NativeAd ad1;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is added before setContentView so the layout is inflated into a
        // window without the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ad_activity_exit);
        // The parser must exist before requestAppList or showMoreApps run, since both call it
        // without a null check.
        objAppListJSONParser = new AppListJSONParser();
        bindView();
        // setRecyclerView uses this manager when it first builds the adapter, so the manager must
        // be set before any list arrives; the grid has 3 columns and scrolls vertically.
        gridLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);




    }




    private void bindView() {
        rvApplist = (RecyclerView) findViewById(R.id.rvAppList);
    }

    /**
     * The first call builds the adapter from a shallow copy of the list, so later reassignments of
     * Globals.exitAppList don't touch the adapter's list; every later call passes the new list to
     * resetAppList instead of building a new adapter.
     */
    private void setRecyclerView(ArrayList<AppList> list) {
        if (objAppListAdapter == null) {
            objAppListAdapter = new AppListAdapterExit(this, new ArrayList<>(list));
            rvApplist.setLayoutManager(gridLayoutManager);
            rvApplist.setAdapter(objAppListAdapter);
        } else {
            objAppListAdapter.resetAppList(list);
        }
    }


    /**
     * Online, a non-empty cached global list is shown first so the grid isn't blank while the
     * fresh exit list loads. Offline, the list comes from the preference JSON instead.
     */
    public void setNetworkdetail() {
        if (Globals.CheckNet(this) == true) {
            if (Globals.exitAppList.size() > 0) {
                setRecyclerView(Globals.exitAppList);
            }
            requestAppList(true);
        } else {
            showMoreApps();
        }
    }


    /**
     * isExit picks the endpoint path, and the parser passes the same flag back to
     * OnAppListReceived, which acts only when it is true.
     */
    private void requestAppList(boolean isExit) {
        if (isExit) {
            objAppListJSONParser.SelectAllApps(ExitActivity.this, "/app_link/caller_info_apps_exit/", isExit);
        } else {
            objAppListJSONParser.SelectAllApps(ExitActivity.this, "/app_link/caller_info_apps_splash/", isExit);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        mNetworkBroadcastReceiver = new NetworkChangeReceiver(this);
        // CONNECTIVITY_ACTION broadcasts reach this activity only between this call and the
        // unregister in onPause.
        registerReceiver(mNetworkBroadcastReceiver, new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));


    }


    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering a receiver that isn't registered throws IllegalArgumentException, so this
        // relies on onResume always having run first.
        unregisterReceiver(mNetworkBroadcastReceiver);

    }


    @Override
    public void onBackPressed() {

        // ThankYouActivity is started and this activity finishes right away, so back leaves the
        // exit screen instead of returning to it.
        startActivityForResult(new Intent(ExitActivity.this, ThankYouActivity.class), 1023);
        finish();
    }


    @Override
    public void OnAppListReceived(ArrayList<AppList> list, boolean isExit) {
        if (isExit) {
            if (list != null) {
                Globals.exitAppList = list;
            } else {
                Globals.exitAppList = new ArrayList<>();
            }
            setRecyclerView(Globals.exitAppList);
        }

    }


    /**
     * The cached JSON is an object with optional "ac_link" and "privacy_link" strings and a
     * required "data" array. An empty or missing preference leaves the grid and the globals as
     * they are.
     */
    private void showMoreApps() {
        String AppListString = Globals.getPrefString(ExitActivity.this, "exit_json");
        if (!TextUtils.isEmpty(AppListString)) {
            try {

                JSONObject objData = new JSONObject(AppListString);

                // optString returns "" for a missing key, so the isEmpty test is what decides; a
                // blank value keeps the existing global link.
                if (objData.optString("ac_link") != null && !TextUtils.isEmpty(objData.optString("ac_link"))) {
                    Globals.accountLink = objData.optString("ac_link");
                }
                if (objData.optString("privacy_link") != null && !TextUtils.isEmpty(objData.optString("privacy_link"))) {
                    Globals.privacyPolicy = objData.optString("privacy_link");
                }

                // getJSONArray throws JSONException when "data" is missing or isn't an array. The
                // catch below then leaves the list unchanged, although any links set just above
                // stay set.
                JSONArray jsonArray = objData.getJSONArray("data");

                // An empty array still resets the global to an empty list and pushes it to the
                // grid, which clears any entries shown earlier.
                if (jsonArray.length() != 0) {
                    Globals.exitAppList = objAppListJSONParser.SetAppListPropertiesFromJSONArray(jsonArray);
                    setRecyclerView(Globals.exitAppList);
                } else {
                    Globals.exitAppList = new ArrayList<>();
                    setRecyclerView(Globals.exitAppList);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    public void gotoStoreRate() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(ExitActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }

    }


    /**
     * Builds a full-window translucent rate prompt. It is not cancelable, so only the close or
     * rate icons dismiss it. The local dialog shadows the field of the same name.
     */
    private void rateDialog() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ad_layout_rate);
        dialog.setCancelable(false);


        ImageView ic_close = (ImageView) dialog.findViewById(R.id.ic_close);
        ImageView ic_rate = (ImageView) dialog.findViewById(R.id.ic_rate);
        ImageView iv_dialog = (ImageView) dialog.findViewById(R.id.iv_dialog);
        // This is stored in a field because the delayed runnable below reads it after this method
        // returns.
        ratingBar = (ImageView) dialog.findViewById(R.id.rb_star);
        ic_rate.setImageDrawable(getResources().getDrawable(R.drawable.rate_now));

        // The rate icon blinks: alpha goes from 0 to 1 over 700 ms, then reverses, and repeats
        // forever.
        Animation mAnimation = new AlphaAnimation(0, 1);
        mAnimation.setDuration(700);
        mAnimation.setStartOffset(20);
        mAnimation.setRepeatMode(Animation.REVERSE);
        mAnimation.setRepeatCount(Animation.INFINITE);
        ic_rate.startAnimation(mAnimation);


        // 200 ms after the dialog is built, an 18-frame star sequence plays once at 500 ms per
        // frame, 9000 ms in total, and stays on its last frame, r5.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                final AnimationDrawable aniDrawable = new AnimationDrawable();
                aniDrawable.addFrame(getResources().getDrawable(R.drawable.r6), 500);
                aniDrawable.addFrame(getResources().getDrawable(R.drawable.r1), 500);
                aniDrawable.addFrame(getResources().getDrawable(R.drawable.r2), 500);
                aniDrawable.addFrame(getResources().getDrawable(R.drawable.r3), 500);
                aniDrawable.addFrame(getResources().getDrawable(R.drawable.r4), 500);
                aniDrawable.addFrame(getResources().getDrawable(R.drawable.r5), 500);
                aniDrawable.addFrame(getResources().getDrawable(R.drawable.r6), 500);
                aniDrawable.addFrame(getResources().getDrawable(R.drawable.r1), 500);
                aniDrawable.addFrame(getResources().getDrawable(R.drawable.r2), 500);
                aniDrawable.addFrame(getResources().getDrawable(R.drawable.r3), 500);
                aniDrawable.addFrame(getResources().getDrawable(R.drawable.r4), 500);
                aniDrawable.addFrame(getResources().getDrawable(R.drawable.r5), 500);
                aniDrawable.addFrame(getResources().getDrawable(R.drawable.r6), 500);
                aniDrawable.addFrame(getResources().getDrawable(R.drawable.r1), 500);
                aniDrawable.addFrame(getResources().getDrawable(R.drawable.r2), 500);
                aniDrawable.addFrame(getResources().getDrawable(R.drawable.r3), 500);
                aniDrawable.addFrame(getResources().getDrawable(R.drawable.r4), 500);
                aniDrawable.addFrame(getResources().getDrawable(R.drawable.r5), 500);
                aniDrawable.setOneShot(true);
                ratingBar.setImageDrawable(aniDrawable);
                aniDrawable.start();
            }
        }, 200);


        final AlphaAnimation fadeout = new AlphaAnimation(0, 10);
        fadeout.setDuration(2000);
        // This listener records the rate click and opens the store when the animation starts, not
        // when it ends.
        fadeout.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Globals.setRateClick(ExitActivity.this, "Rate_Dialog", true);
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Close only dismisses the dialog and stores no "Rate_Dialog" flag.
        ic_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();


            }
        });


        // Rate dismisses the dialog, saves the "Rate_Dialog" flag through Globals.setRateClick,
        // and then opens the store listing, showing a toast if no store app can handle it.
        ic_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                Globals.setRateClick(ExitActivity.this, "Rate_Dialog", true);
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });


        // Any exception from show, such as when the activity window is already gone, is ignored,
        // and the dialog is simply not shown.
        try {
            dialog.show();
        } catch (Exception e) {
        }


    }


}
