package com.veldania.priritor.live.net.req;

import com.veldania.priritor.live.model.LiveValueBean;
import com.veldania.priritor.net.HttpResponse;

import http.BaseRequest;
import http.HttpRequest;
import http.HttpResponseListener;

/**
 * The live tab's configuration: its categories (150001), answered as a LiveValueBean.
 */
public final class AppConfig extends BaseRequest {

    public AppConfig(int id, HttpResponseListener listener) {
        super(id, listener);
    }

    @Override
    public String getUrl() {
        return getApiHost() + "live/app.config.groovy";
    }

    /** The parent category (null for the top level) and the page. */
    public void setParams(String parentId, int page) {
        if (parentId != null) {
            addParam("parentId", parentId);
        }
        addParam("page", page + "");
    }

    @Override
    public Object parseResponse(HttpRequest request, String res) throws Exception {
        HttpResponse response = (HttpResponse) super.parseResponse(request, res);
        return gson.fromJson(response.getBody(), LiveValueBean.class);
    }
}
