/*
 * Describes a request, registered as id 38004, for the city list on the API host; the URL is built
 * once when the class loads.
 */
package app.request;

import http.BaseRequest;
import http.HttpResponseListener;

/**
 * 城市列表
 */
public final class CityListRequest extends BaseRequest {
    public static final String url = getApiHost() + "interface/getCitys";

    public CityListRequest(int id, HttpResponseListener listener) {
        super(38004, listener);
    }

    @Override
    public final String getUrl() {
        return url;
    }
}
