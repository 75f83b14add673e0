/*
 * Closes the screen on a rightward fling. Every touch goes to a gesture detector and then through
 * normal dispatch, so child views still get all events.
 */
package com.veldania.priritor.bases;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A screen that closes when the user swipes right.
 */
public class RightSwipeActivity extends BaseActivity {

    private static final int MIN_SWIPE_PX = 200;

    private GestureDetector swipeDetector;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (swipeDetector == null) {
            swipeDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    // Needs more than 200 px of rightward travel and more horizontal than vertical
                    // travel: dx 250 with dy 100 closes, dx 250 with dy 300 does not.
                    if (e1 != null && e2.getX() - e1.getX() > MIN_SWIPE_PX
                            && Math.abs(e2.getY() - e1.getY()) < e2.getX() - e1.getX()) {
                        finish();
                        return true;
                    }
                    return false;
                }
            });
        }
        swipeDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
