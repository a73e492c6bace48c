/*
 * Zooms the whole view with pinch gestures. The scale is clamped between 1 and 4, and the pivot is
 * moved to the gesture's focus point, so the zoom centres between the fingers.
 */
package com.ralnotec.hdwallpaper.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image that can be pinched between its own size and four times that.
 */
public class TouchImageView extends AppCompatImageView {
    private ScaleGestureDetector detector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector gesture) {
                // The factor multiplies the current scale: 2 × 1.5 gives 3, 3 × 1.5 = 4.5 is
                // clamped to 4, and 0.8 × 1 is raised to 1.
                float scale = Math.max(1f, Math.min(4f, getScaleX() * gesture.getScaleFactor()));
                setPivotX(gesture.getFocusX());
                setPivotY(gesture.getFocusY());
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true claims every touch, so the detector receives the whole gesture.
        detector.onTouchEvent(event);
        return true;
    }
}
