// Stand-in for the OneSignal push SDK (not served here): the payload of a received push.
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {

    public JSONObject additionalData;
}
