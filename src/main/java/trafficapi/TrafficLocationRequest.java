/*
 * Sends a latitude and longitude to the API host's anxun/traffic/location path, and reads the body
 * of the answer the base class has parsed into an AnXunTrafficInfo.
 */
package trafficapi;

import com.priritor.platform.module.AnXunTrafficInfo;
import com.veldania.priritor.net.HttpResponse;

import http.BaseRequest;
import http.HttpRequest;
import http.HttpResponseListener;

/**
 * The traffic around a location (70004), answered as an AnXunTrafficInfo.
 */
public final class TrafficLocationRequest extends BaseRequest {

    public TrafficLocationRequest(int id, HttpResponseListener listener) {
        super(id, listener);
    }

    @Override
    public String getUrl() {
        return getApiHost() + "anxun/traffic/location";
    }

    public void setLocation(double lat, double lng) {
        // The doubles go out in Java's string form, so 31.5 becomes "31.5".
        addParam("lat", lat + "");
        addParam("lng", lng + "");
    }

    @Override
    public Object parseResponse(HttpRequest request, String res) throws Exception {
        // The base parse runs first, and only its body becomes the info.
        HttpResponse response = (HttpResponse) super.parseResponse(request, res);
        return gson.fromJson(response.getBody(), AnXunTrafficInfo.class);
    }
}
