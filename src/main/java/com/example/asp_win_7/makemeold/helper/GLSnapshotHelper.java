package com.example.asp_win_7.makemeold.helper;

import android.graphics.Bitmap;

import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Reads the GL frame into a Bitmap.
 */
public class GLSnapshotHelper {

    /**
     * GL gives RGBA bytes (one little-endian int 0xAABBGGRR per pixel) with rows bottom-up; the
     * Bitmap wants 0xAARRGGBB with rows top-down.
     */
    public static Bitmap savePixels(int x, int y, int w, int h, GL10 gl) {
        int[] glPixels = new int[w * h];
        IntBuffer buffer = IntBuffer.wrap(glPixels);
        buffer.position(0);
        gl.glReadPixels(x, y, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, buffer);

        int[] pixels = new int[w * h];
        for (int row = 0; row < h; row++) {
            for (int col = 0; col < w; col++) {
                int pixel = glPixels[row * w + col];
                int red = (pixel << 16) & 0x00ff0000;
                int blue = (pixel >> 16) & 0x000000ff;
                pixels[(h - row - 1) * w + col] = (pixel & 0xff00ff00) | red | blue;
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }
}
