/*
 * Submits a goods payment with a POST to api/doGoodsUserAntPay on the pay host. setPayParams adds
 * each of its seven arguments, the password included, under a key spelled like the argument.
 * parseResponse returns the whole JSON object wrapped in an HttpResponse.
 */
package app.request;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.veldania.priritor.net.HttpResponse;
import http.BaseRequest;
import http.HttpRequest;
import http.HttpResponseListener;

/**
 * 蚂蚁支付接口
 *
 */
public final class GoodsAntPayRequest extends BaseRequest {

    public GoodsAntPayRequest(int what,
                              HttpResponseListener listener) {
        super(38001, listener);
    }

    public String url = getPayHost() + "api/doGoodsUserAntPay";

    public void setPayParams(String user_id,String out_trade_no,String money,String send_number,String password,String pay_method,String store_id) {
        addParam("user_id",user_id);
        addParam("out_trade_no",out_trade_no);
        addParam("money",money);
        addParam("send_number",send_number);
        addParam("password",password);
        addParam("pay_method",pay_method);
        addParam("store_id",store_id);
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public int getMethod() {
        return POST;
    }

    @Override
    public Object parseResponse(HttpRequest request, String res)
            throws Exception {
        // If the base parse throws, the method stops before the JSON is parsed again. Otherwise
        // the base result is replaced by a fresh HttpResponse over the full object.
        super.parseResponse(request, res);

        JsonParser parser = new JsonParser();
        JsonObject o = (JsonObject) parser.parse(res);
        return new HttpResponse(o);
    }

}
