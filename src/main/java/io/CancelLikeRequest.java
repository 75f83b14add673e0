package io;

import http.HttpResponseListener;

/**
 * Takes a like back (40027); the same parameters as the like.
 */
public class CancelLikeRequest extends LikeRequest {

    public CancelLikeRequest(int id, HttpResponseListener listener) {
        super(id, listener);
    }

    @Override
    public String getUrl() {
        return getHost() + "webdata/up.cancel.groovy";
    }
}
