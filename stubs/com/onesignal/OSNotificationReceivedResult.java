// Stand-in for the OneSignal push SDK (not served here): a received push handed to the extender.
package com.onesignal;

public class OSNotificationReceivedResult {

    public OSNotificationPayload payload;
}
