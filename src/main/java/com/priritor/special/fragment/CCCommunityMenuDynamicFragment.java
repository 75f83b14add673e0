/*
 * Keeps the feed entries in a list separate from the views and redraws every line from that list
 * after each change. setDynamicData replaces the entries, addDynamicData appends a page, and
 * showNoData empties them. Entries set before the view exists are drawn when onCreateView calls
 * show.
 */
package com.priritor.special.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priritor.business.models.BusinessDynamicListBean;
import com.veldania.priritor.fragment.BaseFragment;
import com.veldania.priritor.module.listmodule.BaseListData;

import java.util.ArrayList;
import java.util.List;

/**
 * A community's news feed: one line per entry.
 */
public class CCCommunityMenuDynamicFragment extends BaseFragment {

    private final List<BaseListData> entries = new ArrayList<>();
    private LinearLayout list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        show();
        return list;
    }

    public void setDynamicData(BusinessDynamicListBean data) {
        entries.clear();
        addDynamicData(data);
    }

    public void addDynamicData(BusinessDynamicListBean data) {
        // Null data or a null list adds nothing, but the view is still redrawn.
        if (data != null && data.getDynamic() != null) {
            entries.addAll(data.getDynamic());
        }
        show();
    }

    public void showNoData() {
        entries.clear();
        show();
    }

    private void show() {
        // Before onCreateView there is no layout to fill, so the entries wait in the list.
        if (list == null) {
            return;
        }
        list.removeAllViews();
        for (BaseListData entry : entries) {
            TextView line = new TextView(getContext());
            // The padding is in pixels, so it looks smaller on dense screens.
            line.setPadding(24, 16, 24, 16);
            line.setText(entry.getTitle());
            list.addView(line);
        }
    }
}
