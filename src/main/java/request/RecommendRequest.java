/*
 * Asks the host's cloudchain/orgGuide path for the org guide, sending the token the caller sets,
 * and reads the body of the answer the base class has parsed into a BusinessOrgGuideBean.
 */
package request;

import com.priritor.business.models.BusinessOrgGuideBean;
import com.veldania.priritor.net.HttpResponse;

import http.BaseRequest;
import http.HttpRequest;
import http.HttpResponseListener;

/**
 * The communities of the cloud-chain home (35012): the user's own and the recommended ones.
 */
public class RecommendRequest extends BaseRequest {

    public RecommendRequest(int id, HttpResponseListener listener) {
        super(id, listener);
    }

    public void setToken(String token) {
        addParam("token", token);
    }

    @Override
    public String getUrl() {
        return getHost() + "cloudchain/orgGuide";
    }

    @Override
    public Object parseResponse(HttpRequest request, String res) throws Exception {
        // The base class parses the envelope first, and only its body is read as the bean.
        HttpResponse response = (HttpResponse) super.parseResponse(request, res);
        return gson.fromJson(response.getBody(), BusinessOrgGuideBean.class);
    }
}
