/*
 * Each test posts a push by starting CustomNotificationExtender with a JSON payload, then reads
 * the results from the shadow NotificationManager. Icons are fetched from the server that
 * SplashTestBase sets up, and setUp serves an 8x8 PNG at /icon.png, so the tests wait for
 * notifications rather than checking straight after the push. notificationCount is static, so
 * setUp puts it back to 1 before each test.
 */
package com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.R;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.gcm.CustomNotificationExtender;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.gcm.NotificationHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/** The push service hands a payload to CustomNotificationExtender, which posts one notification per app. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends SplashTestBase {
    NotificationManager manager;

    @Before
    public void setUp() {
        // The notifications are read back by ids 1 and 2, matching a counter that starts here.
        CustomNotificationExtender.notificationCount = 1;
        manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Buffer png = new Buffer();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png.outputStream());
        answers.put("/icon.png", new MockResponse().setBody(png));
    }

    /** A push arrives: the push service starts the extender with the additional data. */
    void push(Object apps) throws Exception {
        // The apps list goes in as a string inside the JSON rather than as a nested array; the
        // whole payload travels as the "json" extra.
        JSONObject data = new JSONObject().put("other", 1);
        if (apps != null) data.put("apps", apps.toString());
        Intent intent = new Intent().putExtra("json", data.toString());
        // startCommand(0, 1) passes no flags and start id 1.
        Robolectric.buildService(CustomNotificationExtender.class, intent).create().startCommand(0, 1);
    }

    JSONObject entry(String name, String icon) throws Exception {
        // icon_url points at the test server, so the path given chooses which served answer the
        // icon download gets.
        return new JSONObject().put("message", "Try " + name).put("icon_url", url + icon)
                .put("play_link", "market://details?id=" + name).put("app_name", name);
    }

    View content(Notification notification) {
        // contentView is a RemoteViews; applying it into a throwaway FrameLayout yields real views
        // whose text and image can be read.
        return notification.contentView.apply(app, new FrameLayout(app));
    }

    @Test
    public void eachAppOfThePushGetsItsOwnNotification() throws Exception {
        push(new JSONArray().put(entry("app1", "/icon.png")).put(entry("app2", "/icon.png")));
        // Two entries give two notifications, ids 1 and 2, each with its own name, text, icon and
        // store link.
        waitFor(() -> shadowOf(manager).size() == 2);
        for (int id = 1; id <= 2; id++) {
            String name = "app" + id;
            Notification notification = shadowOf(manager).getNotification(id);
            View view = content(notification);
            assertEquals(name, text(view, R.id.txtAppName));
            assertEquals("Try " + name, text(view, R.id.txtAppDescription));
            ImageView icon = view.findViewById(R.id.ivAppImage);
            assertEquals(View.VISIBLE, icon.getVisibility());
            assertNotNull(icon.getDrawable());
            assertEquals(R.drawable.ic_bell_1, notification.getSmallIcon().getResId());
            assertEquals(NotificationHelper.CHANNEL_ONE_ID, notification.getChannelId());
            // Tapping the notification must open the entry's play_link with ACTION_VIEW.
            Intent open = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(Intent.ACTION_VIEW + " market://details?id=" + name, open.getAction() + " " + open.getDataString());
        }
        assertEquals("Channel One", manager.getNotificationChannel(NotificationHelper.CHANNEL_ONE_ID).getName());
    }

    @Test
    public void noAppsABadEntryAndAFailedIconDownload() throws Exception {
        // Neither a missing apps key nor an empty string posts anything or moves the counter.
        push(null);
        push("");
        assertEquals(0, shadowOf(manager).size());
        assertEquals(1, CustomNotificationExtender.notificationCount);

        // The second entry has no play_link: the loop stops there, the first one stays.
        JSONObject bad = entry("bad", "/icon.png");
        bad.remove("play_link");
        // /missing.png has no registered answer, so the first entry's icon download fails.
        push(new JSONArray().put(entry("first", "/missing.png")).put(bad).put(entry("third", "/icon.png")));
        waitFor(() -> shadowOf(manager).size() == 1);
        // The counter went from 1 to 2: exactly one notification, with id 1.
        assertEquals(2, CustomNotificationExtender.notificationCount);
        View view = content(shadowOf(manager).getNotification(1));
        assertEquals("first", text(view, R.id.txtAppName));
        // A failed icon hides the image view instead of leaving it blank.
        assertEquals(View.GONE, view.findViewById(R.id.ivAppImage).getVisibility());
    }
}
