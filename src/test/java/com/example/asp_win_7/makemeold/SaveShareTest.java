/*
 * End-to-end Robolectric tests of saving a photo, sharing it as image or video, deleting and
 * reopening a saved work, and listing exported images in my creations. A typical flow opens the
 * effects screen, draws a frame and taps a button. The app's work runs on the main looper and on
 * its own threads, so waitFor alternates looper idling with real sleeps. Results are read from the
 * export folders, from the insert statements recorded by the content resolver, from the intents
 * the activities start, and from ffprobe output for videos. savedWork produces the userData folder
 * that reopen then loads. share returns the save dialog that the video and image tests click.
 */
package com.example.asp_win_7.makemeold;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.asp_win_7.makemeold.blazar.Model;
import com.example.asp_win_7.makemeold.datamanager.DataManager;
import com.example.asp_win_7.makemeold.datamanager.StorageHelper;
import com.example.asp_win_7.makemeold.effectpicker.EffectsHorizontalScrollView;
import com.example.asp_win_7.makemeold.helper.GLSnapshotHelper;
import com.example.asp_win_7.makemeold.home.MainActivity;
import com.example.asp_win_7.makemeold.newphoto.AlbumFragment;
import com.example.asp_win_7.makemeold.newphoto.NewPhotoActivity;
import com.example.asp_win_7.makemeold.oldify.effects.Year60;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.R;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.activity.ShareActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import ly.appt.oldify.OldifyEffectFile;
import ly.appt.oldify.OldifyModel;

/** Save, share image and video, delete, reopen a saved work, my creations. */
@RunWith(RobolectricTestRunner.class)
public class SaveShareTest {

    /**
     * Matches a four-digit year, then month and day, an underscore, and hour, minute and second
     * joined by hyphens, for example 2024-01-02_10-00-00. It is used alone for work folders and
     * with a .jpg or .mp4 suffix for exports.
     */
    static final String DATE = "\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d";

    @Before
    public void setUp() throws Exception {
        deviceStorage();
    }

    static void deviceStorage() throws Exception {
        TestSupport.mountStorage();
        // Glide keeps a process-wide singleton; tearing it down stops one test's Glide state from
        // leaking into the next.
        Glide.tearDown();
        // public folders under external storage, as on a device (FileProvider's external-path)
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Robolectric's fake MediaStore refuses the _data column the app's inserts carry; record them instead
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
    }

