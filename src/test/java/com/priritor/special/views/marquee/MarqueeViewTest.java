/*
 * Builds a MarqueeView with empty attributes. Two notices must give two text children that flip,
 * in 0xff333333 text, and a click on the second must report position 1; one notice then replaces
 * them and stops the flipping.
 */
package com.priritor.special.views.marquee;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MarqueeViewTest {

    @Test
    public void noticesFlipInOpaqueTextAndAClickNamesItsPosition() {
        MarqueeView view = new MarqueeView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
        // The one-element array lets the anonymous listener record the position; -1 means no click
        // so far.
        final int[] clicked = {-1};
        view.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                clicked[0] = position;
            }
        });
        view.setNotices(Arrays.asList("first", "second"));
        assertEquals(2, view.getChildCount());
        assertTrue(view.isFlipping());
        TextView second = (TextView) view.getChildAt(1);
        assertEquals(0xff333333, second.getCurrentTextColor());
        second.performClick();
        assertEquals(1, clicked[0]);

        view.setNotices(Arrays.asList("only"));
        assertEquals(1, view.getChildCount());
        assertFalse(view.isFlipping());
    }
}
