/*
 * Wraps a context to set up a notification channel on Android O and later and to build framework
 * notifications posted to it. The constructor creates or registers the channel at once.
 * getNotification1 then returns a Notification.Builder bound to that channel id with the given
 * custom views, tap intent and sound. The NotificationManager is fetched lazily and cached for the
 * life of the helper.
 */
package com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.gcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.net.Uri;
import android.widget.RemoteViews;

import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.R;

public class NotificationHelper extends ContextWrapper {


    /**
     * Channel id used both when creating the channel and when building notifications; the two must
     * match for posts to reach this channel.
     */
    public static final String CHANNEL_ONE_ID = "com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.ONE";
    public final static String CHANNEL_ONE_NAME = "Channel One";

    private NotificationManager notifManager;


    public NotificationHelper(Context base) {
        super(base);

            // Runs on every construction. Re-creating a channel with an existing id does not reset
            // settings the user has already changed.
            createChannels();


    }

    public void createChannels() {

        // create android channel
        NotificationChannel androidChannel = new NotificationChannel(CHANNEL_ONE_ID,
                CHANNEL_ONE_NAME, notifManager.IMPORTANCE_DEFAULT);
        // Sets whether notifications posted to this channel should display notification lights
        androidChannel.enableLights(true);
        // Sets the notification light color for notifications posted to this channel
        androidChannel.setLightColor(Color.RED);
        // Shows a badge on the launcher icon and makes notifications visible on the lock screen
        androidChannel.setShowBadge(true);
        androidChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

        // getManager fills notifManager on this first call; before it the field is null.
        getManager().createNotificationChannel(androidChannel);


    }

    /**
     * Returns the notification manager, fetching it on first use.
     *
     * @return the notification manager
     */
    private NotificationManager getManager() {
        // Cached after the first lookup, so later calls reuse the same manager.
        if (notifManager == null) {
            notifManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notifManager;
    }

    public Notification.Builder getNotification1(RemoteViews notifContent, RemoteViews bigView, PendingIntent pendingIntent, Uri sound) {
        // The two builders differ only in setCustomBigContentView, which is added when an expanded
        // layout was given; the caller still has to call build() and post it.
        if (bigView != null)
            return new Notification.Builder(getApplicationContext(), CHANNEL_ONE_ID)
                    .setSmallIcon(R.drawable.ic_bell_1)
                    .setTicker(getString(R.string.app_name))
                    .setSound(sound)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setContent(notifContent)
                    .setCustomBigContentView(bigView);
        else
            return new Notification.Builder(getApplicationContext(), CHANNEL_ONE_ID)
                    .setSmallIcon(R.drawable.ic_bell_1)
                    .setTicker(getString(R.string.app_name))
                    .setSound(sound)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setContent(notifContent);

    }


}
