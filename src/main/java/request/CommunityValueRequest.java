/*
 * Sends the alias and paging values to the communityValue endpoint under getOrgHost and maps the
 * answer's body onto a BusinessValueListBean.
 */
package request;

import com.priritor.business.models.BusinessValueListBean;
import com.veldania.priritor.net.HttpResponse;

import http.BaseRequest;
import http.HttpRequest;
import http.HttpResponseListener;

/**
 * A community page's channels and news feed, one page at a time.
 */
public class CommunityValueRequest extends BaseRequest {

    public CommunityValueRequest(int id, HttpResponseListener listener) {
        super(id, listener);
    }

    /**
     * page is an int turned into text, while pageSize arrives already as text; for example, page 2
     * with "20" sends page=2 and pagesize=20.
     */
    public void setParams(String orgAlias, int page, String pageSize) {
        addParam("org_alias", orgAlias);
        addParam("page", String.valueOf(page));
        addParam("pagesize", pageSize);
    }

    @Override
    public String getUrl() {
        return getOrgHost() + "org/communityValue";
    }

    @Override
    public Object parseResponse(HttpRequest request, String res) throws Exception {
        HttpResponse response = (HttpResponse) super.parseResponse(request, res);
        return gson.fromJson(response.getBody(), BusinessValueListBean.class);
    }
}
