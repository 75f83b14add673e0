package com.veldania.priritor.banhao.fragment;

import com.priritor.platform.newsouyue.fragment.PlatformSearchDataFragment;

/**
 * The results of a search on the BanHao search screen.
 */
public class BanHaoSearchDataFragment extends PlatformSearchDataFragment {

    /** Drops the results and the word, so that being shown again searches no earlier word. */
    public void reset() {
        clear();
        setKeyword(null);
        resetSearchState();
    }

    public void search(String word) {
        setKeyword(word);
        startSearch();
    }
}
