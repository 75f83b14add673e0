package com.veldania.priritor.net;

import com.veldania.priritor.fragment.PriritorTabCompatFragment;

import http.BaseRequest;
import http.HttpRequest;
import http.HttpResponseListener;
import http.RequestManager;

/**
 * Asks for the sudoku home's update time on behalf of the home tab and hands the answer to its
 * getSudokuUpdateTimeSuccess, or an error to its onHttpError.
 */
public class SudokuUpdateTimeRequester implements HttpResponseListener {

    private final PriritorTabCompatFragment fragment;
    private int cacheStrategy;

    public SudokuUpdateTimeRequester(PriritorTabCompatFragment fragment) {
        this.fragment = fragment;
    }

    public void setCacheStrategy(int cacheStrategy) {
        this.cacheStrategy = cacheStrategy;
    }

    public void sendRequest(final String url, boolean get) {
        RequestManager.getInstance().addRequest(new BaseRequest(0, this) {
            @Override
            public String getUrl() {
                return url;
            }
        });
    }

    @Override
    public void onHttpResponse(HttpRequest request) {
        if (fragment.getActivity() != null) {
            fragment.getSudokuUpdateTimeSuccess((HttpResponse) request.getResponse(), null);
        }
    }

    @Override
    public void onHttpError(HttpRequest request) {
        if (fragment.getActivity() != null) {
            fragment.onHttpError(request);
        }
    }
}
