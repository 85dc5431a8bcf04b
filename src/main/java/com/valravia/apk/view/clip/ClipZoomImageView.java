/*
 * Fits the drawable to the view through an image matrix and refits it whenever the drawable or the
 * view size changes. Pinches and double-taps zoom between the fitted scale and four times it, and
 * drags pan. Every change passes through apply, which clamps the picture and stores its bounds in
 * mRect, and those bounds decide whether a parent pager may page.
 */
package com.valravia.apk.view.clip;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * A full-screen picture: fitted to the view, pinch or double-tap to zoom (up to 4x), drag to pan
 * while zoomed. A single tap is its click.
 */
public class ClipZoomImageView extends ImageView {

    private static final float MAX_ZOOM = 4f;
    private final Matrix mMatrix = new Matrix();
    private final RectF mRect = new RectF();
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;
    /**
     * The fitted scale, which is also the lowest zoom; it stays 1 until fit sees both a size and a
     * drawable.
     */
    private float mFit = 1;

    public ClipZoomImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                zoomBy(d.getScaleFactor(), d.getFocusX(), d.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only once a double tap is ruled out, so a double tap never also clicks.
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Above the fit, with 1% slack for float drift, this returns to the fit; at the
                // fit it asks for double.
                zoomBy(scale() > mFit * 1.01f ? mFit / scale() : 2, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // dx and dy are the last position minus the new one, so negating them makes the
                // picture follow the finger.
                mMatrix.postTranslate(-dx, -dy);
                apply();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    private float scale() {
        float[] v = new float[9];
        mMatrix.getValues(v);
        return v[Matrix.MSCALE_X];
    }

    /** Scales the picture to fit the view, centred. */
    private void fit() {
        Drawable d = getDrawable();
        // mMatrix is null only if this runs before this class's field initialisers. With no width
        // yet, onSizeChanged fits the picture later.
        if (mMatrix == null || d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) return;
        // Example: a 2000x1000 picture in a 1080x1920 view gives min(0.54, 1.92) = 0.54, so
        // 1080x540, shifted down (1920 - 540) / 2 = 690.
        mFit = Math.min(getWidth() / (float) d.getIntrinsicWidth(), getHeight() / (float) d.getIntrinsicHeight());
        mMatrix.setScale(mFit, mFit);
        mMatrix.postTranslate((getWidth() - d.getIntrinsicWidth() * mFit) / 2, (getHeight() - d.getIntrinsicHeight() * mFit) / 2);
        apply();
    }

    private void zoomBy(float factor, float px, float py) {
        if (getDrawable() == null) return;
        // The factor is rescaled so the result lands on the clamped target: fit 0.5, scale 1.8 and
        // a pinch of 1.5 ask for 2.7, which is clamped to 2.0 and applied as 2.0 / 1.8.
        float target = Math.max(mFit, Math.min(mFit * MAX_ZOOM, scale() * factor));
        factor = target / scale();
        mMatrix.postScale(factor, factor, px, py);
        apply();
    }

    /** Keeps the picture centred where it is smaller than the view and covering it elsewhere. */
    private void apply() {
        Drawable d = getDrawable();
        if (d == null) return;
        mRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mMatrix.mapRect(mRect);
        // Where the picture is larger than the view, gaps are closed: view width 1080, left -1200,
        // right 800 gives dx = 0 + 280 = 280.
        float dx = mRect.width() <= getWidth() ? getWidth() / 2f - mRect.centerX()
                : Math.min(0, -mRect.left) + Math.max(0, getWidth() - mRect.right);
        float dy = mRect.height() <= getHeight() ? getHeight() / 2f - mRect.centerY()
                : Math.min(0, -mRect.top) + Math.max(0, getHeight() - mRect.bottom);
        mMatrix.postTranslate(dx, dy);
        // Keeps mRect equal to the final bounds that canScrollHorizontally reads.
        mRect.offset(dx, dy);
        setImageMatrix(mMatrix);
    }

    /** Lets a pager page only once the zoomed picture's edge is reached. */
    @Override
    public boolean canScrollHorizontally(int direction) {
        return direction > 0 ? mRect.right > getWidth() + 1 : mRect.left < -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        mScaleDetector.onTouchEvent(ev);
        // Skipped during a pinch so that the pinch does not also pan or tap.
        if (!mScaleDetector.isInProgress()) mGestureDetector.onTouchEvent(ev);
        // Stops a parent such as a pager from taking a two-finger gesture.
        if (ev.getPointerCount() > 1) getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }
}
