/*
 * Shows a child page of the community layout titled with the qc_focus string. Its factory packs a
 * page type, an interest id and a start value into the fragment's arguments.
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
 * The focus page of the QC tab: its page type, interest id and start.
 */
public class QCFocusFragment extends BaseFragment {

    private TextView text;

    /**
     * The three values go into the argument Bundle under the keys type, interest_id and start. The
     * Bundle is kept when the system re-creates the fragment, unlike plain fields.
     */
    public static QCFocusFragment newInstance(int type, long interestId, int start) {
        QCFocusFragment fragment = new QCFocusFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putLong("interest_id", interestId);
        args.putInt("start", start);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_community_child, container, false);
        text = (TextView) view.findViewById(R.id.community_child_title);
        // The title comes from a string resource, so it follows the device language.
        text.setText(R.string.qc_focus);
        return view;
    }

    /** A plain page: nothing to reload. */
    public void clickRefresh() {
    }
}
