/*
 * Magnifier overlay that copies a region of a snapshot bitmap centred on a target view, then draws
 * a reticule and a frame on top of it. setPreviewImage must run first: it asynchronously captures
 * the preview into mBitmap and sets the mLeft and mTop offsets. attachTo then places the loupe at
 * that offset, records the target's centre and loads the reticule. release hides the loupe and
 * moves it off-screen. onDraw draws nothing until the snapshot, the frame and the reticule all
 * exist.
 */
package com.example.asp_win_7.makemeold.newphoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.R;
import com.nineoldandroids.view.ViewHelper;

/**
 * The custom "Loupe"/magnifying glass View
 */
public class LoupeView extends FrameLayout {
    private static final String TAG = "LoupeView";
    /**
     * mBitmap, mLeft and mTop are written by the task posted in setPreviewImage and read by
     * attachTo and onDraw.
     */
    public Bitmap mBitmap;
    public int mLeft = 0;
    private Point mPoint;
    /**
     * Id of the currently decoded reticule. It starts at 0, so the first attachTo with any
     * non-zero id decodes one.
     */
    private int mResId;
    private Bitmap mReticule;
    private Bitmap mZoomFrame;
    public int mTop = 0;

    public LoupeView(Context context) {
        super(context);
        init();
    }

    public LoupeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoupeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // A FrameLayout skips onDraw by default as a ViewGroup; clearing the flag makes onDraw
        // run.
        setWillNotDraw(false);
        this.mZoomFrame = BitmapFactory.decodeResource(getResources(), R.drawable.btn_zoom);
    }

    public void setPreviewImage(final Bitmap bitmap, final ImageView previewImageView) {
        if (previewImageView != null) {

            // Posting defers the capture until after the preview has been laid out, so its
            // measured size is available.
            previewImageView.post(new Runnable() {
                public void run() {
                    try {
                        mTop = 0;
                        // Half the difference between the preview width and the screen width. A
                        // 1410 px preview on a 1080 px screen gives 165, and a narrower preview
                        // gives a negative value.
                        mLeft = (previewImageView.getMeasuredWidth() - getResources().getDisplayMetrics().widthPixels) / 2;
                        if (previewImageView.getMeasuredWidth() > 0 && previewImageView.getMeasuredHeight() > 0) {
                            // No snapshot is taken while the preview has zero size. Any exception
                            // leaves mBitmap as it was.
                            mBitmap = Bitmap.createBitmap(previewImageView.getWidth(), previewImageView.getHeight(), Bitmap.Config.ARGB_8888);
                            previewImageView.draw(new Canvas(mBitmap));
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
    }


    public void attachTo(View view, int resId) {
        ViewHelper.setX(this, this.mLeft);
        ViewHelper.setY(this, this.mTop);
        this.mPoint = new Point();
        // The target's centre in its parent's coordinates; onDraw uses it as a point in the
        // snapshot, so the target and the preview must share that coordinate space.
        this.mPoint.x = (int) ViewHelper.getX(view) + (view.getWidth() / 2);
        this.mPoint.y = (int) ViewHelper.getY(view) + (view.getHeight() / 2);
        // The reticule is decoded again only when the id changes, and the previous bitmap is
        // recycled first.
        if (this.mResId != resId) {
            if (this.mReticule != null) {
                this.mReticule.recycle();
            }
            this.mReticule = BitmapFactory.decodeResource(getResources(), resId);
            this.mResId = resId;
        }
        setVisibility(VISIBLE);
        invalidate();
    }

    public void release() {
        setVisibility(INVISIBLE);
        // Moved left and up by its own size so it sits fully outside its parent's visible area.
        ViewHelper.setX(this, -getMeasuredWidth());
        ViewHelper.setY(this, -getMeasuredHeight());
    }

    public void onDraw(Canvas canvas) {
        if (this.mBitmap != null && this.mZoomFrame != null && this.mReticule != null) {
            int yShift = 0;
            Rect canvasRect = new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight());
            // When hidden, the canvas is cleared to fully transparent.
            if (getVisibility() != VISIBLE) {
                Paint transparentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                transparentPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                transparentPaint.setColor(Color.TRANSPARENT);
                transparentPaint.setAntiAlias(true);
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                canvas.drawRect(canvasRect, transparentPaint);
                return;
            }
            int xShift;
            Rect zoomSrcRect = new Rect();
            // The source rectangle is the loupe's own size centred on mPoint, so the snapshot is
            // copied at the same scale.
            zoomSrcRect.left = this.mPoint.x - (getMeasuredWidth() / 2);
            zoomSrcRect.right = this.mPoint.x + (getMeasuredWidth() / 2);
            zoomSrcRect.top = this.mPoint.y - (getMeasuredHeight() / 2);
            zoomSrcRect.bottom = this.mPoint.y + (getMeasuredHeight() / 2);
            // keep the source rect inside the bitmap and move the reticule by the same shift
            if (zoomSrcRect.left < 0) {
                // Example: loupe 300 wide with mPoint.x 100 gives left -50, so xShift is -50 and
                // the rectangle becomes 0..300. The reticule is then drawn 50 px left of centre,
                // still over the point.
                xShift = zoomSrcRect.left;
                zoomSrcRect.left -= xShift;
                zoomSrcRect.right -= xShift;
            } else if (zoomSrcRect.right > this.mBitmap.getWidth()) {
                // Example: bitmap 1000 wide with mPoint.x 950 and loupe 300 gives right 1100,
                // shift 100 and rectangle 700..1000. The reticule moves 100 px right.
                xShift = zoomSrcRect.right - this.mBitmap.getWidth();
                zoomSrcRect.left -= xShift;
                zoomSrcRect.right -= xShift;
            } else {
                xShift = 0;
            }
            if (zoomSrcRect.top < 0) {
                yShift = zoomSrcRect.top;
                zoomSrcRect.top -= yShift;
                zoomSrcRect.bottom -= yShift;
            } else if (zoomSrcRect.bottom > this.mBitmap.getHeight()) {
                yShift = zoomSrcRect.bottom - this.mBitmap.getHeight();
                zoomSrcRect.top -= yShift;
                zoomSrcRect.bottom -= yShift;
            }
            canvas.drawBitmap(this.mBitmap, zoomSrcRect, canvasRect, null);
            // The reticule is centred on the canvas and then offset by the same shifts, so it
            // stays over the target point when the source rectangle was pushed inward.
            canvas.drawBitmap(this.mReticule, (canvasRect.width() - this.mReticule.getWidth()) / 2 + xShift, (canvasRect.height() - this.mReticule.getHeight()) / 2 + yShift, null);
            // The frame is drawn last, stretched over the whole canvas on top of the image and the
            // reticule.
            canvas.drawBitmap(this.mZoomFrame, null, canvasRect, null);
        }
    }
}
