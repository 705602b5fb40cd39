package com.example.asp_win_7.makemeold;

import android.app.Application;
import android.content.Context;

import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.R;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.global.Globals;

/**
 * The application; keeps its context for code that has no context of its own (effects, factories,
 * models).
 */
public class ApptlyApplication extends Application {

    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        Globals.setServerUrl(getString(R.string.server_url));
    }

    public static Context context() {
        return appContext;
    }
}
