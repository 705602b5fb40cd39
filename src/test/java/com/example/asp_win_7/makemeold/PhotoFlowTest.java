/*
 * Robolectric tests of bringing a photo into the app: the home buttons, the camera and gallery
 * routes through NewPhotoActivity, the crop step, and the eyes-and-mouth screen of MainActivity2
 * that leads on to the effects fragment. Before each test reset mounts storage, clears the static
 * flags and bitmaps held in ALAppController, NewPhotoActivity and Utilities, and registers a
 * camera app so the capture intent resolves. Results between activities are passed by hand: a test
 * reads the started intent and its request code, builds or fakes the activity that answers, and
 * feeds the result back through receiveResult.
 */
package com.example.asp_win_7.makemeold;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.asp_win_7.makemeold.datamanager.DataManager;
import com.example.asp_win_7.makemeold.home.MainActivity;
import com.example.asp_win_7.makemeold.model.FaceVectors;
import com.example.asp_win_7.makemeold.newphoto.AlbumFragment;
import com.example.asp_win_7.makemeold.newphoto.EffectsFragment;
import com.example.asp_win_7.makemeold.newphoto.LoupeView;
import com.example.asp_win_7.makemeold.newphoto.NewPhotoActivity;
import com.example.asp_win_7.makemeold.newphoto.PhotoGalleryFolderActivity;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.R;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The new-photo flow: home, camera, gallery with crop, eyes and mouth. */
@RunWith(RobolectricTestRunner.class)
public class PhotoFlowTest {
    /**
     * The permissions NewPhotoActivity asks for; granting them up front lets it go straight on to
     * the camera or the gallery.
     */
    static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    Application app;

