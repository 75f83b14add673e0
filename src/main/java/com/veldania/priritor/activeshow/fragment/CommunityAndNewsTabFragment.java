/*
 * Inflates the child page and shows the keyword from its arguments as its title.
 */
package com.veldania.priritor.activeshow.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldania.priritor.R;
import com.veldania.priritor.fragment.BaseFragment;

/**
 * The news page of a community tab: its keyword.
 */
public class CommunityAndNewsTabFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view; arguments
        // must be set, or the next line throws.
        View view = inflater.inflate(R.layout.fragment_community_child, container, false);
        ((TextView) view.findViewById(R.id.community_child_title)).setText(getArguments().getString("keyword"));
        return view;
    }
}
