/*
 * Shows the chat's feature names from a string array in four columns and reports the numeric code
 * of a tapped item to one listener. An item's code is its 1-based place in the array, kept in a
 * list parallel to the adapter, so taps still map correctly after items are dropped for group
 * chats.
 */
package com.veldania.priritor.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.veldania.priritor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat's "more" panel. Codes: 1 gallery, 2 camera, 3 contact card, 4 ask for coin, 5 send coin,
 * 6 whisper, 7 tiger game, 8 red packet; group chats (type 1) leave out the coin items and the game.
 */
public class IMFeaturesGridView extends GridView implements AdapterView.OnItemClickListener {

    public interface FeatureClickListener {
        void itemClick(int code);
    }

    /**
     * Index i holds the code of adapter position i; it is rebuilt together with the adapter on
     * every setTargetType call.
     */
    private final List<Integer> codes = new ArrayList<Integer>();
    private FeatureClickListener listener;

    public IMFeaturesGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(4);
        setOnItemClickListener(this);
        setTargetType(0);
    }

    public void setTargetType(int targetType) {
        String[] names = getResources().getStringArray(R.array.im_features);
        List<String> shown = new ArrayList<String>();
        codes.clear();
        for (int i = 0; i < names.length; i++) {
            int code = i + 1;
            // For a group with eight names this keeps the codes [1, 2, 3, 6, 8], so tapping
            // position 3 reports 6.
            if (targetType == 1 && (code == 4 || code == 5 || code == 7)) {
                continue;
            }
            codes.add(code);
            shown.add(names[i]);
        }
        setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, shown));
    }

    public void setFeatureClickListener(FeatureClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            listener.itemClick(codes.get(position));
        }
    }
}
