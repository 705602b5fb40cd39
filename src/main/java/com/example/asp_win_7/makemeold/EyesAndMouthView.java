package com.example.asp_win_7.makemeold;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.example.asp_win_7.makemeold.newphoto.LoupeView;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.R;

/**
 * Touch view laid over the preview image (same size and place). It holds five draggable circles:
 * left eye, left ear, right eye, right ear and mouth. While one is dragged, a LoupeView magnifies
 * the preview under it.
 */
public class EyesAndMouthView extends FrameLayout {
    private static final int LEFT_EYE = 0;
    private static final int LEFT_EAR = 1;
    private static final int RIGHT_EYE = 2;
    private static final int RIGHT_EAR = 3;
    private static final int MOUTH = 4;
    /** Start positions of a face looking at the camera, as fractions of the view's width and height. */
    private static final float[][] DEFAULT_POSITIONS = {
            {0.36f, 0.42f}, {0.2f, 0.48f}, {0.64f, 0.42f}, {0.8f, 0.48f}, {0.5f, 0.68f}};
    private static final int[] MARKER_COLORS = {Color.CYAN, Color.YELLOW, Color.CYAN, Color.YELLOW, Color.MAGENTA};

    private final View[] mMarkers = new View[5];
    /** Marker centres as fractions of the view size, so they follow any resize. */
    private final float[][] mPositions = new float[5][2];
    private LoupeView mLoupe;
    private ImageView mPreviewImageView;
    private Bitmap mBitmap;
    private int mMarkerSize;
    private float mTouchRadius;
    private int mDragged = -1;
    private float mLastX;
    private float mLastY;

    public EyesAndMouthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mMarkerSize = (int) (24 * density);
        mTouchRadius = 40 * density;
        for (int i = 0; i < mMarkers.length; i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setStroke((int) (3 * density), MARKER_COLORS[i]);
            mMarkers[i] = new View(context);
            mMarkers[i].setBackground(circle);
            addView(mMarkers[i], new LayoutParams(mMarkerSize, mMarkerSize));
            mPositions[i][0] = DEFAULT_POSITIONS[i][0];
            mPositions[i][1] = DEFAULT_POSITIONS[i][1];
        }
        mLoupe = new LoupeView(context);
        int loupeSize = (int) (120 * density);
        addView(mLoupe, new LayoutParams(loupeSize, loupeSize));
        mLoupe.setVisibility(INVISIBLE);
    }

    /**
     * Shows the photo in the sibling preview image and gives it to the loupe.
     */
    public void setPreviewImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        mPreviewImageView = (ImageView) ((View) getParent()).findViewById(R.id.preview_image);
        mPreviewImageView.setImageBitmap(bitmap);
        mLoupe.setPreviewImage(bitmap, mPreviewImageView);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        for (int i = 0; i < mMarkers.length; i++) {
            placeMarker(i);
        }
        // The loupe copies the preview as drawn, so it takes a new copy at the new size.
        if (mBitmap != null) {
            mLoupe.setPreviewImage(mBitmap, mPreviewImageView);
        }
    }

    private void placeMarker(int i) {
        mMarkers[i].setX(mPositions[i][0] * getWidth() - mMarkerSize / 2f);
        mMarkers[i].setY(mPositions[i][1] * getHeight() - mMarkerSize / 2f);
    }

    private Point getPoint(int i) {
        return new Point(Math.round(mPositions[i][0] * getWidth()), Math.round(mPositions[i][1] * getHeight()));
    }

    public Point getLeftEyePoint() {
        return getPoint(LEFT_EYE);
    }

    public Point getLeftEarPoint() {
        return getPoint(LEFT_EAR);
    }

    public Point getRightEyePoint() {
        return getPoint(RIGHT_EYE);
    }

    public Point getRightEarPoint() {
        return getPoint(RIGHT_EAR);
    }

    public Point getMouthPoint() {
        return getPoint(MOUTH);
    }

    /**
     * A touch within reach of a circle grabs the nearest one; moves drag it (kept inside the view)
     * with the loupe shown, and lifting the finger hides the loupe.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDragged = -1;
                float best = mTouchRadius;
                for (int i = 0; i < mMarkers.length; i++) {
                    Point p = getPoint(i);
                    float distance = (float) Math.hypot(event.getX() - p.x, event.getY() - p.y);
                    if (distance <= best) {
                        best = distance;
                        mDragged = i;
                    }
                }
                if (mDragged < 0) {
                    return false;
                }
                mLastX = event.getX();
                mLastY = event.getY();
                mLoupe.attachTo(mMarkers[mDragged], android.R.drawable.ic_menu_mylocation);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragged >= 0) {
                    float[] position = mPositions[mDragged];
                    position[0] = Math.max(0f, Math.min(1f, position[0] + (event.getX() - mLastX) / getWidth()));
                    position[1] = Math.max(0f, Math.min(1f, position[1] + (event.getY() - mLastY) / getHeight()));
                    mLastX = event.getX();
                    mLastY = event.getY();
                    placeMarker(mDragged);
                    mLoupe.attachTo(mMarkers[mDragged], android.R.drawable.ic_menu_mylocation);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragged = -1;
                mLoupe.release();
                return true;
            default:
                return true;
        }
    }
}
