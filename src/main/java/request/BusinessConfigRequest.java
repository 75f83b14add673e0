package request;

import com.priritor.business.models.BusinessConfigBean;
import com.veldania.priritor.net.HttpResponse;

import http.BaseRequest;
import http.HttpRequest;
import http.HttpResponseListener;

/**
 * The business app's settings (40001): the Circles tab's two titles, whether creating is open, and
 * the user's role, asked at org/appConfig.
 */
public class BusinessConfigRequest extends BaseRequest {

    public BusinessConfigRequest(int id, HttpResponseListener listener) {
        super(id, listener);
    }

    public void setToken(String token) {
        addParam("token", token);
    }

    @Override
    public String getUrl() {
        return getOrgHost() + "org/appConfig";
    }

    @Override
    public Object parseResponse(HttpRequest request, String res) throws Exception {
        HttpResponse response = (HttpResponse) super.parseResponse(request, res);
        return gson.fromJson(response.getBody(), BusinessConfigBean.class);
    }
}
