/*
 * Draws its drawable through a single Matrix. fit() rebuilds it whenever the drawable or the view
 * size changes, and after that it changes only by relative steps: pinches scale it about the
 * fingers and one-finger drags translate it. zoom tracks the scale relative to the fitted state.
 * After each step, keepInside shifts the matrix so the image stays centred on any axis it does not
 * fill and leaves no gap on any axis it does fill. onTouchEvent consumes every event.
 */
package com.bravavel.vea.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that fits its image, zooms it with a pinch between the fitted size and maxZoom
 * times that size, and pans it with one finger while zoomed.
 */
public class TouchImageView extends ImageView {

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final PointF last = new PointF();
    private float maxZoom = 3f;
    /**
     * After any pinch it lies in [1, maxZoom], because onScale clamps each factor; fit() resets it
     * to 1.
     */
    private float zoom = 1f;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the step so zoom stays between 1 and maxZoom: with zoom 2.5 and maxZoom
                // 3, a factor of 1.5 is cut to 3/2.5 = 1.2, and a factor of 0.2 is raised to 1/2.5
                // = 0.4, landing exactly on the fitted size.
                float factor = Math.max(1f / zoom, Math.min(detector.getScaleFactor(), maxZoom / zoom));
                zoom *= factor;
                // Scaling about the focal point keeps the spot between the fingers in place,
                // unless keepInside then shifts it to close a gap.
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInside();
                return true;
            }
        });
    }

    /**
     * Applies from the next pinch on; a current zoom above the new maximum stays until a pinch
     * brings it down or fit() resets it.
     */
    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Refits after the superclass has stored the drawable, so a new image never keeps the
        // previous one's zoom or pan.
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // fit() does nothing useful until the view has a size, so this call is what fits an image
        // that was set before layout.
        fit();
    }

    /**
     * Scales the image to fit the view, centred, and forgets any zoom.
     */
    private void fit() {
        Drawable d = getDrawable();
        zoom = 1f;
        matrix.reset();
        // Skipped when there is no drawable, no view size yet, or no intrinsic size (as with a
        // colour drawable); the identity matrix is then used.
        if (d != null && getWidth() > 0 && getHeight() > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            // CENTER scales by the smaller ratio and centres the result: a 1000x500 image in a
            // 500x500 view gets scale 0.5 and is moved down (500 - 250) / 2 = 125 px.
            matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first so it can follow the second finger, even on actions
        // the switch below ignores.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // Pans only while zoomed, with no pinch in progress and one finger down; last is
                // still updated below, so the first drag after a pinch does not jump.
                if (zoom > 1f && !scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    keepInside();
                }
                last.set(event.getX(), event.getY());
                break;
        }
        // The pager may page only while the image is not zoomed.
        getParent().requestDisallowInterceptTouchEvent(zoom > 1f);
        // Returning true for every event keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * Moves the image back so that no empty space shows beside an edge it covers.
     */
    private void keepInside() {
        Drawable d = getDrawable();
        if (d != null) {
            // The drawable's own bounds, mapped through the matrix, give where the image now lies
            // on screen.
            RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(r);
            matrix.postTranslate(shift(r.left, r.right, getWidth()), shift(r.top, r.bottom, getHeight()));
        }
        setImageMatrix(matrix);
    }

    private static float shift(float start, float end, float size) {
        // The image is no larger than the view on this axis, so it is centred: start 0, end 300,
        // size 500 gives (500 - 300 - 0) / 2 = 100.
        if (end - start <= size) {
            return (size - end - start) / 2;
        }
        // The image is larger than the view, but its near edge has moved inside, so it is pulled
        // back to start at 0.
        if (start > 0) {
            return -start;
        }
        // The far edge is inside the view, so the image is pushed out by the gap: start -400, end
        // 400, size 500 gives 100. If both edges are outside, there is no shift.
        return end < size ? size - end : 0;
    }
}
