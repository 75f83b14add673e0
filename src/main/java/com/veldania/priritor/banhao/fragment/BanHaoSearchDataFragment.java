package com.veldania.priritor.banhao.fragment;

import com.priritor.platform.newsouyue.fragment.PlatformSearchDataFragment;

/**
 * The results of a search on the BanHao search screen.
 */
public class BanHaoSearchDataFragment extends PlatformSearchDataFragment {

    public void reset() {
        clear();
        resetSearchState();
    }

    public void search(String word) {
        setKeyword(word);
        startSearch();
    }
}
