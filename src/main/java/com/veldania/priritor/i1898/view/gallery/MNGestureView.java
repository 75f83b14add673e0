/*
 * Lets its single child be dragged down and shrunk: a downward move is taken from the child,
 * onTouchEvent turns the drag distance into a scale, and transform applies it to the child and
 * reports it to the private listener. On release, a touch that never passed the slop is reported
 * as a tap and any other end as onActionUp. A scale of 0.8 or more snaps back to full size.
 */
package com.veldania.priritor.i1898.view.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds the photo pager: a tap is reported, and dragging the photo down shrinks it and fades the
 * backdrop; on release the screen decides by the scale whether to close, else the photo springs back.
 */
public class MNGestureView extends FrameLayout {

    public interface MNGestureListener {
        void onTap(float x, float y);

        void onActionUp();
    }

    public interface MNGestureListenerPrivate {
        void onTouch(boolean isEnable);

        void onTransform(float alpha, float scale);
    }

    private final int touchSlop;
    private MNGestureListener listener;
    private MNGestureListenerPrivate privateListener;
    private float downX, downY;
    private boolean dragging;
    private float scale = 1f;

    public MNGestureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnGestureListener(MNGestureListener listener) {
        this.listener = listener;
    }

    public void setOnGestureListenerPrivate(MNGestureListenerPrivate listener) {
        this.privateListener = listener;
    }

    public float getScale() {
        return scale;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            dragging = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            // Takes the gesture from the child only for a downward move past the slop that is
            // steeper than it is wide: dy 30, dx 10 with slop 16 intercepts, while a sideways
            // swipe stays with the child.
            dragging = dy > touchSlop && dy > Math.abs(ev.getX() - downX);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Upward movement counts as zero, so the photo can only shrink.
                float dy = Math.max(0, ev.getY() - downY);
                if (dy > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // Scale falls linearly with the drag: dy 500 on a 2000px view gives 0.75;
                    // Math.max(1, height) avoids dividing by zero before layout.
                    transform(1f - dy / Math.max(1, getHeight()), ev.getX() - downX, dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging && ev.getAction() == MotionEvent.ACTION_UP && listener != null) {
                    listener.onTap(ev.getX(), ev.getY());
                } else if (listener != null) {
                    listener.onActionUp();
                }
                // Below 0.8 the shrunk state is kept, so scale 0.75 stays as it is.
                if (scale >= 0.8f) {
                    transform(1f, 0, 0);
                }
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void transform(float newScale, float dx, float dy) {
        // Clamped so the photo never shrinks below 0.3 or grows past 1.
        scale = Math.max(0.3f, Math.min(1f, newScale));
        if (getChildCount() > 0) {
            getChildAt(0).setScaleX(scale);
            getChildAt(0).setScaleY(scale);
            // Translation is dropped at full scale so a snap-back puts the photo back in place.
            getChildAt(0).setTranslationX(scale == 1f ? 0 : dx);
            getChildAt(0).setTranslationY(scale == 1f ? 0 : dy);
        }
        if (privateListener != null) {
            // onTouch gets true only at full scale, and the scale is passed as both the alpha and
            // the scale.
            privateListener.onTouch(scale == 1f);
            privateListener.onTransform(scale, scale);
        }
    }
}
