// Stand-in for the native face-aging renderer and video encoder (libgl2jni, not rebuilt here): it keeps
// the state the Java side reads back, keeps the face photo and its feature points, draws the photo as
// the frame (no aging maths) and hands video frames to Debian's ffmpeg.
package com.apptly.glJni;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import ly.appt.oldify.OldifySoundEffects;

public class GL2JNILib {

    private static final String TAG = "GL2JNILib";

    // One native library per process, so the state is static.
    private static int deviceParam;
    private static int currFace;
    private static int animate;
    private static String modifyPath;
    private static int modifyIndex;
    private static int viewportWidth;
    private static int viewportHeight;
    private static int oldMode;
    private static final boolean[] crossEffects = new boolean[16];
    private static boolean growingBeard;
    private static boolean sweating;
    private static int lastAction;
    private static volatile boolean fullMoonRunning;
    private static volatile boolean fullMoonFinished;

    // The face texture (ARGB) and its feature points: x, y pairs of left eye, left ear, right eye,
    // right ear and mouth in texture pixels, y counted from the bottom as FaceCoordinates.txt holds them.
    private static int[] facePixels;
    private static int faceWidth;
    private static int faceHeight;
    private static float[] points = new float[10];

    private static boolean editMode;
    private static boolean didEdit;
    private static float[] pointsBeforeEdit;
    private static int dragIndex = -1;
    private static float lastX;
    private static float lastY;

    private static boolean redraw = true;
    private static volatile Frame frame;

    /** RGBA bytes of a drawn frame in GL order (rows bottom-up). */
    static final class Frame {
        final byte[] rgba;
        final int width;
        final int height;

        Frame(byte[] rgba, int width, int height) {
            this.rgba = rgba;
            this.width = width;
            this.height = height;
        }
    }

    public void initJNI() {
        frame = null;
        redraw = true;
        fullMoonRunning = false;
        fullMoonFinished = false;
    }

    public void setDeviceParam(int param) {
        deviceParam = param;
    }

    public void initACP() {
        editMode = false;
        didEdit = false;
        pointsBeforeEdit = null;
        dragIndex = -1;
    }

    public void setCurrFace(int face) {
        currFace = face;
    }

    public void initEffects() {
        growingBeard = false;
        sweating = false;
        lastAction = 0;
    }

    public void initAnimate(int value) {
        animate = value;
    }

    public void setViewport(int width, int height) {
        viewportWidth = width;
        viewportHeight = height;
    }

    public void loadmodify(String path, int index) {
        modifyPath = path;
        modifyIndex = index;
    }

    public void setCrossEffect(int effect, boolean on) {
        crossEffects[effect] = on;
        redraw = true;
    }

    public void setOldMode(int mode) {
        oldMode = mode;
        redraw = true;
    }

    /** Asks for the face to be drawn anew on the next faceDraw. */
    public void makeFatReq() {
        redraw = true;
    }

    /** Starts a video action and plays its sound, as the native engine does. */
    public void makeAction(int action) {
        lastAction = action;
        int sound;
        switch (action) {
            case 41: sound = 46; break;
            case 6: sound = 3; break;
            case 7: sound = 4; break;
            case 8: sound = 5; break;
            case 9: sound = 6; break;
            case 10: sound = 7; break;
            case 5: sound = 2; break;
            default: sound = 0; break;
        }
        if (sound != 0) {
            OldifySoundEffects.makeSound(sound, false);
        }
    }

    public void stopAllEvents() {
        lastAction = 0;
    }

    public void applyRipVanWinkle() {
        growingBeard = !growingBeard;
    }

    public boolean isGrowingBeard() {
        return growingBeard;
    }

    public static boolean isSweating() {
        return sweating;
    }

    public void toggleSweat() {
        sweating = !sweating;
    }

    public void enterToEditMode() {
        editMode = true;
        didEdit = false;
        pointsBeforeEdit = points.clone();
        dragIndex = -1;
    }

