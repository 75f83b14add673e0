/*
 * Sends a search-tip query for the given text as request 60004 through TipModel and passes the
 * reply to a SearchTipResultListener as a string, produced with toString on the response object.
 * Errors are only logged.
 */
package app.feed;

import android.util.Log;

import com.priritor.special.models.TipModel;

import app.callback.SearchTipCallbacks.SearchTipResultListener;
import http.HttpRequest;
import http.HttpResponseListener;

public final class TipPresenter implements HttpResponseListener{

    private TipModel dataModel;
    private SearchTipResultListener view;

    public TipPresenter(SearchTipResultListener view) {
        dataModel = new TipModel();
        this.view = view;
    }

    public final void requestTip(String w) {
        dataModel.request(60004, this, w);
    }

    @Override
    public final void onHttpResponse(HttpRequest httpRequest) {
            // Only request 60004 is handled; replies carrying other ids are ignored.
            switch (httpRequest.getRequestId()) {
                case 60004:
                    Log.d("11111", "onHttpResponse:" + httpRequest.getResponse());
                    view.onSearchResult(httpRequest.getResponse().toString());
                    break;
            }

    }

    @Override
    public final void onHttpStart(HttpRequest httpRequest) {
    }

    @Override
    public final void onHttpError(HttpRequest httpRequest) {
        Log.d("11111", "onHttpError onHttpError:");
    }
}
