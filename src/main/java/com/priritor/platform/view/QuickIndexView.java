/*
 * Draws the index letters evenly spaced down the view's full height and turns a touch's y position
 * into a letter. The listener is told only when a touch or drag moves onto a different letter, and
 * lifting or cancelling resets that, so the next touch reports its letter again.
 */
package com.priritor.platform.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A column of index letters ("#", then A to Z without I, O, U and V); touching one names it.
 */
public class QuickIndexView extends View {

    public interface OnIndexSelectedListener {
        void onIndexSelected(String words);
    }

    /**
     * There are 23 entries, so each takes 1/23 of the height in both drawing and hit testing.
     */
    private static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "J", "K", "L", "M", "N", "P", "Q",
            "R", "S", "T", "W", "X", "Y", "Z"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnIndexSelectedListener listener;
    private int touched = -1;

    public QuickIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#666666"));
        paint.setTextAlign(Paint.Align.CENTER);
        // 12 times scaledDensity makes the text 12 sp, following the user's font-size setting.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnIndexSelectedListener(OnIndexSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For example, a height of 460 px gives each letter a 20 px cell.
        float cell = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            // The baseline is put at the cell's middle plus a third of the text size, which
            // roughly centres the glyph vertically.
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell / 2 + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Forgetting the last letter lets a new touch on that same letter be reported again.
            touched = -1;
            return true;
        }
        // For example, with a 460 px height, y = 45 gives 45/460*23 = 2.25, so index 2, which is
        // "B". A slightly negative y, such as -10, gives -0.5, and the int cast truncates it to 0,
        // so "#" is chosen.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        // Touches past the bottom are ignored, and a drag within one cell does not repeat the
        // call.
        if (index >= 0 && index < LETTERS.length && index != touched) {
            touched = index;
            if (listener != null) {
                listener.onIndexSelected(LETTERS[index]);
            }
        }
        return true;
    }
}
