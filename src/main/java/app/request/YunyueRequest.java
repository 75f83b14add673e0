/*
 * Fetches mall index data with a GET to the Yunyue endpoint on the mall host and converts the
 * response body into a RobotMallIndexInfo.
 */
package app.request;

import com.priritor.special.models.RobotMallIndexInfo;

import com.veldania.priritor.net.HttpResponse;
import http.BaseRequest;
import http.HttpRequest;
import http.HttpResponseListener;

public final class YunyueRequest extends BaseRequest {

    public YunyueRequest(int what,
            HttpResponseListener listener) {
        super(what, listener);
    }

    public String url = getMallHost()
            + "api/yunyue/ToYunyue.php?act=1";

    @Override
    public String getUrl() {
        return url;
    }

    public void setAct(String act) {
        addParam("act", act);
    }

    @Override
    public int getMethod() {
        return GET;
    }

    @Override
    public Object parseResponse(HttpRequest request, String res)
            throws Exception {
        HttpResponse response = (HttpResponse) super.parseResponse(request, res);
        // gson is supplied by the base type, and the base parser must return an HttpResponse or
        // the cast above fails.
        return gson
                .fromJson(response.getBody(),
                        RobotMallIndexInfo.class);
    }
}