    public boolean didEditEnough() {
        return didEdit;
    }

    public void applyEditResult() {
        editMode = false;
        pointsBeforeEdit = null;
        dragIndex = -1;
        redraw = true;
    }

    public void cancelEditResult() {
        if (pointsBeforeEdit != null) {
            points = pointsBeforeEdit;
        }
        pointsBeforeEdit = null;
        editMode = false;
        didEdit = false;
        dragIndex = -1;
    }

    /** x, y: touch normalised to the view, y up. Picks the nearest feature point in edit mode. */
    public void handleActionDown(float x, float y) {
        if (fullMoonRunning) {
            fullMoonFinished = true;
        }
        if (!editMode || facePixels == null) {
            return;
        }
        float[] p = toTexture(x, y);
        float best = Float.MAX_VALUE;
        for (int i = 0; i < 5; i++) {
            float dx = points[i * 2] - p[0];
            float dy = points[i * 2 + 1] - p[1];
            if (dx * dx + dy * dy < best) {
                best = dx * dx + dy * dy;
                dragIndex = i;
            }
        }
        lastX = p[0];
        lastY = p[1];
    }

    public void handleActionMove(float x, float y) {
        if (!editMode || dragIndex < 0) {
            return;
        }
        float[] p = toTexture(x, y);
        if (p[0] != lastX || p[1] != lastY) {
            points[dragIndex * 2] += p[0] - lastX;
            points[dragIndex * 2 + 1] += p[1] - lastY;
            didEdit = true;
        }
        lastX = p[0];
        lastY = p[1];
    }

    public void handleActionUp(float x, float y) {
        handleActionMove(x, y);
        dragIndex = -1;
    }

    public void saveFeaturePoints(String path) {
        try (FileWriter writer = new FileWriter(path)) {
            for (int i = 0; i < 5; i++) {
                writer.write(points[i * 2] + " " + points[i * 2 + 1] + "\n");
            }
        } catch (IOException e) {
            Log.e(TAG, "saveFeaturePoints: " + e.getMessage());
        }
    }

    /** Keeps the photo's ARGB pixels, writes them to facePath as PNG and reads the feature points. */
    public int faceInitializeRaw(String faceMesh, String fatbMesh, String mrphMesh, String mrphPoint,
                                 String teethTexture, String fatb, String fats, String ufat, String wig2,
                                 String facePath, String teeth2Texture, String coordinatesPath,
                                 int[] pixels, int width, int height) {
        facePixels = pixels.clone();
        faceWidth = width;
        faceHeight = height;
        redraw = true;
        try {
            File file = new File(facePath);
            file.getParentFile().mkdirs();
            Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            Log.e(TAG, "faceInitializeRaw: " + e.getMessage());
            return 0;
        }
        return readFeaturePoints(coordinatesPath) ? 1 : 0;
    }

    /** Reads the face texture written by faceInitializeRaw back, with its feature points. */
    public int faceInitialize(String faceMesh, String fatbMesh, String mrphMesh, String mrphPoint,
                              String teethTexture, String fatb, String fats, String ufat, String wig2,
                              String facePath, String teeth2Texture, String coordinatesPath) {
        Bitmap bitmap = BitmapFactory.decodeFile(facePath);
        if (bitmap == null) {
            return 0;
        }
        faceWidth = bitmap.getWidth();
        faceHeight = bitmap.getHeight();
        facePixels = new int[faceWidth * faceHeight];
        bitmap.getPixels(facePixels, 0, faceWidth, 0, 0, faceWidth, faceHeight);
        redraw = true;
        return readFeaturePoints(coordinatesPath) ? 1 : 0;
    }

    /** Draws the kept face into a width x height frame, which HostGL10 hands to glReadPixels. */
    public void faceDraw(int width, int height) {
        Frame last = frame;
        if (redraw || last == null || last.width != width || last.height != height) {
            redraw = false;
            frame = new Frame(drawFace(width, height), width, height);
        }
    }

