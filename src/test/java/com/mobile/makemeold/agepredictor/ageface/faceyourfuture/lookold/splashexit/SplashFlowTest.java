package com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.asp_win_7.makemeold.TestSupport;
import com.example.asp_win_7.makemeold.home.MainActivity;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.R;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.activity.*;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.global.Globals;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.parser.AppListJSONParser;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.pubAd.PubNative;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.token.SendAppToken;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.utils.Const;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;

/** The splash / cross-promotion / exit screens: one test per screen task, then the app-list parser's answers. */
@RunWith(RobolectricTestRunner.class)
public class SplashFlowTest extends SplashTestBase {

    @Test
    public void firstSplash() throws Exception {
        answer(TOKEN, "{\"status\":true}");
        SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), 0);
        online(false); // gm "" -> "0", nothing sent
        Robolectric.buildActivity(FirstSplashActivity.class).setup();
        // Offline, the first launch only records "0" under gm and posts no token.
        assertEquals("0", prefs.getString("gm", ""));
        online(true);
        // Online, the launch posts the token once and moves gm to "1"; waitFor watches the token
        // preference turning true.
        FirstSplashActivity splash = Robolectric.buildActivity(FirstSplashActivity.class).setup().get();
        waitFor(() -> prefs.getBoolean("token", false));
        assertEquals("1", prefs.getString("gm", ""));
        assertEquals(1, count(TOKEN));
        String body = requests.stream().filter(r -> r.getPath().equals(TOKEN) && r.getMethod().equals("POST"))
                .findFirst().get().getBody().readUtf8();
        // The POST body is form-encoded and must carry the app's package as app_id and a
        // device_token field.
        assertTrue(body, body.contains("app_id=" + app.getPackageName()) && body.contains("device_token="));

        CheckBox terms = splash.findViewById(R.id.iv_check);
        // The terms box starts ticked, so the first click clears it.
        terms.performClick();
        assertFalse(terms.isChecked());
        terms.performClick();
        assertTrue(terms.isChecked());
        // The countdown has five frames, five down to one. After 300 ms nothing has opened yet;
        // 4700 ms later, 5 s in all, the second splash opens and this one finishes.
        idle(300);
        AnimationDrawable countdown = (AnimationDrawable) ((ImageView) splash.findViewById(R.id.iv_count)).getDrawable();
        assertEquals(5, countdown.getNumberOfFrames());
        assertTrue(shows(countdown.getFrame(0), R.drawable.five) && shows(countdown.getFrame(4), R.drawable.one));
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(4700);
        assertEquals(SecondSplashActivity.class.getName(), opened(splash));
        assertTrue(splash.isFinishing());

        Robolectric.buildActivity(FirstSplashActivity.class).setup(); // a later launch sends nothing
        // The token POST completes off the main thread, so real time is allowed to pass before
        // confirming that no second request went out.
        Thread.sleep(500);
        assertEquals(1, count(TOKEN));
        new SendAppToken(app).execute("device-1"); // the token sent is the one it is given
        waitFor(() -> count(TOKEN) == 2);
        body = requests.stream().filter(r -> r.getPath().equals(TOKEN)).reduce((a, b) -> b).get().getBody().readUtf8();
        assertTrue(body, body.contains("device_token=device-1"));
    }

    @Test
    public void secondSplash() throws Exception {
        // Without storage permissions the screen asks for them with request code 1.
        SecondSplashActivity denied = Robolectric.buildActivity(SecondSplashActivity.class).setup().get();
        assertEquals(1, shadowOf(denied).getLastRequestedPermission().requestCode);
        TestSupport.mountStorage();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Result codes of 0 are PERMISSION_GRANTED, after which the screen creates the TEMPPath
        // folder; deleting it lets the next launch show that it creates the folder too.
        denied.onRequestPermissionsResult(1, shadowOf(denied).getLastRequestedPermission().requestedPermissions, new int[]{0, 0});
        assertTrue(new File(Const.TEMPPath).isDirectory());
        new File(Const.TEMPPath).delete();
        answer(SPLASH, apps(4, "S"));
        answer(EXIT, "{\"data\":[{}]}");
        answer(NATIVE, "{\"data\":[{\"app_name\":\"N\",\"app_icon\":\"i\",\"app_banner\":\"b\",\"app_link\":\"l\"}]}");
        SecondSplashActivity second = Robolectric.buildActivity(SecondSplashActivity.class).setup().get();
        // With both permissions already held, no request is made.
        assertNull(shadowOf(second).getLastRequestedPermission());
        assertTrue(new File(Const.TEMPPath).isDirectory());
        networkChange();
        RecyclerView grid = second.findViewById(R.id.recycler_all_apps);
        // The grid, the exit list and the native ad list all fill from one network change; the
        // exit and native answers carry one entry each.
        waitFor(() -> items(grid) == 4 && Globals.exitAppList.size() == 1 && PubNative.pubNativeAdsList.size() == 1);
        assertEquals(3, span(grid));
        View row = row(grid, 1);
        assertEquals("S1", text(row, R.id.txt_explore_app_name));
        // The rating is a one-decimal number starting with 4 or 5.
        assertTrue(text(row, R.id.textrate).matches("[45]\\.\\d"));
        assertNotNull(((ImageView) row.findViewById(R.id.img_explore_app_icon)).getDrawable());
        row.performClick();
        assertEquals("market://details?id=S1", opened(second));
        // The raw splash answer is kept in preferences under splash_json, which later offline
        // launches read.
        assertEquals(apps(4, "S"), Globals.getPrefString(app, "splash_json"));

        second.findViewById(R.id.ad_sec_start).performClick();
        IntentForResult start = shadowOf(second).getNextStartedActivityForResult();
        assertEquals(ThirdSplashActivity.class.getName(), start.intent.getComponent().getClassName());
        // Start opens ThirdSplashActivity for a result with request code 1020, which thirdSplash
        // later returns.
        assertEquals(1020, start.requestCode);
        second.findViewById(R.id.ad_sec_more).performClick();
        // More apps opens the developer page named by the answer's prefix; Rate opens the app's
        // own store page.
        assertEquals("market://dev?id=S", opened(second));
        second.findViewById(R.id.ad_sec_rate).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), opened(second));
        shadowOf(app).checkActivities(true); // no store app
        second.findViewById(R.id.ad_sec_rate).performClick();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A tall 320x1000 dp screen, so that at least five rows are laid out; rows 0 to 4 are
     * inspected.
     */
    @Test
    @Config(qualifiers = "w320dp-h1000dp")
    public void thirdSplash() throws Exception {
        answer(SPLASH, apps(10, "T"));
        ActivityController<SecondSplashActivity> secondController = Robolectric.buildActivity(SecondSplashActivity.class).setup();
        SecondSplashActivity second = secondController.get();
        second.findViewById(R.id.ad_sec_start).performClick();
        IntentForResult start = shadowOf(second).getNextStartedActivityForResult();
        // The second screen is paused before the third starts, as when one activity covers
        // another.
        secondController.pause();
        ActivityController<ThirdSplashActivity> controller = Robolectric.buildActivity(ThirdSplashActivity.class, start.intent).setup();
        ThirdSplashActivity third = controller.get();
        networkChange();
        RecyclerView list = third.findViewById(R.id.rvThirdAppList);
        waitFor(() -> items(list) == 10 && row(list, 4) != null);
        assertEquals("T4", text(row(list, 4), R.id.txt_explore_app_name));
        // Row decorations cycle every four rows: row i uses art[i % 4], so row 4 repeats row 0's
        // back and download images.
        int[][] art = {{R.drawable.ad_exit_back1, R.drawable.ad_today_d_4}, {R.drawable.ad_exit_back2, R.drawable.ad_today_d_2},
                {R.drawable.ad_exit_back3, R.drawable.ad_today_d_3}, {R.drawable.ad_exit_back4, R.drawable.ad_today_d_6}};
        for (int i = 0; i < 5; i++) {
            assertTrue(shows(((ImageView) row(list, i).findViewById(R.id.ivToBack)).getDrawable(), art[i % 4][0]));
            assertTrue(shows(((ImageView) row(list, i).findViewById(R.id.download)).getDrawable(), art[i % 4][1]));
        }
        row(list, 2).performClick();
        assertEquals("market://details?id=T2", opened(third));
        third.findViewById(R.id.btnStart).performClick();
        assertEquals(MainActivity.class.getName(), opened(third));
        third.findViewById(R.id.btnMoreApps).performClick();
        assertEquals(MoreApps1Activity.class.getName(), opened(third));

        // shouldScrollToTop false keeps the place for one resume; the next resume goes back to the top.
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        list.scrollToPosition(9);
        ThirdSplashActivity.shouldScrollToTop = false;
        // The first check sees the scrolled position. The first pause and resume keep it because
        // the flag was false, so the second check still sees it. The second resume returns to the
        // top, so the third check sees position 0.
        for (int i = 0; i < 3; i++) {
            // Pending main-looper work runs so the position is settled before it is read.
            idle(0);
            assertEquals(i < 2, layout.findFirstVisibleItemPosition() > 0);
            controller.pause().resume();
        }

        third.onBackPressed();
        assertTrue(third.isFinishing());
        secondController.resume();
        // After back, the third screen's result code reaches the second, which then opens
        // ExitActivity with request code 1023 and finishes.
        shadowOf(second).receiveResult(start.intent, shadowOf(third).getResultCode(), null);
        IntentForResult exit = shadowOf(second).getNextStartedActivityForResult();
        assertEquals(ExitActivity.class.getName(), exit.intent.getComponent().getClassName());
        assertEquals(1023, exit.requestCode);
        assertTrue(second.isFinishing());
    }

    @Test
    public void exitScreen() throws Exception {
        // Five apps in a three-column grid; tapping row 3 opens X3's store page, and the raw
        // answer is kept under exit_json.
        answer(EXIT, apps(5, "X"));
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        networkChange();
        RecyclerView grid = exit.findViewById(R.id.rvAppList);
        waitFor(() -> items(grid) == 5);
        assertEquals(3, span(grid));
        assertEquals("X3", text(row(grid, 3), R.id.txt_explore_app_name));
        row(grid, 3).performClick();
        assertEquals("market://details?id=X3", opened(exit));
        assertEquals(apps(5, "X"), Globals.getPrefString(app, "exit_json"));

        // Back opens the thank-you screen and finishes the exit screen.
        exit.onBackPressed();
        Intent thanks = shadowOf(exit).getNextStartedActivity();
        assertEquals(ThankYouActivity.class.getName(), thanks.getComponent().getClassName());
        assertTrue(exit.isFinishing());
        ThankYouActivity thankYou = Robolectric.buildActivity(ThankYouActivity.class, thanks).setup().get();
        assertFalse(thankYou.isFinishing());
        // The thank-you screen closes itself after two seconds of looper time.
        idle(2000);
        assertTrue(thankYou.isFinishing());
    }

    @Test
    public void moreApps() throws Exception {
        answer(SPLASH, apps(6, "M"));
        // Globals.splashAppList is filled from the same answer before the screen starts; the
        // screen still requests SPLASH once.
        Globals.splashAppList = new AppListJSONParser().SetAppListPropertiesFromJSONArray(new JSONObject(apps(6, "M")).getJSONArray("data"));
        RecyclerView column = Robolectric.buildActivity(MoreAppsActivity.class).setup().get().findViewById(R.id.rvApplist);
        // One column here, against three on the other screens.
        assertEquals(1, span(column));
        waitFor(() -> count(SPLASH) == 1 && items(column) == 6);
        assertEquals("M1", text(row(column, 1), R.id.txt_explore_app_name));

        // currentPage is static and carries over from earlier screens, so it is reset before the
        // banner starts.
        ReflectionHelpers.setStaticField(MoreApps1Activity.class, "currentPage", 0);
        ActivityController<MoreApps1Activity> moreScreen = Robolectric.buildActivity(MoreApps1Activity.class).setup();
        MoreApps1Activity more = moreScreen.get();
        RecyclerView grid = more.findViewById(R.id.rvApplist);
        // Of the six apps, the banner shows three pages and the grid two rows starting at M4;
        // waitFor also needs row 1 laid out.
        waitFor(() -> count(SPLASH) == 2 && items(grid) == 2 && row(grid, 1) != null);
        assertEquals(3, span(grid));
        assertEquals("M4", text(row(grid, 0), R.id.txt_explore_app_name));
        ViewPager banner = more.findViewById(R.id.pager);
        assertEquals(3, banner.getAdapter().getCount());
        assertEquals("M0", text(banner.getChildAt(banner.getChildCount() - 1), R.id.appName));
        waitFor(() -> banner.getCurrentItem() == 1);
        long shown = System.currentTimeMillis();
        waitFor(() -> banner.getCurrentItem() == 2);
        assertTrue(System.currentTimeMillis() - shown < 4500); // a page every 3 s

        // The row option shares the banner picture and the app's link.
        TestSupport.mountStorage();
        // The row's option button opens a popup menu in a window of its own.
        row(grid, 1).findViewById(R.id.iv_option).performClick();
        idle(0);
        // The popup is the last window added to WindowManagerGlobal, read by reflection because
        // the activity's view tree does not contain it.
        List<View> windows = ReflectionHelpers.getField(ReflectionHelpers.callStaticMethod(
                Class.forName("android.view.WindowManagerGlobal"), "getInstance"), "mViews");
        ListView menu = find(windows.get(windows.size() - 1));
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        // The started intent is a wrapper carrying the real ACTION_SEND intent in EXTRA_INTENT.
        Intent share = shadowOf(more).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("market://details?id=M5", share.getStringExtra(Intent.EXTRA_TEXT));
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The picture is served through the app's FileProvider at package + ".provider" and must
        // decode as an image.
        assertEquals(app.getPackageName() + ".provider", image.getAuthority());
        assertNotNull(BitmapFactory.decodeStream(app.getContentResolver().openInputStream(image)));

        more.findViewById(R.id.backBtn).performClick();
        assertTrue(more.isFinishing());
        moreScreen.pause().stop().destroy();
        // After full teardown the banner's page is recorded, then 3.5 s of real time pass, more
        // than one 3 s page step, and the page must not have moved.
        int page = ReflectionHelpers.getStaticField(MoreApps1Activity.class, "currentPage");
        Thread.sleep(3500);
        idle(0);
        assertEquals(page, (int) ReflectionHelpers.getStaticField(MoreApps1Activity.class, "currentPage")); // the banner stopped
    }

    /**
     * Depth-first search for the first ListView under view: the view itself if it is one,
     * otherwise each child in order. The loop never descends into a ListView's own children, and
     * null means none was found.
     */
    static ListView find(View view) {
        for (int i = 0; view instanceof ViewGroup && !(view instanceof ListView) && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return view instanceof ListView ? (ListView) view : null;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void networkChangeReceiver() throws Exception {
        // Both answers are delayed by 500 ms, so the kept list can be seen on screen while the
        // request is still pending.
        answers.put(SPLASH, new MockResponse().setBody(apps(4, "A")).setBodyDelay(500, TimeUnit.MILLISECONDS));
        answers.put(EXIT, new MockResponse().setBody("{\"data\":[{},{},{}]}").setBodyDelay(500, TimeUnit.MILLISECONDS));
        // Each row holds the screen class, its list id, the prefix of its kept JSON, and the row
        // count the server's answer brings (four splash apps, or three empty exit entries).
        Object[][] screens = {{SecondSplashActivity.class, R.id.recycler_all_apps, "K", 4},
                {ThirdSplashActivity.class, R.id.rvThirdAppList, "K", 4}, {ExitActivity.class, R.id.rvAppList, "L", 3}};
        for (Object[] screen : screens) {
            // Kept answers of two apps are stored, K for splash and L for exit, and the static
            // lists are emptied, so each screen starts with only the kept copy.
            Globals.setPrefString(app, "splash_json", apps(2, "K"));
            Globals.setPrefString(app, "exit_json", apps(2, "L"));
            Globals.splashAppList.clear();
            Globals.exitAppList.clear();
            online(false);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity((Class<? extends Activity>) screen[0]).setup();
            RecyclerView list = controller.get().findViewById((Integer) screen[1]);
            controller.pause(); // no receiver while paused
            networkChange();
            // A broadcast while paused leaves the list as it was built, so items reads -1.
            assertEquals(-1, items(list));
            controller.resume(); // offline: the kept list and links
            networkChange();
            assertEquals(2, items(list));
            // Offline, the account and privacy links also come from the kept JSON, with the prefix
            // of the screen's own kind.
            assertEquals("market://dev?id=" + screen[2], Globals.accountLink);
            assertEquals("http://p/" + screen[2], Globals.privacyPolicy);
            online(true); // the kept list stays while the server answers
            networkChange();
            assertEquals(screen[0].toString(), 2, items(list));
            // Once the delayed answer lands, the list switches to the server's rows.
            waitFor(() -> items(list) == (Integer) screen[3]);
            controller.pause();
        }
    }

    @Test
    public void parserAnswers() throws Exception {
        // Each networkChange makes the exit screen request EXIT again, and count(EXIT) tells the
        // answers apart.
        answer(EXIT, apps(3, "P"));
        RecyclerView grid = Robolectric.buildActivity(ExitActivity.class).setup().get().findViewById(R.id.rvAppList);
        networkChange();
        waitFor(() -> items(grid) == 3);
        answer(EXIT, "{\"ac_link\":\"market://dev?id=Z\"}"); // no "data": the links only
        networkChange();
        waitFor(() -> count(EXIT) == 2 && "market://dev?id=Z".equals(Globals.accountLink));
        // Only the links were updated; the three rows and the exit list stayed.
        assertEquals(3, items(grid));
        assertEquals(3, Globals.exitAppList.size());
        answer(EXIT, "not json");
        networkChange();
        // Invalid JSON empties the grid.
        waitFor(() -> count(EXIT) == 3 && items(grid) == 0);
        online(false); // the last good answer is kept for offline use
        networkChange();
        assertEquals(3, items(grid));
        // An HTTP 500 counts as failure even with a valid body, so the grid and the exit list are
        // emptied.
        answers.put(EXIT, new MockResponse().setResponseCode(500).setBody(apps(1, "Q")));
        online(true);
        networkChange();
        waitFor(() -> count(EXIT) == 4 && items(grid) == 0);
        assertEquals(0, Globals.exitAppList.size());
    }
}
