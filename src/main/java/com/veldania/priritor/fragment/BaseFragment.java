package com.veldania.priritor.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.veldania.priritor.ui.LoadingView;

/**
 * Base of the app's fragments: the host activity and its context, and the loading view.
 */
public class BaseFragment extends Fragment {

    protected FragmentActivity activity;
    protected Context context;
    protected Context mContext;
    protected LoadingView loadingView;

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        activity = getActivity();
        context = ctx;
        mContext = ctx;
    }
}
