/*
 * Callback for a clicked item, given its position and its view.
 */
package com.priritor.special.views.marquee;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(int position, View view);
}
