/*
 * Fetches a user's profile from the user API by GET and passes back the base class's HttpResponse
 * unchanged.
 */
package app.request;

import com.veldania.priritor.net.HttpResponse;
import com.veldania.priritor.utils.PreferenceUtil;

import http.BaseRequest;
import http.HttpResponseListener;
import http.HttpRequest;

public final class UserInfoRequest extends BaseRequest {


    public String url = getUserApiHost() + "userapi/getUserInfo";


    public UserInfoRequest(int method, HttpResponseListener listener) {
        super(37003, listener);
    }


    @Override
    public String getUrl() {
        return url;
    }

    public void addUserInfoParams(String user_id) {
        // Latitude and longitude are read from PreferenceUtil under KEY_LAT and KEY_LNG. When none
        // are stored they default to empty strings, which are still sent as lat and lng alongside
        // the given user id.
        String lat = PreferenceUtil.getInstance().getString("KEY_LAT", "");
        String lng = PreferenceUtil.getInstance().getString("KEY_LNG", "");
        addParam("user_id", user_id);
        addParam("lat", lat);
        addParam("lng", lng);
    }


    @Override
    public int getMethod() {
        return GET;
    }

    @Override
    public Object parseResponse(HttpRequest request, String responseString) throws Exception {
        HttpResponse resp = (HttpResponse) super.parseResponse(request, responseString);
        return resp;
    }



}