    public void startWolfifyFullMoon() {
        fullMoonFinished = false;
        fullMoonRunning = true;
    }

    /** The transformation ends with the user's tap (handleActionDown) or with stopWolfifyFullMoon. */
    public boolean checkWolfifyFullMoonFinished() {
        return fullMoonFinished;
    }

    public void stopWolfifyFullMoon() {
        fullMoonRunning = false;
        fullMoonFinished = true;
    }

    /**
     * Runs the command (one argument per line) and pipes lengthMs * fps / 1000 raw RGBA frames of
     * width x height (GL order) to its stdin. Returns once the encoder has exited.
     */
    public void ffmpegPipe(String cmd, int width, int height, int action, int lengthMs, int delayMs, int fps) {
        int frames = lengthMs * fps / 1000;
        byte[] rgba = drawFace(width, height);
        try {
            Process process = new ProcessBuilder(cmd.split("\n")).redirectErrorStream(true).start();
            final InputStream output = process.getInputStream();
            final StringBuilder log = new StringBuilder();
            Thread drain = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(output));
                        String line;
                        while ((line = reader.readLine()) != null) {
                            log.append(line).append('\n');
                        }
                    } catch (IOException e) {
                        log.append(e.getMessage());
                    }
                }
            });
            drain.start();
            try (OutputStream stdin = process.getOutputStream()) {
                for (int i = 0; i < frames; i++) {
                    stdin.write(rgba);
                }
            } catch (IOException e) {
                Log.e(TAG, "ffmpegPipe: " + e.getMessage());
            }
            int code = process.waitFor();
            drain.join();
            if (code != 0) {
                Log.e(TAG, "ffmpeg exited with " + code + ":\n" + log);
            }
        } catch (IOException | InterruptedException e) {
            Log.e(TAG, "ffmpegPipe: " + e.getMessage());
        }
    }

    static Frame lastFrame() {
        return frame;
    }

    private static boolean readFeaturePoints(String path) {
        float[] read = new float[10];
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            for (int i = 0; i < 5; i++) {
                String[] pair = reader.readLine().trim().split("\\s+");
                read[i * 2] = Float.parseFloat(pair[0]);
                read[i * 2 + 1] = Float.parseFloat(pair[1]);
            }
        } catch (Exception e) {
            Log.e(TAG, "readFeaturePoints: " + e.getMessage());
            return false;
        }
        points = read;
        return true;
    }

    /** Scale and offsets that centre the face over a width x height frame, covering it. */
    private static float[] placement(int width, int height) {
        float scale = Math.max((float) width / faceWidth, (float) height / faceHeight);
        return new float[]{scale, (width - faceWidth * scale) / 2f, (height - faceHeight * scale) / 2f};
    }

    /** Touch normalised to the view (y up) to texture pixels (y up). */
    private static float[] toTexture(float x, float y) {
        float[] p = placement(viewportWidth, viewportHeight);
        return new float[]{(x * viewportWidth - p[1]) / p[0], (y * viewportHeight - p[2]) / p[0]};
    }

    private static byte[] drawFace(int width, int height) {
        byte[] rgba = new byte[width * height * 4];
        if (facePixels == null) {
            return rgba;
        }
        float[] p = placement(width, height);
        for (int row = 0; row < height; row++) {
            // GL order: row 0 is the bottom line of the picture.
            int sy = Math.min(faceHeight - 1, Math.max(0, (int) ((height - 1 - row + 0.5f - p[2]) / p[0])));
            for (int col = 0; col < width; col++) {
                int sx = Math.min(faceWidth - 1, Math.max(0, (int) ((col + 0.5f - p[1]) / p[0])));
                int c = facePixels[sy * faceWidth + sx];
                int i = (row * width + col) * 4;
                rgba[i] = (byte) (c >> 16);
                rgba[i + 1] = (byte) (c >> 8);
                rgba[i + 2] = (byte) c;
                rgba[i + 3] = (byte) (c >>> 24);
            }
        }
        return rgba;
    }
}
