/*
 * Requests local app data for a location from interface/getLocalApp. setLocation adds province,
 * city, country and city id, and the HTTP method is the base class default.
 */
package app.request;

import com.veldania.priritor.net.HttpResponse;
import http.BaseRequest;
import http.HttpRequest;
import http.HttpResponseListener;

public final class LocalAppRequest extends BaseRequest {

    public LocalAppRequest(int what,
            HttpResponseListener listener) {
        super(what, listener);
    }

    /**
     * This field is static final, so the host is read once when the class loads and later host
     * changes never reach this URL.
     */
    public static final String url = getApiHost()
            + "interface/getLocalApp";

    @Override
    public String getUrl() {
        return url;
    }

    public void setLocation(String province,String city,String country,String cityid){
        addParam("province", province);
        addParam("city", city);
        addParam("country", country);
        addParam("cityid", cityid);
    }

    @Override
    public Object parseResponse(HttpRequest request, String res)
            throws Exception {
        return (HttpResponse) super.parseResponse(request, res);
    }
}
