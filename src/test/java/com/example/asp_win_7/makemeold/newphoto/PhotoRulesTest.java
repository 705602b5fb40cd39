/*
 * Checks the numeric rules of the photo pipeline against small generated images. compress builds a
 * NewPhotoActivity without running its lifecycle, writes a test JPEG to external storage, points
 * result at it and decodes what compressImage wrote. colours then samples that output at relative
 * positions to see which way it was turned. The converter and FaceVectors checks call static or
 * plain methods and need no activity.
 */
package com.example.asp_win_7.makemeold.newphoto;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Environment;

import com.example.asp_win_7.makemeold.TestSupport;
import com.example.asp_win_7.makemeold.helper.ByteImageToSquareBitmapConverter;
import com.example.asp_win_7.makemeold.model.FaceVectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;

/** The rules the new-photo flow rests on: sizing, EXIF rotation, square crop, face point scaling. */
@RunWith(RobolectricTestRunner.class)
public class PhotoRulesTest {

    /** Runs compressImage on a test JPEG of the given size and EXIF orientation; returns the written image. */
    static Bitmap compress(int width, int height, int orientation) throws Exception {
        // get() without setup() gives an instance whose onCreate never ran, so only
        // compressImage's own work is exercised.
        NewPhotoActivity activity = Robolectric.buildActivity(NewPhotoActivity.class).get();
        // The source path goes into the result field, and compressImage is then called with null.
        activity.result = TestSupport.jpeg(new File(Environment.getExternalStorageDirectory(), "DCIM/in.jpg"), width, height, orientation).getPath();
        String out = activity.compressImage(null);
        // The written copy must land under MyFolder/Images on external storage, not next to the
        // source.
        assertTrue(out.startsWith(new File(Environment.getExternalStorageDirectory(), "MyFolder/Images/").getPath()));
        return BitmapFactory.decodeFile(out);
    }

    static String size(Bitmap bitmap) {
        return bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    /**
     * Only outWidth and outHeight are filled, which is all these calculateInSampleSize checks
     * supply.
     */
    static BitmapFactory.Options bounds(int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = width;
        options.outHeight = height;
        return options;
    }

    /** R, B or W for the test photo's red, blue and white, at fractions of the bitmap's size. */
    static String colours(Bitmap bitmap, float... xy) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < xy.length; i += 2) {
            int c = bitmap.getPixel((int) (xy[i] * bitmap.getWidth()), (int) (xy[i + 1] * bitmap.getHeight()));
            // The test photo's red and blue both have no green, so green above 180 marks white;
            // thresholds rather than exact colours absorb JPEG noise.
            s.append(Color.green(c) > 180 ? 'W' : Color.red(c) > Color.blue(c) ? 'R' : 'B');
        }
        return s.toString();
    }

    @Test
    public void sampleSizeAndFitInto612x816() throws Exception {
        NewPhotoActivity activity = Robolectric.buildActivity(NewPhotoActivity.class).get();
        // 4000/612 and 3000/459 are both about 6.54, and the expected factor is 7; a photo already
        // at the requested size gets 1.
        assertEquals(7, activity.calculateInSampleSize(bounds(4000, 3000), 612, 459));
        assertEquals(1, activity.calculateInSampleSize(bounds(400, 300), 400, 300));
        // the smaller side ratio (1) would decode 4 MP; raised until at most twice 612x816
        assertEquals(3, activity.calculateInSampleSize(bounds(4000, 1000), 612, 816));

        // The image is capped at 612 wide and 816 tall with its ratio kept: 900x1000 is wider than
        // 3:4, so width gives 612 and height 1000*612/900 = 680; 2000x1500 gives 612x459; 400x300
        // is within both limits and is not enlarged.
        assertEquals("612x680", size(compress(900, 1000, 0)));
        assertEquals("612x816", size(compress(1200, 1600, 0)));
        assertEquals("612x459", size(compress(2000, 1500, 0)));
        assertEquals("400x300", size(compress(400, 300, 0)));
    }

    @Test
    public void compressImageTurnsByExifOrientation() throws Exception {
        // the photo: red left half, blue right half, white band along the bottom
        Bitmap turned = compress(800, 600, 6);
        assertEquals("459x612", size(turned));
        assertEquals("RBW", colours(turned, 0.5f, 0.25f, 0.5f, 0.75f, 0.05f, 0.5f));
        turned = compress(800, 600, 3);
        assertEquals("612x459", size(turned));
        assertEquals("BRW", colours(turned, 0.25f, 0.5f, 0.75f, 0.5f, 0.5f, 0.05f));
        turned = compress(800, 600, 8);
        assertEquals("459x612", size(turned));
        assertEquals("BRW", colours(turned, 0.5f, 0.25f, 0.5f, 0.75f, 0.95f, 0.5f));
    }

    static byte[] jpegBytes(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        TestSupport.photo(width, height).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    @Test
    public void squareBitmapsAreTheCentre640Square() {
        // Both converters return a 640 square whatever the source size, even enlarging 300x500;
        // the expected pixel formats differ.
        Bitmap wide = ByteImageToSquareBitmapConverter.scaleCropAndRotateBytes(0f, jpegBytes(800, 600));
        assertEquals("640x640", size(wide));
        assertEquals(Bitmap.Config.RGB_565, wide.getConfig());
        Bitmap small = ByteImageToSquareBitmapConverter.scaleCropAndRotateBytes_ARGB8888(0f, jpegBytes(300, 500));
        assertEquals("640x640", size(small));
        assertEquals(Bitmap.Config.ARGB_8888, small.getConfig());
        // 600x800 keeps rows 100..700: the white band (rows 640..800) shows only in the last tenth
        Bitmap tall = ByteImageToSquareBitmapConverter.scaleAndCropBytes(jpegBytes(600, 800));
        assertEquals("640x640", size(tall));
        assertEquals("RWB", colours(tall, 0.25f, 0.85f, 0.25f, 0.95f, 0.75f, 0.85f));
        // Undecodable bytes give null rather than an exception.
        assertNull(ByteImageToSquareBitmapConverter.scaleAndCropBytes(new byte[]{1, 2, 3}));
    }

    @Test
    public void faceVectorsScaleFromViewToBitmapHeight() {
        FaceVectors vectors = new FaceVectors(new Point(115, 134), new Point(64, 154),
                new Point(205, 134), new Point(256, 154), new Point(160, 218));
        // scale(300, 640) multiplies by 640/300 ≈ 2.133 and rounds: 115 → 245.3 → 245 and 134 →
        // 285.9 → 286. The first constructor point is the left eye, the second the left ear and
        // the fifth the mouth.
        vectors.scale(300, 640);
        assertEquals(new Point(245, 286), vectors.getLeftEye());
        assertEquals(new Point(137, 329), vectors.getLeftEar());
        assertEquals(new Point(341, 465), vectors.getMouth());
    }
}
