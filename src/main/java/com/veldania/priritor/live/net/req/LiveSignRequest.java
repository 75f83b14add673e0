/*
 * Builds the sign request on the API host and sends the user id and a numeric type as text
 * parameters. It hands the base class's HttpResponse body to Gson as a LiveGetSignResp.
 */
package com.veldania.priritor.live.net.req;

import com.veldania.priritor.live.net.resp.LiveGetSignResp;
import com.veldania.priritor.net.HttpResponse;

import http.BaseRequest;
import http.HttpRequest;
import http.HttpResponseListener;

/**
 * The live room's user signature (1006), answered as a LiveGetSignResp.
 */
public final class LiveSignRequest extends BaseRequest {

    public LiveSignRequest(int id, HttpResponseListener listener) {
        super(id, listener);
    }

    @Override
    public String getUrl() {
        return getApiHost() + "live/get.sign.groovy";
    }

    public void setParams(String userId, int type) {
        addParam("userId", userId);
        // The int goes out as its decimal text, so a type of 1 is sent as "1".
        addParam("type", type + "");
    }

    @Override
    public Object parseResponse(HttpRequest request, String res) throws Exception {
        // The base parse must run first, because its HttpResponse holds the body that Gson maps.
        HttpResponse response = (HttpResponse) super.parseResponse(request, res);
        return gson.fromJson(response.getBody(), LiveGetSignResp.class);
    }
}
