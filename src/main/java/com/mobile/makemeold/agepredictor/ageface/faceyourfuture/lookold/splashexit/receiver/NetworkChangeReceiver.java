/*
 * Forwards a broadcast to the screen it was built with: on each receive, the stored context is
 * tested against three activity types in turn, and the first match gets setNetworkdetail(). Any
 * other context makes the broadcast a no-op.
 */
package com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.receiver;

import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.activity.ExitActivity;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.activity.SecondSplashActivity;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.activity.ThirdSplashActivity;

public class NetworkChangeReceiver extends WakefulBroadcastReceiver {
    /**
     * Set once in the constructor; onReceive dispatches on this field, not on its own context
     * argument, so only an instance built with one of the three activities reacts.
     */
    Context context;

    public NetworkChangeReceiver(Context context) {
        this.context = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (this.context instanceof ExitActivity) {
            ((ExitActivity) this.context).setNetworkdetail();
        } else if (this.context instanceof SecondSplashActivity) {
            ((SecondSplashActivity) this.context).setNetworkdetail();
        } else if (this.context instanceof ThirdSplashActivity) {
            ((ThirdSplashActivity) this.context).setNetworkdetail();
        }
    }
}
