package com.example.asp_win_7.makemeold.blazar;

import android.graphics.Point;
import android.util.Log;

import com.example.asp_win_7.makemeold.model.FaceVectors;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * FaceCoordinates.txt, read by the engine: plain text, one "x y" line (image pixels, y counted up
 * from the bottom edge as GL does) per point: left eye, left ear, right eye, right ear, mouth.
 */
public class FaceVectorsFile {

    private static final String TAG = "FaceVectorsFile";

    private final Point[] points;

    private FaceVectorsFile(Point[] points) {
        this.points = points;
    }

    /** vectors are in image pixels with y pointing down; imageHeight flips y. */
    public static FaceVectorsFile CreateFromFaceVectors(FaceVectors vectors, int imageHeight) {
        Point[] points = {vectors.getLeftEye(), vectors.getLeftEar(), vectors.getRightEye(),
                vectors.getRightEar(), vectors.getMouth()};
        for (Point point : points) {
            point.y = imageHeight - point.y;
        }
        return new FaceVectorsFile(points);
    }

    public void writeFile(String path) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (PrintWriter out = new PrintWriter(new FileWriter(file))) {
            for (Point point : points) {
                out.println(point.x + " " + point.y);
            }
        } catch (IOException e) {
            Log.e(TAG, "writeFile: " + path, e);
        }
    }
}
