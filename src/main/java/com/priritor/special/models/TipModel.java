/*
 * Builds a suggestion request for the typed word and queues it on the shared RequestManager; the
 * answer reaches the given listener.
 */
package com.priritor.special.models;

import app.request.CloudChainTipRequest;
import http.HttpResponseListener;
import http.RequestManager;

/**
 * Sends the search-suggestion request for a typed word.
 */
public class TipModel {

    public void request(int id, HttpResponseListener listener, String word) {
        CloudChainTipRequest request = new CloudChainTipRequest(id, 0, listener);
        request.addParam("w", word);
        RequestManager.getInstance().addRequest(request);
    }
}
