/*
 * Sends the alias, page number and VIP flag to the imGroupList endpoint under getOrgHost and turns
 * the answer's JSON array into a List of BusinessIMGroup.
 */
package request;

import com.google.gson.reflect.TypeToken;
import com.priritor.business.models.BusinessIMGroup;
import com.veldania.priritor.net.HttpResponse;

import java.util.List;

import http.BaseRequest;
import http.HttpRequest;
import http.HttpResponseListener;

/**
 * A page of a community's IM groups.
 */
public class ImGroupListRequest extends BaseRequest {

    public ImGroupListRequest(int id, HttpResponseListener listener) {
        super(id, listener);
    }

    /**
     * page is turned into text; isVip is passed as given text.
     */
    public void setParams(String orgAlias, int page, String isVip) {
        addParam("org_alias", orgAlias);
        addParam("page", String.valueOf(page));
        addParam("is_vip", isVip);
    }

    @Override
    public String getUrl() {
        return getOrgHost() + "org/imGroupList";
    }

    @Override
    public Object parseResponse(HttpRequest request, String res) throws Exception {
        HttpResponse response = (HttpResponse) super.parseResponse(request, res);
        // Reads getJsonArray rather than getBody, so the groups come from the answer's array; the
        // TypeToken keeps the element type for Gson.
        return gson.fromJson(response.getJsonArray(), new TypeToken<List<BusinessIMGroup>>() {
        }.getType());
    }
}
