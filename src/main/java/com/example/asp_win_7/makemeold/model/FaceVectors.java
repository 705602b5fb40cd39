package com.example.asp_win_7.makemeold.model;

import android.graphics.Point;

import java.io.Serializable;

/**
 * The five face points marked by the user, in pixels with y pointing down.
 */
public class FaceVectors implements Serializable {

    /** x, y pairs of left eye, left ear, right eye, right ear, mouth. */
    private final int[] coordinates = new int[10];

    public FaceVectors(Point leftEye, Point leftEar, Point rightEye, Point rightEar, Point mouth) {
        Point[] points = {leftEye, leftEar, rightEye, rightEar, mouth};
        for (int i = 0; i < points.length; i++) {
            coordinates[2 * i] = points[i].x;
            coordinates[2 * i + 1] = points[i].y;
        }
    }

    /** Maps view pixels to bitmap pixels: every coordinate times bitmapHeight / viewHeight. */
    public void scale(int viewHeight, int bitmapHeight) {
        float factor = (float) bitmapHeight / viewHeight;
        for (int i = 0; i < coordinates.length; i++) {
            coordinates[i] = Math.round(coordinates[i] * factor);
        }
    }

    public Point getLeftEye() {
        return point(0);
    }

    public Point getLeftEar() {
        return point(1);
    }

    public Point getRightEye() {
        return point(2);
    }

    public Point getRightEar() {
        return point(3);
    }

    public Point getMouth() {
        return point(4);
    }

    private Point point(int index) {
        return new Point(coordinates[2 * index], coordinates[2 * index + 1]);
    }
}
