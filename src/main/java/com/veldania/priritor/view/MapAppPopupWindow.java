/*
 * Builds a full-width white pop-up with one text row per map app, each labelled with the app's
 * name. Tapping a row hands that app and the page's click to WebSrcViewActivity.startup, then
 * closes the pop-up. The pop-up takes focus and accepts touches outside itself.
 */
package com.veldania.priritor.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veldania.priritor.activity.WebSrcViewActivity;
import com.veldania.priritor.module.JSClick;
import com.veldania.priritor.module.MapAppInfo;

import java.util.List;

/**
 * The map apps to show a place in; a tap opens the place in that app.
 */
public class MapAppPopupWindow extends PopupWindow {

    public MapAppPopupWindow(final Activity activity, List<MapAppInfo> maps, final JSClick click) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(0xFFFFFFFF);
        // Each row's listener captures its own entry through the final loop variable; an empty
        // list gives an empty white pop-up.
        for (final MapAppInfo map : maps) {
            TextView row = new TextView(activity);
            // Padding is in pixels, so rows look smaller on denser screens.
            row.setPadding(40, 32, 40, 32);
            row.setText(map.getName());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebSrcViewActivity.startup(activity, map, click);
                    dismiss();
                }
            });
            list.addView(row);
        }
        setContentView(list);
        setFocusable(true);
        setOutsideTouchable(true);
    }
}
