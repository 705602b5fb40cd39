// Stand-in for the OneSignal push SDK (not served here): the service that hands a received push to
// the app. It is started with an Intent whose String extra "json" holds the payload's additional data.
package com.onesignal;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NotificationExtenderService extends Service {

    protected abstract boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        OSNotificationReceivedResult result = new OSNotificationReceivedResult();
        result.payload = new OSNotificationPayload();
        String json = intent != null ? intent.getStringExtra("json") : null;
        if (json != null) {
            try {
                result.payload.additionalData = new JSONObject(json);
            } catch (JSONException e) {
                Log.e("OneSignal", "Bad additional data: " + e.getMessage());
            }
        }
        onNotificationProcessing(result);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
