/*
 * Runs the first splash screen: it starts loading an AdMob interstitial, requests the splash app
 * list, and sends an app token once based on a "gm" preference flag. setinit plays a five-step
 * countdown on iv_count, and 5000 ms after creation it calls showAdmobIntrestitial. That method
 * opens SecondSplashActivity, shows the interstitial only if it has loaded, and finishes. The skip
 * button is hidden and disabled and back presses do nothing, so the timer is what moves the user
 * on.
 */
package com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.R;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.global.Globals;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.modal.AppList;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.parser.AppListJSONParser;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.token.SendAppToken;

import java.util.ArrayList;

public class FirstSplashActivity extends AppCompatActivity implements AppListJSONParser.AppListListener {

    private RelativeLayout progress_layout;
    private InterstitialAd mInterstitialAd;
    String gm;
    static SharedPreferences sp;
    static SharedPreferences.Editor editor;
    private InterstitialAd interstitialAd;
    private boolean Ad_Show;
    private int i;
ImageView ivGif,iv_skip;
    private CheckBox ckeckbox;
    int check = 1;
    ImageView iv_count;
    CheckBox iv_check;
    private boolean is_checked_terms = false;
    private AppListJSONParser objAppListJSONParser;
    private TextView terms_text;
    private LinearLayout start;
    private PercentRelativeLayout start_layout;
    private PercentRelativeLayout icon_name_layout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ad_activity_first_splash);

        //  AD FACEBOOK

        AdSettings.addTestDevice("a4393566-b338-4904-99a2-c01955d2eab5");


        //  AD ADMOB
        initAdmobInterstitial(this);
        // This must follow initAdmobInterstitial, because loading is skipped while mInterstitialAd
        // is null.
        loadAdmobInterstitial();

        // setinit schedules both timers, so the countdown starts when the activity is created.
        setinit();                                          // intialize method of all id's
        requestAppList();                                   // request for api is called when splash screen is executed
        // The app name from resources is the value passed to the token task.
        setStoreToken(getResources().getString(R.string.app_name));
    }


    /**
     * The "gm" preference works as a small state machine: unset ("") becomes "0", "0" sends the
     * token and becomes "1", and "1" does nothing. The field i keeps its default 0 here, so the
     * first test depends only on gm being empty.
     */
    private void setStoreToken(String app_name) {
        sp = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        gm = sp.getString("gm", "");
        if (i == 0 && gm.equals(""))
        {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("gm", "0");
            editor.commit();

            gm = sp.getString("gm", "");
        }


        // When offline, gm stays "0", so the token is tried again on a later launch that has a
        // network connection.
        if (Globals.CheckNet(this))
        {
            try
            {
                if (gm.equals("0")) {
                    // The flag becomes "1" as soon as the task is started, whatever the outcome of
                    // the send.
                    new SendAppToken(getApplicationContext()).execute(app_name);
                    editor = sp.edit();
                    editor.putString("gm", "1");
                    editor.commit();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * The splash endpoint is requested with isExit false; OnAppListReceived in this class has an
     * empty body.
     */
    private void requestAppList() {
        objAppListJSONParser = new AppListJSONParser();
        objAppListJSONParser.SelectAllApps(this, "/app_link/caller_info_apps_splash/", false);
    }



    private void setinit()
    {

        progress_layout = (RelativeLayout) findViewById(R.id.progress_layout);
        ivGif = (ImageView) findViewById(R.id.ivGif);
        iv_skip = (ImageView) findViewById(R.id.iv_skip);
        iv_count = (ImageView) findViewById(R.id.iv_count);
        iv_check = (CheckBox) findViewById(R.id.iv_check);
        // check mirrors the checkbox, with 1 meaning checked. Each click flips check and then
        // forces the box to match it.
        iv_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (check == 1) {
                    check = 0;
                    iv_check.setChecked(false);
                } else {
                    check = 1;
                    iv_check.setChecked(true);
                }
            }
        });
        iv_skip.setVisibility(View.GONE);
        iv_skip.setEnabled(false);
        // At 5000 ms the countdown is hidden and the flow moves on, with or without a loaded ad.
        new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        iv_count.setVisibility(View.GONE);
                        showAdmobIntrestitial();
                    }
                }
                , 5000);


        // The countdown starts at 200 ms with five frames of 1200 ms each: five from 200 to 1400
        // ms, then four, three and two, and one from 5000 ms. The 5000 ms timer therefore hides
        // the view just as "one" appears.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {



                AnimationDrawable aniDrawable = new AnimationDrawable();
                aniDrawable.addFrame(getResources().getDrawable(R.drawable.five), 1200);
                aniDrawable.addFrame(getResources().getDrawable(R.drawable.four), 1200);
                aniDrawable.addFrame(getResources().getDrawable(R.drawable.three), 1200);
                aniDrawable.addFrame(getResources().getDrawable(R.drawable.two), 1200);
                aniDrawable.addFrame(getResources().getDrawable(R.drawable.one), 1200);
                aniDrawable.setOneShot(true);
                iv_count.setImageDrawable(aniDrawable);
                aniDrawable.start();
            }
        }, 200);
        // Skipping requires the terms checkbox to be checked; otherwise a toast asks the user to
        // accept the terms.
        iv_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (iv_check.isChecked())
                {

                    showAdmobIntrestitial();
                }
                else
                {
                    Toast.makeText(FirstSplashActivity.this, "Please Checked Terms of Service.", Toast.LENGTH_SHORT).show();
                }


            }
        });




    }


    /**
     * Loads a second interstitial into the separate interstitialAd field and sets Ad_Show. A
     * failed load logs its error code under the tag "hik".
     */
    private void LoadAd() {

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_inter));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        Ad_Show = true;
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int i) {

                Log.e("hik", "AdMob i:" + i);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdClosed() {

            }
        });
    }


    /**
     * Clears the skip animation, resets Ad_Show, and replaces this screen with
     * ThirdSplashActivity.
     */
    private void HomeScreen() {
        iv_skip.clearAnimation();
        Ad_Show = false;
        startActivity(new Intent(FirstSplashActivity.this, ThirdSplashActivity.class));
        finish();
    }


    // INITIALIZED ADMOB
    private void initAdmobInterstitial(Context mContext) {
        // The ad unit id comes from resources. The listener only logs load failures with their
        // error code and otherwise defers to the base class.
        mInterstitialAd = new InterstitialAd(mContext);
        mInterstitialAd.setAdUnitId(mContext.getResources().getString(R.string.admob_inter));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded()
            {
                super.onAdLoaded();

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d("dsity", "onAdFailedToLoad: " + errorCode);
                super.onAdFailedToLoad(errorCode);

            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();

            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();

            }
        });
    }

    // LOAD ADMOB
    private void loadAdmobInterstitial() {
        // The null check lets this be called even when showAdmobIntrestitial has already cleared
        // the field.
        if (this.mInterstitialAd != null) {
            this.mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    // SHOW ADMOB
    private void showAdmobIntrestitial() {
        // Both branches start SecondSplashActivity before anything else, so moving on never
        // depends on an ad callback. The ad is shown only when it has finished loading.
        if (this.mInterstitialAd == null || !this.mInterstitialAd.isLoaded()) {
            startActivity(new Intent(FirstSplashActivity.this, SecondSplashActivity.class));
            this.mInterstitialAd = null;
            finish();
        } else {
            startActivity(new Intent(FirstSplashActivity.this, SecondSplashActivity.class));
            this.mInterstitialAd.show();
            finish();
        }
    }


    /**
     * Splash results aren't used on this screen.
     */
    @Override
    public void OnAppListReceived(ArrayList<AppList> list, boolean isExit) {

    }


    /**
     * The empty body consumes back presses, so back cannot close the splash screen.
     */
    @Override
    public void onBackPressed() {

    }

}
