package com.veldania.priritor.GreenChina.fragments;

import com.veldania.priritor.fragment.SearchAllFragment;

/**
 * The search of the Green China build.
 */
public class GCSearchAllFragment extends SearchAllFragment {

    public static GCSearchAllFragment newInstance(String moduleUuid) {
        return withModule(new GCSearchAllFragment(), moduleUuid);
    }
}
