package com.veldania.priritor.live.net.req;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.veldania.priritor.live.model.BaseDelegatedMod;
import com.veldania.priritor.live.model.LiveListInfo;
import com.veldania.priritor.live.model.LiveValueBean;
import com.veldania.priritor.net.HttpResponse;

import java.util.ArrayList;
import java.util.List;

import http.BaseRequest;
import http.HttpRequest;
import http.HttpResponseListener;

/**
 * A category's live list: first load (2025), refresh (2026) and the next page (2027), answered
 * as a LiveValueBean whose lives are LiveListInfo items.
 */
public final class LiveListRequest extends BaseRequest {

    public LiveListRequest(int id, HttpResponseListener listener) {
        super(id, listener);
    }

    @Override
    public String getUrl() {
        return getApiHost() + "live/live.list.groovy";
    }

    /** The sort info of the last item shown (null from the start) and the category's id. */
    public void setParams(JsonObject sortInfo, String srpId) {
        if (sortInfo != null) {
            addParam("sortInfo", sortInfo.toString());
        }
        addParam("srpId", srpId);
    }

    @Override
    public Object parseResponse(HttpRequest request, String res) throws Exception {
        JsonObject body = ((HttpResponse) super.parseResponse(request, res)).getBody();
        LiveValueBean bean = gson.fromJson(body, LiveValueBean.class);
        if (body.has("liveList")) {
            List<BaseDelegatedMod> lives = new ArrayList<BaseDelegatedMod>();
            for (JsonElement e : body.getAsJsonArray("liveList")) {
                lives.add(gson.fromJson(e, LiveListInfo.class));
            }
            bean.setLiveList(lives);
        }
        return bean;
    }
}
