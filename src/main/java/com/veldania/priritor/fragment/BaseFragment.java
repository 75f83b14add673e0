package com.veldania.priritor.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.veldania.priritor.ui.LoadingView;

import http.HttpRequest;
import http.HttpResponseListener;

/**
 * Base of the app's fragments: the host activity and its context, the loading view, and the HTTP
 * listener the fragments extend.
 */
public class BaseFragment extends Fragment implements HttpResponseListener {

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

    @Override
    public void onHttpResponse(HttpRequest request) {
    }

    @Override
    public void onHttpError(HttpRequest request) {
    }
}
