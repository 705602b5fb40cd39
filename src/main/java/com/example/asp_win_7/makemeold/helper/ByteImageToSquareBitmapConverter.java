package com.example.asp_win_7.makemeold.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Turns encoded image bytes into the square photo the face screens work on: the centre square
 * (side = the shorter side), scaled to SIDE x SIDE, then rotated. Undecodable bytes give null.
 */
public class ByteImageToSquareBitmapConverter {

    public static final int SIDE = 640;

    /** Reads the whole stream and closes it. */
    public static byte[] readBytesFromInputStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream input = in) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = input.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        }
        return out.toByteArray();
    }

    public static Bitmap scaleAndCropBytes(byte[] bytes) {
        return square(bytes, 0.0f, Bitmap.Config.RGB_565);
    }

    public static Bitmap scaleCropAndRotateBytes(float degrees, byte[] bytes) {
        return square(bytes, degrees, Bitmap.Config.RGB_565);
    }

    public static Bitmap scaleCropAndRotateBytes_ARGB8888(float degrees, byte[] bytes) {
        return square(bytes, degrees, Bitmap.Config.ARGB_8888);
    }

    /** For a picked (already cropped) gallery image: no rotation. */
    public static Bitmap scaleCropAndRotateBytes_SelectedImage_ARGB8888(byte[] bytes) {
        return square(bytes, 0.0f, Bitmap.Config.ARGB_8888);
    }

    private static Bitmap square(byte[] bytes, float degrees, Bitmap.Config config) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = config;
        Bitmap decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        if (decoded == null) {
            return null;
        }
        int side = Math.min(decoded.getWidth(), decoded.getHeight());
        Matrix matrix = new Matrix();
        matrix.postScale((float) SIDE / side, (float) SIDE / side);
        matrix.postRotate(degrees);
        Bitmap square = Bitmap.createBitmap(decoded, (decoded.getWidth() - side) / 2,
                (decoded.getHeight() - side) / 2, side, side, matrix, true);
        if (square != decoded) {
            decoded.recycle();
        }
        return square;
    }
}