    @Before
    public void reset() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestSupport.mountStorage();
        // These fields are static, so values set by one test would otherwise carry into the next.
        ALAppController.shouldLaunchPhotoGallery = false;
        NewPhotoActivity.mEffectsFragment = null;
        Utilities.mBitmap = null;
        Utilities.mBitmap_tmp = null;
        // the device's camera app
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("android.media.action.IMAGE_CAPTURE"), camera);
    }

    static String started(Activity activity) {
        // The class name of the next activity started with startActivity; if none was started the
        // null intent makes this throw.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void homeOpensCameraGalleryAndCreations() throws Exception {
        // One saved JPEG in the export folder, so the creations album must show exactly one item.
        TestSupport.jpeg(new File(DataManager.getExportPath(), "Make Me Old/saved.jpg"), 100, 100, 0);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Gallery sets shouldLaunchPhotoGallery to true and camera sets it to false; both start
        // NewPhotoActivity.
        home.findViewById(R.id.btn_gallery).performClick();
        assertTrue(ALAppController.shouldLaunchPhotoGallery);
        assertEquals(NewPhotoActivity.class.getName(), started(home));
        home.findViewById(R.id.btn_camera).performClick();
        assertFalse(ALAppController.shouldLaunchPhotoGallery);
        assertEquals(NewPhotoActivity.class.getName(), started(home));

        // Creations shows AlbumFragment in home_container after idling; with one file the grid has
        // one item and the no-image view is gone.
        home.findViewById(R.id.btn_creations).performClick();
        shadowOf(getMainLooper()).idle();
        AlbumFragment album = (AlbumFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_container);
        RecyclerView grid = album.getView().findViewById(R.id.imagesrecyclerview);
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, AlbumFragment.noimage.getVisibility());
    }

    /** Launches NewPhotoActivity with the permissions granted; returns it waiting for the camera. */
    NewPhotoActivity openCamera() {
        // Permissions are granted before the build, so setup goes straight on to the camera or,
        // when the flag is set, to the gallery.
        shadowOf(app).grantPermissions(PERMISSIONS);
        return Robolectric.buildActivity(NewPhotoActivity.class).setup().get();
    }

    @Test
    public void cameraPhotoGoesSquareToEyesAndMouth() throws Exception {
        NewPhotoActivity activity = openCamera();
        // The camera request uses code 1; before it starts, one file named JPEG_ is created in the
        // app's pictures folder, and its URI is passed as the "output" extra through the provider
        // whose authority is the package name plus ".provider".
        IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, capture.requestCode);
        assertEquals("android.media.action.IMAGE_CAPTURE", capture.intent.getAction());
        File[] temp = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, temp.length);
        assertTrue(temp[0].getName().startsWith("JPEG_"));
        Uri output = capture.intent.getParcelableExtra("output");
        assertEquals(app.getPackageName() + ".provider", output.getAuthority());
        assertTrue(output.getPath().endsWith(temp[0].getName()));

        // the camera app writes its photo (800x600, turned by EXIF 6) to the file
        TestSupport.jpeg(temp[0], 800, 600, 6);
        // After RESULT_OK the temp file is deleted, the photo becomes a 640 by 640 square in
        // Utilities.mBitmap with mBitmap_tmp also set, MainActivity2 starts and this activity
        // finishes.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        assertFalse(temp[0].exists());
        Bitmap square = Utilities.mBitmap;
        assertEquals(640, square.getWidth());
        assertEquals(640, square.getHeight());
        // turned upright: the photo's red left half is now on top
        int top = square.getPixel(320, 64);
        assertTrue(Color.red(top) > 200 && Color.blue(top) < 80);
        assertNotNull(Utilities.mBitmap_tmp);
        assertEquals(MainActivity2.class.getName(), started(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cameraWaitsForPermissions() {
        NewPhotoActivity activity = Robolectric.buildActivity(NewPhotoActivity.class).setup().get();
        // the permission request goes out first, not the camera
        assertEquals(99, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        shadowOf(app).grantPermissions(PERMISSIONS);
        // Reporting request 99 with all three results 0 (granted) makes the activity go on to the
        // camera with code 1.
        activity.onRequestPermissionsResult(99, PERMISSIONS, new int[]{0, 0, 0});
        assertEquals(1, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    /** Picks a photo from the gallery list; returns NewPhotoActivity waiting for the crop. */
    NewPhotoActivity pickFromGallery(File photo) throws Exception {
        // A plain 800 by 600 photo, the only one the gallery list may show.
        TestSupport.jpeg(photo, 800, 600, 0);
        ALAppController.shouldLaunchPhotoGallery = true;
        NewPhotoActivity activity = openCamera();
        // The gallery uses code 2; the list is built from that intent, and clicking its only row
        // returns RESULT_OK with the file's path in the "result" extra, which is then fed back.
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2, pick.requestCode);
        PhotoGalleryFolderActivity gallery = Robolectric.buildActivity(PhotoGalleryFolderActivity.class, pick.intent).setup().get();
        ListView list = gallery.findViewById(R.id.photo_list);
        assertEquals(1, list.getCount());
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        Intent picked = shadowOf(gallery).getResultIntent();
        assertEquals(photo.getAbsolutePath(), picked.getStringExtra("result"));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        return activity;
    }

    @Test
    public void galleryPhotoIsCroppedAndGoesToEyesAndMouth() throws Exception {
        NewPhotoActivity activity = pickFromGallery(new File(Environment.getExternalStorageDirectory(), "DCIM/face.jpg"));
        // After the pick one compressed copy appears in MyFolder/Images on external storage, and a
        // crop with request code 69 starts UCropActivity.
        File[] compressed = new File(Environment.getExternalStorageDirectory(), "MyFolder/Images").listFiles();
        assertEquals(1, compressed.length);
        IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(69, crop.requestCode);
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());

        // Built with the crop intent, UCropActivity finishes with RESULT_OK and writes its output
        // to the app cache under the compressed copy's name; that result then gives the 640 by 640
        // bitmap.
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        assertTrue(new File(app.getCacheDir(), compressed[0].getName()).exists());
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        assertEquals(640, Utilities.mBitmap.getWidth());
        assertEquals(640, Utilities.mBitmap.getHeight());
        assertEquals(MainActivity2.class.getName(), started(activity));
    }

    @Test
    public void galleryPhotoThatCannotBeCompressedIsCroppedAsItIs() throws Exception {
        // A plain file named MyFolder takes the place of the folder, so no compressed copy can be
        // written and the original photo is cropped, with the cache output keeping the name
        // face.jpg.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "MyFolder").createNewFile()); // no folder for it
        NewPhotoActivity activity = pickFromGallery(new File(Environment.getExternalStorageDirectory(), "DCIM/face.jpg"));
        IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        assertTrue(new File(app.getCacheDir(), "face.jpg").exists());
    }

    @Test
    public void cancelledCameraOrCropFinishesCancelled() throws Exception {
        NewPhotoActivity camera = openCamera();
        // A cancelled result, from the camera here and from the crop after a gallery pick below,
        // sets RESULT_CANCELED and finishes the activity.
        shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(camera).getResultCode());
        assertTrue(camera.isFinishing());

        NewPhotoActivity gallery = pickFromGallery(new File(Environment.getExternalStorageDirectory(), "face.jpg"));
        shadowOf(gallery).receiveResult(shadowOf(gallery).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(gallery).getResultCode());
        assertTrue(gallery.isFinishing());
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Both the down time and the event time are the current uptime.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void eyesAndMouthMarksTheFaceAndOpensEffects() {
        // A 640 by 640 photo is set before MainActivity2 starts; the preview must show that same
        // bitmap, and the marks view must have the preview's non-zero height.
        NewPhotoActivity.setCurrentBitmap(TestSupport.photo(640, 640));
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class, new Intent()).setup().get();
        shadowOf(getMainLooper()).idle();
        ImageView preview = activity.findViewById(R.id.preview_image);
        assertSame(Utilities.mBitmap, ((BitmapDrawable) preview.getDrawable()).getBitmap());
        EyesAndMouthView marks = activity.findViewById(R.id.eyes_and_mouth_touch_view);
        assertEquals(preview.getHeight(), marks.getHeight());
        assertTrue(marks.getHeight() > 0);
        // Child 5 of the marks view is the loupe, shown with a bitmap while a point is dragged and
        // hidden on release.
        View loupe = marks.getChildAt(5);

        // drag the left eye 20 px right and 10 px down
        Point eye = marks.getLeftEyePoint();
        touch(marks, MotionEvent.ACTION_DOWN, eye.x, eye.y);
        touch(marks, MotionEvent.ACTION_MOVE, eye.x + 20, eye.y + 10);
        assertEquals(View.VISIBLE, loupe.getVisibility());
        assertNotNull(((LoupeView) loupe).mBitmap);
        touch(marks, MotionEvent.ACTION_UP, eye.x + 20, eye.y + 10);
        assertEquals(View.INVISIBLE, loupe.getVisibility());
        assertEquals(new Point(eye.x + 20, eye.y + 10), marks.getLeftEyePoint());
        Point mouth = marks.getMouthPoint();

        // Button 4 is a tone button; tapping it also stores the face points and opens the effects
        // fragment in flfl.
        activity.findViewById(R.id.selectionImageButton4).performClick();
        shadowOf(getMainLooper()).idle();
        // Screen points are scaled to the 640 px bitmap by 640 / view height: with a view 320 px
        // high, an eye at x 100 becomes 200.
        float toBitmap = 640f / marks.getHeight();
        FaceVectors vectors = NewPhotoActivity.getCurrentFaceVectors();
        assertEquals(Math.round((eye.x + 20) * toBitmap), vectors.getLeftEye().x);
        assertEquals(Math.round(mouth.y * toBitmap), vectors.getMouth().y);
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.flfl) instanceof EffectsFragment);

        // back on this screen: tone buttons 0-1 LIGHT, 2-3 MEDIUM, 4-5 DARK; He male, She not
        int[] tones = {R.id.selectionImageButton0, R.id.selectionImageButton1, R.id.selectionImageButton2,
                R.id.selectionImageButton3, R.id.selectionImageButton4, R.id.selectionImageButton5};
        // Each pass first sets a tone other than the one expected (DARK for buttons 0 to 3, LIGHT
        // for 4 and 5) so the assertion proves the tap set it; i / 2 maps buttons 0 and 1 to index
        // 0, 2 and 3 to 1, and 4 and 5 to 2.
        for (int i = 0; i < 6; i++) {
            ALAppController.skinTone = i < 4 ? ALAppController.SkinTone.DARK : ALAppController.SkinTone.LIGHT;
            backAndTap(activity, tones[i]);
            assertEquals(ALAppController.SkinTone.values()[i / 2], ALAppController.skinTone);
        }
        backAndTap(activity, R.id.btn_he_wolf);
        assertTrue(NewPhotoActivity.isMale());
        backAndTap(activity, R.id.btn_she_wolf);
        assertFalse(NewPhotoActivity.isMale());
    }

    static void backAndTap(MainActivity2 activity, int id) {
        // Pops back from the effects fragment to the eyes-and-mouth screen, taps the id, and
        // checks the tap opens the effects fragment again.
        activity.getFragmentManager().popBackStackImmediate();
        shadowOf(getMainLooper()).idle();
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.flfl) instanceof EffectsFragment);
    }

    @Test
    public void eyesAndMouthWithoutPhotoAsksToRetake() {
        // With no current bitmap the screen must show the retake toast and finish.
        NewPhotoActivity.setCurrentBitmap(null);
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class, new Intent()).setup().get();
        shadowOf(getMainLooper()).idle();
        assertEquals("Please retake photo", ShadowToast.getTextOfLatestToast());
        // the screen pops, and with it the activity
        assertNull(activity.getFragmentManager().findFragmentById(R.id.flfl));
        assertTrue(activity.isFinishing());
    }
}
