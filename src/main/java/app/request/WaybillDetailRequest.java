/*
 * Loads one waybill's details from the user API by GET and assembles them into a LogisticsBean.
 * The base class first turns the reply into an HttpResponse. parseResponse then reads the
 * transport list, the order info, the degree strings and the jump URL out of its body.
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

/**
 * 订单详情Request
 */
public final class WaybillDetailRequest extends BaseRequest {

    public String url = getUserApiHost() +"waybillapi/detail";

    public WaybillDetailRequest(int method, HttpResponseListener listener) {
        // The method argument is not used; the fixed value 37001 is passed to the base class.
        super(37001, listener);

    }

    @Override
    public String getUrl() {
        return url;
    }

    public void addWaybillId(String waybillid) {
        addParam("waybillid", waybillid);
    }
    @Override
    public int getMethod() {
        return GET;
    }

    @Override
    public Object parseResponse(HttpRequest request, String responseString) throws Exception {

        HttpResponse resp = (HttpResponse) super.parseResponse(request, responseString);
        JsonObject json =resp.getBody();


        LogisticsBean logisticsBean = new LogisticsBean();

        ArrayList<TransportInfo> transportInfos = gson.fromJson(json.get("transport"), new TypeToken<ArrayList<TransportInfo>>(){}.getType());
        logisticsBean.setTransportInfos(transportInfos);
        LogisticsBean.OrderInfo orderInfo = gson.fromJson(json.get("orderInfo"), new TypeToken<LogisticsBean.OrderInfo>(){}.getType());
        logisticsBean.setOrderInfo(orderInfo);
        ArrayList<String> degrees = gson.fromJson(json.get("degree"), new TypeToken<ArrayList<String>>(){}.getType());
        logisticsBean.setDegree(degrees);
        // The Gson reads above yield null for a missing key, but this line needs jumpUrl to be
        // present. Without it, get returns null, getAsString throws NullPointerException, and the
        // whole parse fails.
        String jumpUrl =json.get("jumpUrl").getAsString();
        logisticsBean.setJumpUrl(jumpUrl);
        return logisticsBean;

    }
}
