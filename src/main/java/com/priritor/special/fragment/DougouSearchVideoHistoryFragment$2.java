package com.priritor.special.fragment;

import android.view.View;

import com.veldania.priritor.common.utils.CacheManager;

import java.util.ArrayList;

final class DougouSearchVideoHistoryFragment$2 implements View.OnClickListener {
    final DougouSearchVideoHistoryFragment fragment;

    DougouSearchVideoHistoryFragment$2(DougouSearchVideoHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Clears the stored string first so loadHistory reads nothing and hides the history area;
        // the list assigned below is replaced by that reload.
        CacheManager.getInstance().put(0L, fragment.historyKey, "");
        fragment.historyItems = new ArrayList();
        fragment.loadHistory();
    }
}
