/*
 * Receives OneSignal pushes and turns the "apps" array in the additional data into one custom
 * notification per app. onNotificationProcessing parses each entry into a GCMModel and gives it a
 * number from the static counter. sendNotificationLow then starts a MyAsyncTask for it. In the
 * background the task downloads the icon (and the banner, if one is set), builds RemoteViews, and
 * prepares a builder: through NotificationHelper on Android O and later, or NotificationCompat
 * before that. onPostExecute then posts the notification on the main thread, using the model's
 * number as its id.
 */
package com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.R;
import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationReceivedResult;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomNotificationExtender extends NotificationExtenderService {

    private NotificationHelper notificationHelper;
    /**
     * Static list shared by every instance; the code shown here never reads it or adds to it.
     */
    public static ArrayList<GCMModel> listGcmModels = new ArrayList<GCMModel>();

    /**
     * Static and process-wide, starting at 1. Each parsed app takes the current value and bumps
     * it, so every notification in the process gets its own id and request code.
     */
    public static int notificationCount = 1;

    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult) {

        // additionalData holds the custom key/value part of the OneSignal payload and is null when
        // none was sent.
        JSONObject data = receivedResult.payload.additionalData;

        Log.e("OneSignalExample", "NotificationID data: " + data);
        if (data != null) {
            // Reads the "apps" list from the payload and shows one notification per app
            try {
                Log.e("OneSignalExample", "NotificationID data: " + data);
                // The "apps" value is itself a JSON array encoded as a string. A missing key makes
                // getString throw, which the outer catch absorbs. Parse failures inside the array
                // stop the loop at that entry, but entries already sent still show.
                if (data.getString("apps") != null && !data.getString("apps").equals("")) {
                    try {
                        JSONArray jsonArray = new JSONArray(data.getString("apps"));


                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                GCMModel objGcmModel = new GCMModel();
                                objGcmModel.setMessage(jsonArray.getJSONObject(i).getString("message"));
                                objGcmModel.setIcon(jsonArray.getJSONObject(i).getString("icon_url"));
                                objGcmModel.setPlaylink(jsonArray.getJSONObject(i).getString("play_link"));
                                objGcmModel.setAppname(jsonArray.getJSONObject(i).getString("app_name"));
                                // For example, with the counter at 3 and two apps, they get
                                // priority 3 and 4 and the counter ends at 5.
                                objGcmModel.setPriority(notificationCount++);

                                sendNotificationLow(objGcmModel);

                            }

                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        // Returning true tells OneSignal the push has been handled here, so its own default
        // notification is not shown.
        return true;

    }


    // Builds and shows the notification for one app in the background

    private void sendNotificationLow(GCMModel objGcmModel) {

        Log.e("OneSignalExample", "NotificationID objGcmModel: " + objGcmModel);
        // Network downloads happen in doInBackground, off the main thread; each app gets its own
        // task.
        new MyAsyncTask(objGcmModel).execute();
    }

//Task to show Notification

    class MyAsyncTask extends AsyncTask<String, Void, Bitmap> {
        GCMModel objGcmModel;
        NotificationCompat.Builder notificationBuilder;
        Notification.Builder notificationBuilder1;
        NotificationManager notificationManager;

        public MyAsyncTask(GCMModel objGcmModel) {
            this.objGcmModel = objGcmModel;
        }

        /**
         * The task's return value is always null; its real result is left in the builder fields
         * and notificationManager for onPostExecute.
         */
        @Override
        protected Bitmap doInBackground(String... params) {
            try {
                RemoteViews smallView = new RemoteViews(getPackageName(), R.layout.notification);
                Bitmap appImage = getBitmapFromURL(objGcmModel.getIcon());
                if (appImage != null) {
                    smallView.setImageViewBitmap(R.id.ivAppImage, appImage);
                    smallView.setViewVisibility(R.id.ivAppImage, View.VISIBLE);
                } else
                    smallView.setViewVisibility(R.id.ivAppImage, View.GONE);

                smallView.setTextViewText(R.id.txtAppName, objGcmModel.getAppname());
                smallView.setTextViewText(R.id.txtAppDescription, objGcmModel.getMessage());

                RemoteViews bigView = null;
                // The large layout is built only when a banner address is set and its download
                // succeeds. Otherwise bigView stays null and only the small layout is used.
                if (objGcmModel.getBanner() != null && !objGcmModel.getBanner().equals("")) {
                    Bitmap appBanner = getBitmapFromURL(objGcmModel.getBanner());
                    if (appBanner != null) {

                        bigView = new RemoteViews(getPackageName(), R.layout.notification_big);
                        bigView.setImageViewBitmap(R.id.ivAppImage, appImage);
                        bigView.setImageViewBitmap(R.id.ivBanner, appBanner);
                        bigView.setTextViewText(R.id.txtAppName, objGcmModel.getAppname());
                        bigView.setTextViewText(R.id.txtAppDescription, objGcmModel.getMessage());
                    }

                }

                Intent notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(objGcmModel.getPlaylink()));
                // The model's priority is used as the request code. Because it is distinct per
                // app, FLAG_UPDATE_CURRENT does not replace another notification's pending intent.
                PendingIntent contentIntent = PendingIntent.getActivity(CustomNotificationExtender.this, objGcmModel.getPriority(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                // Channels exist from Android O on, so that branch goes through
                // NotificationHelper, which creates the channel. Older versions use the compat
                // builder without a channel.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    notificationHelper = new NotificationHelper(getApplicationContext());
                    notificationBuilder1 = notificationHelper.getNotification1(smallView, bigView, contentIntent, defaultSoundUri);
                } else {
                    notificationBuilder = new NotificationCompat.Builder(CustomNotificationExtender.this)
                            .setSmallIcon(R.drawable.ic_bell_1)
                            .setTicker(getString(R.string.app_name))
                            .setSound(defaultSoundUri)
                            .setContentIntent(contentIntent)
                            .setAutoCancel(true)
                            .setContent(smallView);
                    if (bigView != null)
                        notificationBuilder.setCustomBigContentView(bigView);
                }


                // Fetched last, so it stays null if any earlier step threw. onPostExecute treats
                // null as "show nothing".
                notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        } catch(
        Exception e)

        {
            // Any failure here, such as a bad play_link or a layout error, is logged and the
            // notification is skipped.
            e.printStackTrace();
            Log.e("OneSignalExample", " " + e.getMessage());
        }

        return null;
    }

    //Show Notification
    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        // The same version check picks whichever of the two builders doInBackground filled in. The
        // priority is used as the notify id, so each app's notification stays separate.
        if (notificationManager != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                notificationManager.notify(objGcmModel.getPriority(), notificationBuilder1.build());
            } else
                notificationManager.notify(objGcmModel.getPriority(), notificationBuilder.build());
        }
    }
}


/**
 * Downloads an image and decodes it into a bitmap.
 *
 * @param imageUrl address of the image
 * @return the decoded bitmap, or null if loading failed
 */
public static Bitmap getBitmapFromURL(String imageUrl) {
    try {
        URL url = new URL(imageUrl);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setDoInput(true);
        connection.connect();
        InputStream input = connection.getInputStream();
        // decodeStream returns null when the data is not a decodable image, and that null is
        // passed back to the caller.
        Bitmap bitmap = BitmapFactory.decodeStream(input);
        input.close();
        connection.disconnect();
        return bitmap;
    } catch (IOException e) {
        return null;
    }
}
}
