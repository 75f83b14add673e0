/*
 * Fetches the truck length and truck type lists from the user API with a GET request and turns the
 * reply body into one LogisticsBean. The constructor is private, so callers go through send, which
 * builds the request and queues it on the shared RequestManager. When the reply arrives,
 * parseResponse lets the base class produce an HttpResponse and then reads the two arrays out of
 * its body.
 */
package app.request;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.priritor.special.models.LogisticsBean;
import com.priritor.special.models.TransportInfo;
import com.veldania.priritor.net.HttpResponse;

import java.util.ArrayList;

import http.BaseRequest;
import http.HttpResponseListener;
import http.HttpRequest;
import http.RequestManager;

/**
 * 货车类型Request
 */
public final class CarTypeRequest extends BaseRequest {


    public String url = getUserApiHost() + "userapi/getCarType";

    private CarTypeRequest(int method, HttpResponseListener listener) {
        // The method argument is not used; 37001 is passed to the base class every time.
        super(37001, listener);
    }


    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public int getMethod() {
        return GET;
    }

    public static void send(HttpResponseListener listener) {
        CarTypeRequest carTypeRequest = new CarTypeRequest(37001, listener);
        RequestManager.getInstance().addRequest(carTypeRequest);
    }

    @Override
    public Object parseResponse(HttpRequest request, String responseString) throws Exception {
        HttpResponse resp = (HttpResponse) super.parseResponse(request, responseString);
        JsonObject json = resp.getBody();
        LogisticsBean logisticsBean = new LogisticsBean();
        // Each key is read on its own, and Gson yields a null list for a missing key rather than
        // throwing.
        ArrayList<TransportInfo> car_long = gson.fromJson(json.get("car_long"), new TypeToken<ArrayList<TransportInfo>>() {
        }.getType());
        logisticsBean.setCar_long(car_long);
        ArrayList<TransportInfo> car_type = gson.fromJson(json.get("car_type"), new TypeToken<ArrayList<TransportInfo>>() {
        }.getType());
        logisticsBean.setCar_type(car_type);
        return logisticsBean;
    }
}
