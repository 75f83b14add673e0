/*
 * Passes every touch to a gesture detector before the children see it, so a fling is noticed even
 * over views that consume touches. After setOnGestureListener, a rightward fling longer than a
 * third of the width and more horizontal than vertical calls the swipe-back listener when swiping
 * is enabled; other flings go to the given listener.
 */
package com.veldania.priritor.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/** A frame that takes a fling to the right as "go back". */
public class RightSwipeView extends FrameLayout {

    public interface OnSwipeBackListener {
        void onSwipeBack();
    }

    private GestureDetector detector;
    private GestureDetector.OnGestureListener gestureListener;
    private OnSwipeBackListener swipeBackListener;
    private boolean swipeEnabled;

    public RightSwipeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGestureDetector(GestureDetector detector) {
        this.detector = detector;
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public void setOnGestureListener(GestureDetector.OnGestureListener listener) {
        gestureListener = listener;
        // Replaces any detector set by setGestureDetector, so whichever of the two setters runs
        // last decides.
        detector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                // e1 can be null when the detector missed the down event; at a width of 900 the
                // finger must travel more than 300 pixels.
                if (swipeEnabled && swipeBackListener != null && e1 != null
                        && e2.getX() - e1.getX() > getWidth() / 3f && Math.abs(vx) > Math.abs(vy)) {
                    swipeBackListener.onSwipeBack();
                    return true;
                }
                return gestureListener.onFling(e1, e2, vx, vy);
            }
        });
    }

    public void setOnSwipeBackListener(OnSwipeBackListener listener) {
        swipeBackListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (detector != null) {
            detector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
