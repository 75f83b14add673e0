package com.priritor.special.fragment;

import android.view.View;
import android.widget.AdapterView;

final class DougouSearchVideoHistoryFragment$1 implements AdapterView.OnItemClickListener {
    final DougouSearchVideoHistoryFragment fragment;

    DougouSearchVideoHistoryFragment$1(DougouSearchVideoHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        // Marks the query as not typed by the user, then searches for it and saves it again.
        fragment.listener.setIsFromUserInput(false);
        String s = (String) fragment.historyItems.get(i);
        fragment.listener.searchResult(s);
        fragment.listener.saveHistory(s);
    }
}
