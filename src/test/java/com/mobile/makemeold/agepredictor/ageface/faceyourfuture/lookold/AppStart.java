/*
 * The class can also run as a plain program: main runs its single test through JUnit and turns the
 * outcome into the process exit status. Each screen is built with setup(), so it is created,
 * started and resumed, and the main looper is drained before the next step.
 */
package com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app under Robolectric, its host here: launches the manifest's launcher activity, lets the main looper
 * run past the splash countdown, launches the screen it opened, prints that screen's class and writes a screenshot
 * of its window to target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    public static void main(String[] args) {
        // Failure traces go to stderr; the exit status is 0 only when every test passed.
        Result result = JUnitCore.runClasses(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = launchActivity(launch);
        // Looper time is virtual, so the six seconds pass at once.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        // The intent the splash started is read back from its shadow and launched the same way; if
        // none was started, getComponent below fails.
        Activity screen = launchActivity(shadowOf(splash).getNextStartedActivity());
        System.out.println("Resumed screen: " + screen.getClass().getName());

        View decor = screen.getWindow().getDecorView();
        // The decor's size comes from the layout pass that setup() ran; createBitmap rejects a
        // zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist.
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }

    private static Activity launchActivity(Intent intent) throws ClassNotFoundException {
        // asSubclass throws if the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }
}
