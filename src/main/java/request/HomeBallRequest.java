/*
 * One class serves two calls, picked by the request id given to the constructor: getUrl and
 * parseResponse both check that id, so it decides both the path and the type of the answer.
 */
package request;

import com.google.gson.reflect.TypeToken;
import com.veldania.priritor.module.BusinessBannerData;
import com.veldania.priritor.module.HomeBallBean;
import com.veldania.priritor.net.HttpResponse;

import java.util.List;

import http.BaseRequest;
import http.HttpRequest;
import http.HttpResponseListener;

/**
 * The cloud-chain home's data: the home balls (1001, a list of HomeBallBean) or the banner with
 * its notices (35013, a BusinessBannerData).
 */
public class HomeBallRequest extends BaseRequest {

    public HomeBallRequest(int id, HttpResponseListener listener) {
        super(id, listener);
    }

    @Override
    public String getUrl() {
        // Id 1001 goes to homeBalls; any other id, not only 35013, goes to banner.
        return getHost() + (getRequestId() == 1001 ? "cloudchain/homeBalls" : "cloudchain/banner");
    }

    @Override
    public Object parseResponse(HttpRequest request, String res) throws Exception {
        HttpResponse response = (HttpResponse) super.parseResponse(request, res);
        // For 1001, the answer's JSON array becomes a List of HomeBallBean through a TypeToken;
        // otherwise the body object is read as BusinessBannerData.
        if (getRequestId() == 1001) {
            return gson.fromJson(response.getJsonArray(), new TypeToken<List<HomeBallBean>>() {
            }.getType());
        }
        return gson.fromJson(response.getBody(), BusinessBannerData.class);
    }
}
