/*
 * Builds and queues the cloud-chain community requests. Each method wraps the caller's id and
 * listener in a CloudChainRequest for one endpoint path, adds the parameters and hands the request
 * to RequestManager, which delivers the response to the listener.
 */
package com.priritor.special.models;

import http.HttpResponseListener;
import http.RequestManager;
import request.CloudChainRequest;

/**
 * Sends the cloud-chain community requests.
 */
public class CloudChainModel {

    public void request(int id, HttpResponseListener listener, String orgAlias) {
        CloudChainRequest request = new CloudChainRequest(id, listener, "cloudchain/guide");
        request.addParam("org_alias", orgAlias);
        RequestManager.getInstance().addRequest(request);
    }

    /**
     * This overload differs from the one above only by the extra userId, so the number of
     * arguments decides whether the guide path or the addOrg path is called.
     */
    public void request(int id, HttpResponseListener listener, String userId, String orgAlias) {
        CloudChainRequest request = new CloudChainRequest(id, listener, "cloudchain/addOrg");
        request.addParam("user_id", userId);
        request.addParam("org_alias", orgAlias);
        RequestManager.getInstance().addRequest(request);
    }

    public void requestMenu(int id, HttpResponseListener listener, String orgAlias) {
        CloudChainRequest request = new CloudChainRequest(id, listener, "cloudchain/communityMenu");
        request.addParam("org_alias", orgAlias);
        RequestManager.getInstance().addRequest(request);
    }
}
