package com.example.asp_win_7.makemeold;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.apptly.glJni.HostGL10;
import com.example.asp_win_7.makemeold.newphoto.NewPhotoActivity;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

/** Test helpers: test photos, and the host's part of the effects screen (drawing GLView's frames). */
public class TestSupport {

    public static final GL10 GL = HostGL10.create();

    /** A face-like test photo: red left half, blue right half, white mouth band near the bottom. */
    public static Bitmap photo(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        canvas.drawRect(0, 0, width / 2f, height, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(width / 2f, 0, width, height, paint);
        paint.setColor(Color.WHITE);
        canvas.drawRect(0, height * 0.8f, width, height, paint);
        return bitmap;
    }

    /** Writes photo(width, height) as a JPEG with the given EXIF orientation (0 for none). */
    public static File jpeg(File file, int width, int height, int orientation) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo(width, height).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        if (orientation != 0) {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
            exif.saveAttributes();
        }
        return file;
    }

    /** Mounted external storage, with FileProvider's cached roots (an earlier test's folders) dropped. */
    public static void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /** Opens MainActivity2 with a new square photo and taps Next on the eyes-and-mouth screen. */
    public static ActivityController<MainActivity2> openEffectsScreen() {
        mountStorage();
        NewPhotoActivity.setCurrentBitmap(photo(640, 640));
        Utilities.mBitmap_tmp = null;
        ActivityController<MainActivity2> controller = Robolectric.buildActivity(MainActivity2.class, new Intent()).setup();
        shadowOf(getMainLooper()).idle();
        controller.get().findViewById(R.id.btn_next_plx).performClick();
        shadowOf(getMainLooper()).idle();
        return controller;
    }

    /** The host's part: draws frames of the effects screen's GLView, then runs what they posted. */
    public static void drawFrames(MainActivity2 activity, int count) {
        GLView glView = activity.findViewById(R.id.glTestView);
        glView.onSurfaceChanged(GL, glView.getWidth(), glView.getHeight());
        for (int i = 0; i < count; i++) {
            glView.onDrawFrame(GL);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }
}
