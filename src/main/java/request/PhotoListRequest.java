/*
 * Sends the community alias and a lastTime cursor to the photoList endpoint under getApiHost and
 * maps the answer's body onto a CommunityPhotoListBean.
 */
package request;

import com.veldania.priritor.i1898.net.module.CommunityPhotoListBean;
import com.veldania.priritor.net.HttpResponse;

import http.BaseRequest;
import http.HttpRequest;
import http.HttpResponseListener;

/** A page of a community's photos (150001 the first, 150003 the next), from the lastTime cursor. */
public final class PhotoListRequest extends BaseRequest {

    public PhotoListRequest(int id, HttpResponseListener listener) {
        super(id, listener);
    }

    @Override
    public String getUrl() {
        return getApiHost() + "community/photoList";
    }

    /**
     * lastTime is passed as given text under the key lasttime, so the caller chooses which page
     * comes back.
     */
    public void setParams(String orgAlias, String lastTime) {
        addParam("org_alias", orgAlias);
        addParam("lasttime", lastTime);
    }

    @Override
    public Object parseResponse(HttpRequest request, String res) throws Exception {
        HttpResponse response = (HttpResponse) super.parseResponse(request, res);
        return gson.fromJson(response.getBody(), CommunityPhotoListBean.class);
    }
}
