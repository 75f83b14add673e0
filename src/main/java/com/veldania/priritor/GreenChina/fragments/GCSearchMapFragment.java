package com.veldania.priritor.GreenChina.fragments;

import com.veldania.priritor.fragment.SearchAllFragment;

/**
 * The map search of the Green China build; it searches again when a picked place comes back.
 */
public class GCSearchMapFragment extends SearchAllFragment {

    private String lastKeyword = "";

    public static GCSearchMapFragment newInstance(String moduleUuid) {
        return withModule(new GCSearchMapFragment(), moduleUuid);
    }

    @Override
    protected void search(String keyword) {
        lastKeyword = keyword;
        super.search(keyword);
    }

    public void reload() {
        search(lastKeyword);
    }
}
