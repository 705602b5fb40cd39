package com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.activity;

import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.R;

/**
 * Last screen of the exit flow: says thank you and ends the app after 2 s, or at once on Back.
 */
public class ThankYouActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thank_you);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finishAffinity();
            }
        }, 2000);
    }

    @Override
    public void onBackPressed() {
        finishAffinity();
    }
}
