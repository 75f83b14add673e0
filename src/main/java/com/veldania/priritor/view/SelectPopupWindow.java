/*
 * Shows the names of the given map entries in a plain list inside a full-width white pop-up. A tap
 * hands the matching entry to the listener set with setOnItemSelectedListener. The names are
 * copied once at construction, but taps read the list passed in, so positions match only while
 * that list is unchanged.
 */
package com.veldania.priritor.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.veldania.priritor.module.MapAppInfo;

import java.util.ArrayList;
import java.util.List;

/** A pop-up list of choices from the bottom of the screen. */
public class SelectPopupWindow extends PopupWindow {

    public interface OnItemSelectedListener {
        void onItemSelected(Object item);
    }

    private OnItemSelectedListener listener;

    public SelectPopupWindow(Context context, final List<MapAppInfo> items) {
        super(context);
        List<String> names = new ArrayList<String>();
        for (MapAppInfo i : items) {
            names.add(i.getName());
        }
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
        // The tapped position indexes the original entries, which line up with the names because
        // both follow the same order.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps before a listener is set are dropped, and a tap does not close the pop-up.
                if (listener != null) {
                    listener.onItemSelected(items.get(position));
                }
            }
        });
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // The white background is drawn behind the list.
        setBackgroundDrawable(new ColorDrawable(0xffffffff));
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }
}
