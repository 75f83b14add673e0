package com.veldania.priritor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * The home's container. A vertical drag on it is offered to its listener, which moves the
 * header away; while touch is off, it lets no touch through to its children.
 */
public class FaceRelativeLayout extends RelativeLayout {

    public interface ContainerListener {
        /** The drag moved by offset; true when the container took the move. */
        boolean onTabScroll(float offset, int state);
    }

    private ContainerListener listener;
    private boolean scrollEnabled;
    private boolean touchEnabled = true;
    private int offset;
    private float lastY;

    public FaceRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContainerListener(ContainerListener listener) {
        this.listener = listener;
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * The home re-posts its settle step on each animation frame for as long as it lives; here the
     * step runs every 16 ms (a frame) instead of on the display's frame callback, so a host that
     * runs frames as soon as they are asked for is not held in the loop.
     */
    @Override
    public void postOnAnimation(Runnable action) {
        postDelayed(action, 16);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!touchEnabled) {
            return true;
        }
        if (scrollEnabled && listener != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    listener.onTabScroll(ev.getY() - lastY, 1);
                    lastY = ev.getY();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    listener.onTabScroll(0, 0);
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
