/*
 * Adds one item decoration that, on each draw pass, paints a one-pixel light grey rule along the
 * bottom edge of every visible row except the last.
 */
package com.priritor.special.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A list that draws a thin line between its rows.
 */
public class SpaceLineRecyleView extends RecyclerView {

    public SpaceLineRecyleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final Paint paint = new Paint();
        paint.setColor(0xffeeeeee);
        addItemDecoration(new ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, State state) {
                // Stops one short of the child count, so the last visible row gets no line; with 5
                // children, lines go under children 0 to 3.
                for (int i = 0; i < parent.getChildCount() - 1; i++) {
                    View child = parent.getChildAt(i);
                    c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + 1, paint);
                }
            }
        });
    }
}
