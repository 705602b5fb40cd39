package com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.activity.ThirdSplashActivity;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.global.Globals;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.pubAd.PubNative;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Splash tests' set-up: a local promotion server (answers by path), network on/off, waiting, list rows. */
public abstract class SplashTestBase {
    /**
     * The dispatcher matches these exactly against request.getPath(), which includes any query
     * string, so a request with a query gets 404.
     */
    static final String SPLASH = "/app_link/caller_info_apps_splash/", EXIT = "/app_link/caller_info_apps_exit/",
            TOKEN = "/app_link/add_token/", NATIVE = "/app_link/pub_banner_native/";

    Application app;
    MockWebServer server;
    String url;
    /**
     * Both collections are concurrent because the dispatcher runs on the server's threads while
     * tests read them on the test thread.
     */
    final Map<String, MockResponse> answers = new ConcurrentHashMap<>();
    final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    /**
     * The active network at start-up, kept so online(true) can restore it after online(false) set
     * it to null.
     */
    NetworkInfo network;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The request is recorded before lookup, so count() includes requests that got
                // 404.
                requests.add(request);
                return answers.getOrDefault(request.getPath(), new MockResponse().setResponseCode(404));
            }
        });
        // Port 0 lets the system pick a free port, and the URL is built from the port actually
        // bound.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        url = "http://127.0.0.1:" + server.getPort();
        Globals.setServerUrl(url);
        Globals.splashAppList.clear();
        Globals.exitAppList.clear();
        Globals.accountLink = "";
        Globals.privacyPolicy = "";
        PubNative.pubNativeAdsList.clear();
        ThirdSplashActivity.shouldScrollToTop = true;
        network = connectivity().getActiveNetworkInfo();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
        Thread.sleep(200); // lets late answers reach this test's looper
        idle(0);
        Glide.tearDown();
    }

    ConnectivityManager connectivity() {
        return (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    void online(boolean on) {
        // With a null active NetworkInfo, code that checks getActiveNetworkInfo sees the phone as
        // offline.
        shadowOf(connectivity()).setActiveNetworkInfo(on ? network : null);
    }

    /** What a phone sends when the connection changes (and on register). */
    void networkChange() {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Runs the receivers the broadcast queued on the paused main looper.
        idle(0);
    }

    void answer(String path, String json) {
        answers.put(path, new MockResponse().setBody(json));
    }

    int count(String path) {
        return (int) requests.stream().filter(r -> path.equals(r.getPath())).count();
    }

    /** A server list of n apps named prefix0.., with links and the account/privacy links. */
    String apps(int n, String prefix) {
        StringBuilder data = new StringBuilder();
        for (int i = 0; i < n; i++) {
            data.append(i == 0 ? "" : ",").append(String.format("{\"app_name\":\"%s%d\",\"app_icon\":\"%s/icon.png\","
                    + "\"app_link\":\"market://details?id=%1$s%2$d\"}", prefix, i, url));
        }
        return "{\"ac_link\":\"market://dev?id=" + prefix + "\",\"privacy_link\":\"http://p/" + prefix + "\",\"data\":[" + data + "]}";
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Allows 15 s of real time; each round moves the looper clock on 100 ms and sleeps 50 ms
        // so server threads can reply, and the assert fails if the condition never held.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle(100);
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    static void idle(long millis) {
        // Moves the paused main looper's clock forward and runs every task due by then; 0 runs
        // only tasks already due.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** What the activity opened last: a screen (its class) or a link. */
    static String opened(Activity activity) {
        // Each call consumes one started intent, and it throws when nothing was started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
    }

    static int items(RecyclerView list) {
        // -1 tells a list with no adapter apart from an empty one.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    static int span(RecyclerView list) {
        // Needs a GridLayoutManager; any other layout manager fails the cast.
        return ((GridLayoutManager) list.getLayoutManager()).getSpanCount();
    }

    static View row(RecyclerView list, int position) {
        // Gives null for a position that is not laid out, such as one off screen or one before the
        // first layout.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Whether the drawable shows the picture of the drawable resource. */
    boolean shows(Drawable drawable, int res) {
        // Compares pixel data, so both drawables must be BitmapDrawables.
        return ((BitmapDrawable) drawable).getBitmap().sameAs(((BitmapDrawable) app.getDrawable(res)).getBitmap());
    }
}