    /** Runs the main looper and the app's polling threads until done holds (at most 20 s). */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // There are at most 200 rounds, each advancing the looper clock by 100 ms and sleeping 100
        // ms of real time, so the app's background threads can also progress.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        // Fails, with no message, when the condition still does not hold after the last round.
        assertTrue(done.getAsBoolean());
    }

    /** Red left, blue right, white band at the bottom: the test photo, not a blank. */
    static void assertPhoto(Bitmap b) {
        int w = b.getWidth(), h = b.getHeight();
        // At mid-height, a quarter and three quarters of the width fall in the red and blue
        // halves; nine tenths of the height falls in the white band.
        assertColor(Color.RED, b.getPixel(w / 4, h / 2));
        assertColor(Color.BLUE, b.getPixel(w * 3 / 4, h / 2));
        assertColor(Color.WHITE, b.getPixel(w / 2, h * 9 / 10));
    }

    static void assertColor(int expected, int actual) {
        // Each channel may differ by up to 39, so colours decoded from lossy JPEG still match; the
        // actual colour in hex is the failure message.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 40
                && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
    }

    static File exported(String folder) {
        File[] files = new File(DataManager.getExportPath(), folder).listFiles();
        // Exactly one file is required, so the returned file is unambiguously this test's export.
        assertEquals(1, files.length);
        return files[0];
    }

    /** A new photo saved with Save: the next frame exports it, the screen finishes; gives the saved work. */
    static File savedWork() throws InterruptedException {
        MainActivity2 activity = TestSupport.openEffectsScreen().get();
        TestSupport.drawFrames(activity, 1);
        activity.findViewById(R.id.buttonSave).performClick();
        // The export happens on the frame drawn after the click, not on the click itself.
        TestSupport.drawFrames(activity, 1);
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // userData sits beside the working folder, reached through "..".
        File[] works = new File(DataManager.getWorkingImagePath(), "../userData").listFiles();
        assertEquals(1, works.length);
        return works[0];
    }

    /** Opens a saved work through NewPhotoActivity's entry, which hands it to MainActivity2. */
    static MainActivity2 reopen(File work, boolean share) {
        // The path travels in "load_image"; "share_image" is added only when share is true.
        Intent intent = new Intent().putExtra("load_image", work.getPath());
        if (share) {
            intent.putExtra("share_image", true);
        }
        NewPhotoActivity entry = Robolectric.buildActivity(NewPhotoActivity.class, intent).setup().get();
        // Robolectric records started activities without launching them, so MainActivity2 is built
        // here from the forwarded intent.
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), next.getComponent().getClassName());
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class, next).setup().get();
        // Idling runs the posted loading steps before the screen is handed back.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /** Taps share, draws the snapshot frame and gives the save dialog. */
    static Dialog share(MainActivity2 activity) throws InterruptedException {
        activity.findViewById(R.id.shareButton).performClick();
        Thread.sleep(50); // its "please wait" dialog is posted, but not shown, before the next frame
        TestSupport.drawFrames(activity, 1);
        waitFor(() -> saveDialog() != null);
        assertNull(NewPhotoActivity.mEffectsFragment.getModel().progressDialog); // "please wait" closed
        return saveDialog();
    }

    static Dialog saveDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only a showing dialog that contains the saveimage view counts, so the closed "please
            // wait" dialog is skipped.
            if (dialog.isShowing() && dialog.findViewById(R.id.saveimage) != null) return dialog;
        }
        return null;
    }

    static List<ShadowContentResolver.InsertStatement> inserts() {
        // Inserts are recorded in order, so tests read the last one as the newest.
        return shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements();
    }

    /** ffprobe's csv lines for the entries, each followed by a space. */
    static String probe(File video, String entries) throws Exception {
        // Runs ffprobe on the host, which must be on the PATH. csv=p=0 drops the section name, so
        // a line reads, for example, "512,320".
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", entries,
                "-of", "csv=p=0", video.getPath()).start();
        StringBuilder out = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(probe.getInputStream()))) {
            // Lines are joined with a trailing space each, so a video and an audio stream give
            // "video audio ".
            for (String line; (line = reader.readLine()) != null; ) out.append(line).append(' ');
        }
        return out.toString();
    }

    static byte[] bytes(File file) throws Exception {
        return Files.readAllBytes(file.toPath());
    }

    @Test
    public void saveExportsTheSnapshotAndKeepsTheWork() throws Exception {
        File work = savedWork();
        File jpeg = exported("Make Me Old");
        assertTrue(jpeg.getName(), jpeg.getName().matches(DATE + "\\.jpg"));
        assertPhoto(BitmapFactory.decodeFile(jpeg.getPath()));
        assertTrue(work.getName().matches(DATE));
        for (String name : new String[]{"effect", "FaceCoordinates.txt", "face.png"}) {
            // The saved work must hold byte-identical copies of the three working files.
            assertArrayEquals(name, bytes(new File(DataManager.getWorkingImagePath(), name)), bytes(new File(work, name)));
        }
    }

    @Test
    public void saveImageRegistersItAndShareActivitySendsIt() throws Exception {
        MainActivity2 activity = TestSupport.openEffectsScreen().get();
        TestSupport.drawFrames(activity, 1);
        Dialog dialog = share(activity);
        // The dialog cannot be cancelled, so the user must pick an action.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.findViewById(R.id.saveimage).performClick();
        TestSupport.drawFrames(activity, 1);
        // Tapping saveimage and drawing one frame starts ShareActivity with the JPEG path in
        // "shareimagepath".
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
        File jpeg = new File(intent.getStringExtra("shareimagepath"));
        assertEquals(exported("Make Me Old"), jpeg);
        ShadowContentResolver.InsertStatement insert = inserts().get(inserts().size() - 1);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        // The image is registered in MediaStore under its file path in the DATA column.
        assertEquals(jpeg.getPath(), insert.getContentValues().getAsString(MediaStore.Images.Media.DATA));

        ShareActivity shareActivity = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        assertPhoto(((BitmapDrawable) ((ImageView) shareActivity.findViewById(R.id.ivShare)).getDrawable()).getBitmap());
        shareActivity.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(shareActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI's authority is the package name plus ".provider", and decoding through
        // the resolver shows the file can be read through it.
        assertEquals(shareActivity.getPackageName() + ".provider", uri.getAuthority());
        assertPhoto(BitmapFactory.decodeStream(shareActivity.getContentResolver().openInputStream(uri)));
        shareActivity.findViewById(R.id.btnHome).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(shareActivity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void saveVideoWritesAnMp4AndOpensShareActivity() throws Exception {
        MainActivity2 activity = TestSupport.openEffectsScreen().get();
        TestSupport.drawFrames(activity, 1);
        share(activity).findViewById(R.id.savevideo).performClick();
        TestSupport.drawFrames(activity, 1);
        // peek leaves the intent queued, so the next line's getNextStartedActivity still returns
        // it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
        File video = new File(intent.getStringExtra("shareimagepath"));
        assertEquals(exported("Make Me Old_Video"), video);
        assertTrue(video.getName().matches(DATE + "\\.mp4"));
        // Bytes 4 to 7 of an MP4 file hold the "ftyp" box type.
        assertEquals("ftyp", new String(Arrays.copyOfRange(bytes(video), 4, 8), "US-ASCII"));
        assertEquals("video audio ", probe(video, "stream=codec_type"));
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.video_saved)));
        ShadowContentResolver.InsertStatement insert = inserts().get(inserts().size() - 1);
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        assertEquals(video.getPath(), insert.getContentValues().getAsString(MediaStore.Video.Media.DATA));
    }

    @Test
    public void leavingWhileTheVideoSavesOpensNothing() throws Exception {
        ActivityController<MainActivity2> screen = TestSupport.openEffectsScreen();
        TestSupport.drawFrames(screen.get(), 1);
        share(screen.get()).findViewById(R.id.savevideo).performClick();
        TestSupport.drawFrames(screen.get(), 1);
        // The screen is destroyed while the video saves; the sleep and idle give any completion
        // callback time to run, and none may start an activity.
        screen.pause().stop().destroy();
        Thread.sleep(1500);
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
    }

    @Test
    public void deleteAsksThenRemovesTheReopenedWork() throws Exception {
        File work = savedWork();
        MainActivity2 activity = reopen(work, false);
        activity.findViewById(R.id.buttonDelete).performClick();
        shadowOf(getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(new File(work, "face.png").isFile());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.buttonDelete).performClick();
        shadowOf(getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(work.exists());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void reopenRestoresTheWorkAndOpensShareAfter30Frames() throws Exception {
        File work = savedWork();
        // Clearing the exports means exported() later finds only the snapshot taken by the
        // reopened screen.
        StorageHelper.deleteRecursive(new File(DataManager.getExportPath()));
        Model.CrossEffects cross = new Model.CrossEffects();
        // Every cross-effect slot is -1 except the first two; after reopening, exactly bFatOn and
        // bBeardOn must be on.
        Arrays.fill(cross.crossEffects, -1);
        cross.crossEffects[0] = 0;
        cross.crossEffects[1] = 6;
        // The effect file written here is Year60 at level 2, which must show as the selection on
        // child 3 of the level container.
        new OldifyEffectFile(new Year60(), 2, cross).writeFile(new File(work, "effect").getPath());
        // A solid green face replaces the saved one, so a green centre in the shared snapshot
        // proves the face texture is read from the work.
        Bitmap green = Bitmap.createBitmap(640, 640, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(new File(work, "face.png"))) {
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        MainActivity2 activity = reopen(work, true);
        for (String name : new String[]{"effect", "FaceCoordinates.txt", "face.png"}) {
            // Reopening copies the work's files into the working folder byte for byte.
            assertArrayEquals(name, bytes(new File(work, name)), bytes(new File(DataManager.getWorkingImagePath(), name)));
        }
        OldifyModel model = (OldifyModel) NewPhotoActivity.mEffectsFragment.getModel();
        assertEquals(Year60.class, model.getEffect().getClass());
        assertTrue(model.bFatOn && model.bBeardOn && !model.bBaldOn && !model.bStacheOn);
        LinearLayout levels = ((EffectsHorizontalScrollView) activity.findViewById(R.id.effects_scroll_view)).getContainer();
        for (int i = 0; i < levels.getChildCount(); i++) {
            assertEquals("child " + i, i == 3 ? View.VISIBLE : View.GONE,
                    levels.getChildAt(i).findViewById(R.id.selectionView).getVisibility());
        }
        // No save dialog may appear within the first 30 frames; it comes after 3 more.
        TestSupport.drawFrames(activity, 30);
        assertNull(saveDialog());
        TestSupport.drawFrames(activity, 3);
        waitFor(() -> saveDialog() != null);
        // the snapshot for sharing shows the saved face texture
        Bitmap shot = BitmapFactory.decodeFile(exported("Make Me Old").getPath());
        assertColor(Color.GREEN, shot.getPixel(shot.getWidth() / 2, shot.getHeight() / 2));

        // a work with only a .tga face texture is drawn from it (the engine stand-in decodes by content)
        new File(work, "face.png").delete();
        // The PNG bytes go into a file named face.tga, and face.png is deleted beforehand, so the
        // reopened work has only the .tga file.
        Bitmap blue = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(new File(work, "face.tga"))) {
            blue.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity = reopen(work, false);
        TestSupport.drawFrames(activity, 1);
        // Reads a 10 x 10 block of GL pixels at the origin and expects the blue texture there.
        assertColor(Color.BLUE, GLSnapshotHelper.savePixels(0, 0, 10, 10, TestSupport.GL).getPixel(5, 5));
    }

    @Test
    public void myCreationsListsTheExportedImages() throws Exception {
        TestSupport.mountStorage();
        File dir = new File(DataManager.getExportPath(), "Make Me Old");
        for (int i = 0; i < 3; i++) {
            // Three JPEGs named in the export date format stand in for earlier exports.
            TestSupport.jpeg(new File(dir, "2024-01-0" + (i + 1) + "_10-00-00.jpg"), 64, 64, 0);
        }
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.btn_creations).performClick();
        shadowOf(getMainLooper()).idle();
        RecyclerView grid = home.findViewById(R.id.imagesrecyclerview);
        // The creations grid has two columns and one item per file.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(3, grid.getAdapter().getItemCount());
        AlbumFragment album = (AlbumFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_container);
        // album.photo holds full paths; their file names must equal the folder's listing.
        assertEquals(new HashSet<>(Arrays.asList(dir.list())), album.photo.stream().map(p -> new File(p).getName()).collect(Collectors.toSet()));
        assertEquals(View.GONE, home.findViewById(R.id.noimage).getVisibility());
        grid.getChildAt(0).performClick();
        shadowOf(getMainLooper()).idle();
        ImageView zoom = ShadowDialog.getLatestDialog().findViewById(R.id.iv_creationzoom);
        assertNotNull(zoom.getDrawable());
        // The zoom dialog's image spans the full display width.
        assertEquals(home.getResources().getDisplayMetrics().widthPixels, zoom.getLayoutParams().width);

        // With the folder emptied, a fresh home screen must show the noimage view, and
        // txtcreatenew must start MainActivity.
        for (File file : dir.listFiles()) file.delete();
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.btn_creations).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.noimage).getVisibility());
        home.findViewById(R.id.txtcreatenew).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
