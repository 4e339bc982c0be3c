/*
 * Moves the image through one Matrix in MATRIX scale type. fitImage resets it to a centred fit
 * whenever the drawable or the view size changes, the scale detector multiplies it for pinches,
 * and drags translate it. After every scale or pan keepInView corrects the translation so the
 * image cannot drift off screen. zoom tracks the scale relative to the fitted size and goes back
 * to 1 on each fit.
 */
package kr.or.zaltanix.goodnews.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that fits its image to the view, zooms it with a pinch (1x to 5x) and pans it with a
 * drag.
 */
public class TouchImageView extends ImageView {
    private static final float MAX_ZOOM = 5f;

    /**
     * One matrix is changed in place and set on the view again after each change.
     */
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float zoom = 1f;
    private float lastX, lastY;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the factor so zoom stays between 1 and MAX_ZOOM. Example: at zoom 4 a
                // factor of 1.5 is cut to 5/4 = 1.25, which reaches zoom 5.
                float factor = Math.max(1f / zoom, Math.min(detector.getScaleFactor(), MAX_ZOOM / zoom));
                zoom *= factor;
                // Scales about the gesture focus so the point under the fingers stays where it is.
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInView();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /** Centres the whole image in the view at zoom 1. */
    private void fitImage() {
        Drawable d = getDrawable();
        // matrix can be null here because the superclass constructor may set a drawable before
        // this class's fields are initialized; a fit also needs a laid-out view and a drawable
        // that has a size.
        if (matrix == null || d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0) return;
        matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        zoom = 1f;
        setImageMatrix(matrix);
    }

    /** Moves the image so it covers the view where it is larger, and centres it where smaller. */
    private void keepInView() {
        Drawable d = getDrawable();
        if (d == null) return;
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // Maps the drawable bounds through the matrix to find where the image now lies in view
        // pixels.
        matrix.mapRect(r);
        matrix.postTranslate(shift(r.left, r.right, getWidth()), shift(r.top, r.bottom, getHeight()));
        setImageMatrix(matrix);
    }

    private static float shift(float start, float end, int size) {
        // Example: an image spanning 100 to 400 in a 500-wide view is smaller, so the shift is
        // (500-300)/2-100 = 0; one spanning 50 to 650 has a gap on the left, so the shift is -50.
        if (end - start <= size) return (size - (end - start)) / 2 - start;
        if (start > 0) return -start;
        if (end < size) return size - end;
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking the gesture once a finger is down.
                getParent().requestDisallowInterceptTouchEvent(true);
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Pans only with one finger and no pinch under way; the last position is updated
                // in every case so the next move does not jump.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    keepInView();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The reference moves to a remaining finger: index 1 if index 0 lifted, otherwise
                // index 0.
                int up = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(up);
                lastY = event.getY(up);
                break;
        }
        // Consumes every event so the detector and the drag keep getting the gesture.
        return true;
    }
}
