/*
 * Draws a column of labels in equal cells and turns each touch into a label by its share of the
 * view's height. The label shows in the optional hint view, and the list moves to the row that the
 * adapter, unwrapped from any header wrapper, names for that label. Nothing is drawn until
 * initLetters runs, and touches change nothing before setListView.
 */
package com.veldania.priritor.im.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The letter column beside a city list: touching a letter moves the list to the row its adapter
 * names for it and shows the letter in the hint view.
 */
public class AlphaCitySideBar extends View {

    /** Gives the list row of a letter, or -1. */
    public interface PositionProvider {
        int getPositionForLetter(String letter);
    }

    private String[] letters = new String[0];
    private ListView listView;
    private TextView letterHint;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AlphaCitySideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#666666"));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setLetterHintView(TextView letterHint) {
        this.letterHint = letterHint;
    }

    /**
     * Rows 0 and 1 hold two word headings and rows 2 to 27 hold A to Z.
     */
    public void initLetters() {
        letters = new String[28];
        letters[0] = "历史";
        letters[1] = "推荐";
        for (int i = 0; i < 26; i++) {
            letters[i + 2] = String.valueOf((char) ('A' + i));
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Math.max keeps the divisor at least 1 while the labels are still empty.
        float cell = getHeight() / (float) Math.max(1, letters.length);
        for (int i = 0; i < letters.length; i++) {
            // drawText takes a baseline, so a third of the text size is added to bring the glyphs
            // near the middle of the cell.
            canvas.drawText(letters[i], getWidth() / 2f, cell * i + cell / 2 + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (letterHint != null) {
                letterHint.setVisibility(View.INVISIBLE);
            }
            return true;
        }
        // With 28 labels on a 560-pixel bar, a touch at y = 100 gives 100 / 560 * 28 = 5, the
        // label D.
        int index = (int) (event.getY() / getHeight() * letters.length);
        if (index < 0 || index >= letters.length || listView == null) {
            return true;
        }
        if (letterHint != null) {
            letterHint.setText(letters[index]);
            letterHint.setVisibility(View.VISIBLE);
        }
        ListAdapter adapter = listView.getAdapter();
        // A ListView with headers or footers wraps its adapter, so the inner one is taken to reach
        // the PositionProvider.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (adapter instanceof PositionProvider) {
            int position = ((PositionProvider) adapter).getPositionForLetter(letters[index]);
            if (position != -1) {
                listView.setSelection(position);
            }
        }
        return true;
    }
}
