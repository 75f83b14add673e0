package com.veldania.priritor.banhao.fragment;

import com.priritor.platform.newsouyue.fragment.PlatformSearchShowFragment;
import com.veldania.priritor.banhao.activity.BanHaoSearchActivity;

/**
 * The search history of the BanHao search screen (newest first); a tap searches the word again.
 */
public class BanHaoSearchShowFragment extends PlatformSearchShowFragment {

    @Override
    protected void search(String word) {
        ((BanHaoSearchActivity) getActivity()).searchResult(word);
    }
}
