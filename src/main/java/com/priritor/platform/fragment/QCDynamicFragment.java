/*
 * Shows a child page of the community layout with the qc_dynamic string as its title.
 */
package com.priritor.platform.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldania.priritor.R;
import com.veldania.priritor.fragment.BaseFragment;

/**
 * The dynamic page of the QC tab.
 */
public class QCDynamicFragment extends BaseFragment {

    /**
     * No arguments are needed, so the page can be made with a plain constructor.
     */
    public static QCDynamicFragment newInstance() {
        return new QCDynamicFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_community_child, container, false);
        ((TextView) view.findViewById(R.id.community_child_title)).setText(R.string.qc_dynamic);
        return view;
    }
}
