/*
 * Lets any child be dragged vertically by half the finger movement, then slides it back to its
 * margins on release. All touch handling goes through one ViewDragHelper: both touch methods pass
 * events to it, DragCallback decides capture, clamping and release, and computeScroll keeps the
 * settle animation running frame by frame. Exceptions from the helper are printed and swallowed,
 * so an event that makes it throw does not crash the view.
 */
package com.priritor.special.views.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 说明：View拖动与回弹效果
 *
 */
public class OverScrollDec extends FrameLayout {

    private ViewDragHelper dragHelper;
    private Context context;

    public OverScrollDec(Context context) {
        this(context, null);
    }

    public OverScrollDec(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OverScrollDec(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Sensitivity 1.0 keeps the helper's default touch slop.
        dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
    }

    float lastTouchX = 0;
    float lastTouchY = 0;
    float offsetX = 0;
    float offsetY = 0;

    //在该事件中调用ViewDragHelper的shouldInterceptTouchEvent方法，将触摸事件交给它（ViewDragHelper）处理
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return dragHelper.shouldInterceptTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when the helper throws; the event then stays with the children.
        return false;

    }

    //将触摸事件交给ViewDragHelper处理
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            dragHelper.processTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning true keeps the rest of the gesture coming here even when no child is captured.
        return true;
    }


    @Override
    public void computeScroll() {  //实现view滑动时的效果
        // continueSettling(true) advances the slide started in onViewReleased; while it returns
        // true another frame is posted.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private final class DragCallback extends ViewDragHelper.Callback {
        //捕获所有子view
        @Override
        public final boolean tryCaptureView(View child, int pointerId) {
            return true;
        }

        //垂直方向只移动拖动距离的一半，产生阻尼效果
        @Override
        public final int clampViewPositionVertical(View child, int top, int dy) {
            // Uses the child's current top plus half of dy and ignores the proposed top; a 40 px
            // drag moves 20. Integer division truncates, so dy 3 moves 1 and dy 1 moves 0.
            return child.getTop() + dy / 2;
        }

        //水平方向保持不动
        @Override
        public final int clampViewPositionHorizontal(View child, int left, int dx) {
            return child.getLeft();
        }

        //在该方法中将之前拖动过的子view弹回原处。
        @Override
        public final void onViewReleased(View releasedChild, float xvel, float yvel) {
            // The cast relies on FrameLayout's LayoutParams extending MarginLayoutParams. The
            // target is the child's left and top margins, which is its laid-out place for a child
            // positioned at top start.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) releasedChild.getLayoutParams();
            dragHelper.smoothSlideViewTo(releasedChild, lp.leftMargin, lp.topMargin);
            ViewCompat.postInvalidateOnAnimation(OverScrollDec.this);
        }

        //垂直方向的可拖动范围
        @Override
        public final int getViewVerticalDragRange(View child) {
            // A range above zero is what lets ViewDragHelper treat the child as vertically
            // draggable.
            return Math.abs(child.getHeight());
        }
    }

}
