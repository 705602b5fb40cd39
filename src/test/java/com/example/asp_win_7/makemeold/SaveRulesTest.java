/*
 * Robolectric tests of the storage and export rules that saving rests on: how the snapshot file is
 * named and cropped, how deleteRecursive removes a tree or a single file, how the working folder
 * is copied into and out of a dated userData folder, and how an odd video height is rounded. Every
 * test first runs the same device storage setup that SaveShareTest uses. The export tests read the
 * model only after effectsModel has opened the effects screen and drawn one frame.
 */
package com.example.asp_win_7.makemeold;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.example.asp_win_7.makemeold.blazar.Model;
import com.example.asp_win_7.makemeold.datamanager.DataManager;
import com.example.asp_win_7.makemeold.datamanager.StorageHelper;
import com.example.asp_win_7.makemeold.newphoto.NewPhotoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** Rules that saving and sharing rest on: snapshot name and centring, deleting, the working image copies, video height. */
@RunWith(RobolectricTestRunner.class)
public class SaveRulesTest {

    @Before
    public void setUp() throws Exception {
        // Both test classes share this setup, so they see the same mounted storage, public
        // directories and recorded MediaStore inserts.
        SaveShareTest.deviceStorage();
    }

    static Model effectsModel() {
        // One frame is drawn before the model is read from NewPhotoActivity's static
        // mEffectsFragment, so the export has a rendered frame to capture.
        MainActivity2 activity = TestSupport.openEffectsScreen().get();
        TestSupport.drawFrames(activity, 1);
        return NewPhotoActivity.mEffectsFragment.getModel();
    }

    static File write(File file, String text) throws Exception {
        // mkdirs creates any missing parents, so nested paths such as work/a/b/face.png can be
        // written in one call.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file;
    }

    static String read(File file) throws Exception {
        // Decodes as UTF-8, matching write, so text round-trips exactly.
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    @Test
    public void exportSnapshotNamesByTheSecondAndCentresTheCapture() throws Exception {
        Model model = effectsModel();
        // the frame is the 320 x 320 photo: red left half, blue right half
        String path = model.exportSnapshot(TestSupport.GL, 200, 320);
        File file = new File(path);
        // The returned path and the model's currentJpegName must agree and must sit in the "Make
        // Me Old" folder under the export path.
        assertEquals(new File(DataManager.getExportPath(), "Make Me Old/" + model.currentJpegName), file);
        assertTrue(model.currentJpegName.matches(SaveShareTest.DATE + "\\.jpg"));
        Bitmap shot = BitmapFactory.decodeFile(path);
        // The capture keeps the requested width of 200, not the frame's 320.
        assertEquals(200, shot.getWidth());
        // x = (320 - 200) / 2 = 60: capture column 80 is frame column 140 (red), 120 is 180 (blue)
        SaveShareTest.assertColor(Color.RED, shot.getPixel(80, 100));
        SaveShareTest.assertColor(Color.BLUE, shot.getPixel(120, 100));
        // wider than high: x = -60, the first 60 columns lie left of the frame
        shot = BitmapFactory.decodeFile(model.exportSnapshot(TestSupport.GL, 320, 200));
        // Column 30 lies inside the 60 columns left of the frame, so it is black; column 90 is
        // frame column 30, which is in the red half.
        SaveShareTest.assertColor(Color.BLACK, shot.getPixel(30, 100));
        SaveShareTest.assertColor(Color.RED, shot.getPixel(90, 100));
    }

    @Test
    public void deleteRecursiveRemovesATreeOrAFileOnly() throws Exception {
        // The nanoTime suffix gives each run its own root in the shared temp folder.
        File root = new File(System.getProperty("java.io.tmpdir"), "t6-delete-" + System.nanoTime());
        write(new File(root, "work/a/b/face.png"), "x");
        write(new File(root, "work/effect"), "x");
        File other = write(new File(root, "other/effect"), "x");
        // Removing "work" must take its nested folders and files while the sibling "other" tree
        // stays.
        StorageHelper.deleteRecursive(new File(root, "work"));
        assertFalse(new File(root, "work").exists());
        assertTrue(other.isFile());
        // Called on a plain file, only that file goes and its parent folder remains.
        StorageHelper.deleteRecursive(other);
        assertFalse(other.exists());
        assertTrue(new File(root, "other").isDirectory());
        StorageHelper.deleteRecursive(root);
        assertFalse(root.exists());
    }

    @Test
    public void savedWorkLoadsBackTheSameFiles() throws Exception {
        TestSupport.mountStorage();
        File working = new File(DataManager.getWorkingImagePath());
        write(new File(working, "effect"), "level 2");
        write(new File(working, "FaceCoordinates.txt"), "1 2\n3 4\n");
        write(new File(working, "face.png"), "face");
        // With no argument a new folder is made in userData, beside the working folder; exactly
        // one is expected, named by the date pattern.
        DataManager.saveWorkingImage();
        File[] works = new File(working.getParentFile(), "userData").listFiles();
        assertEquals(1, works.length);
        File work = works[0];
        assertTrue(work.getName().matches(SaveShareTest.DATE));

        // a later edit of the working image, with a stray file, is replaced by the saved work
        write(new File(working, "face.png"), "changed");
        write(new File(working, "stray"), "x");
        // Loading replaces the folder's contents: the stray file disappears and face.png returns
        // to its saved text.
        DataManager.loadWorkingImage(work.getPath());
        String[] names = working.list();
        // File.list has no fixed order, so the names are sorted before comparison.
        Arrays.sort(names);
        assertArrayEquals(new String[]{"FaceCoordinates.txt", "effect", "face.png"}, names);
        assertEquals("face", read(new File(working, "face.png")));
        assertEquals("1 2\n3 4\n", read(new File(working, "FaceCoordinates.txt")));
        assertEquals("level 2", read(new File(working, "effect")));

        // saving a reopened work writes back into its own folder
        write(new File(working, "effect"), "level 3");
        // Passing the work folder writes into it; userData still holds one entry, so no new dated
        // folder is made.
        DataManager.saveWorkingImage(work);
        assertEquals("level 3", read(new File(work, "effect")));
        assertEquals(1, work.getParentFile().list().length);
    }

    @Test
    public void exportVideoRoundsAnOddHeightDown() throws Exception {
        Model model = effectsModel();
        // 512 / 320 * 201 = 321.6 -> 321, odd -> 320
        model.exportVideo(320, 201);
        // Idling the main looper runs the posted completion, after which the file exists and
        // isSavingVideo is false.
        shadowOf(getMainLooper()).idle();
        File video = new File(DataManager.getExportPath(), "Make Me Old_Video/" + model.currentVideoName);
        String size = SaveShareTest.probe(video, "stream=width,height");
        // startsWith is used because probe ends each line with a space.
        assertTrue(size, size.startsWith("512,320 "));
        assertFalse(model.isSavingVideo);
    }
}
