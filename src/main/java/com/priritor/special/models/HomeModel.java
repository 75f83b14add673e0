/*
 * Builds the home ball request for a caller's id and listener, and queues it on the shared
 * RequestManager.
 */
package com.priritor.special.models;

import http.HttpResponseListener;
import http.RequestManager;
import request.HomeBallRequest;

/**
 * Sends the cloud-chain home's requests.
 */
public class HomeModel {

    public void request(int id, HttpResponseListener listener, boolean requestViaHttp, boolean forceCache) {
        HomeBallRequest request = new HomeBallRequest(id, listener);
        // forceCache travels with the request as an extra.
        request.putExtra("forceCache", forceCache);
        RequestManager.getInstance().addRequest(request);
    }
}
