/*
 * Pinch zoom through a ScaleGestureDetector and one-finger panning, both applied by changing the
 * image matrix. zoom tracks the total scale so that it can be clamped between 1 and 4.
 */
package com.talrorel.mobilepos.Activity;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image the user zooms with two fingers (up to 4 times its fitted size) and moves with one.
 */
public class ZoomableImageView extends ImageView {

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float zoom = 1f;
    private float lastX, lastY;

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // On the first pinch the view switches to matrix scaling, starting from the
                // current image matrix so the fitted image does not jump.
                if (getScaleType() != ScaleType.MATRIX) {
                    matrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                // The step is cut so that zoom stays within 1 to 4. At zoom 3.5, a gesture factor
                // of 1.5 would give 5.25, so the step becomes 4 / 3.5 (about 1.14) and zoom ends
                // at 4.
                float factor = Math.max(1f, Math.min(4f, zoom * detector.getScaleFactor())) / zoom;
                zoom *= factor;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Pans only while zoomed in and not pinching.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && zoom > 1f && !scaleDetector.isInProgress()) {
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            setImageMatrix(matrix);
        }
        // Stored on every event, including the down event, so the first move pans from where the
        // finger landed.
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
