/*
 * Sends red packet requests and routes their results to a RedPacketCallback. fetchRedPacketType,
 * sendRedPacket and payWithPassword each pass this presenter as the listener together with the
 * app's English name from resources. The response handler tells results apart only by request id
 * and parses each successful body into a typed result before calling the matching callback. Errors
 * reach the callback for only two of the ids.
 */
package app.feed;

import android.content.Context;
import android.util.Log;

import com.gctv.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.priritor.special.models.RedPacketPayInfo;
import com.priritor.special.models.RedPacketTypeInfo;
import com.veldania.priritor.net.HttpResponse;
import com.veldania.priritor.utils.UserManager;

import app.redpacket.RedPacketCallback;
import app.request.CheckPayPassRequest;
import app.request.RedPacketTypeRequest;
import app.request.SendRedPacketRequest;

import http.HttpRequest;
import http.HttpResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：红包
 */
public final class RedPacketPresenter implements HttpResponseListener {

    private Context context;
    private RedPacketCallback view;


    /********************* 构造方法 *********************/

    /**
     * 构造方法
     *
     * @param context Context
     */
    public RedPacketPresenter(Context context, RedPacketCallback iRedPacketView) {
        this.context = context;
        this.view = iRedPacketView;
    }



    /********************* 网络请求 *********************/
    /* 获取红包功能是否开启 */
    public final void fetchRedPacketType() {
        RedPacketTypeRequest.requestRedPacketType(this, context.getResources().getString(R.string.app_en_name), UserManager.getInstance().getUserId());
    }

    /* 发送红包 */
    public final void sendRedPacket(String receiveid, String redPacketType, String redPacketCount, String wishes, String amount,
                                    String paytype, String coin_id) {
        // The sender is the logged-in user's id; the other values are passed through as given.
        SendRedPacketRequest.sendRedPacket(this, context.getResources().getString(R.string.app_en_name),
                UserManager.getInstance().getUserId(), receiveid, redPacketType, redPacketCount, wishes,amount, paytype, coin_id);
    }

    /* 红包支付验证密码 */
    public final void payWithPassword(String openId, String psw) {
        CheckPayPassRequest.send(this, context.getResources().getString(R.string.app_en_name),
                openId, psw);
    }

    /********************* 网络回调 *********************/
    @Override
    public final void onHttpStart(HttpRequest request) {

    }

    @Override
    public final void onHttpResponse(HttpRequest request) {
        // Every response is cast to HttpResponse before its id is checked, so each request routed
        // here must return that type.
        JsonObject body = ((HttpResponse)request.getResponse()).getBody();
        Log.d("1111111", "onHttpResponse body:"+body);
        switch (request.getRequestId()) {
            case 38001:
                if (body != null) {
                    try {
                        // The body is turned back into a string and read with org.json; if open_id
                        // is missing the exception is printed and sendRedPacketSuccess is not
                        // called.
                        String open_id = new JSONObject(body.toString()).getString("open_id");
                        view.sendRedPacketSuccess(open_id);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 38002:
                // A null body skips the callback, so the view gets neither success nor failure in
                // that case.
                if (body != null) {
                    RedPacketPayInfo redPacketPayInfo = new Gson().fromJson(body.toString(), RedPacketPayInfo.class);
                    view.checkPaySuccess(redPacketPayInfo);
                }
                break;
            case 38004:
                if (body != null) {
                    RedPacketTypeInfo redPacketTypeInfo = new Gson().fromJson(body.toString(), RedPacketTypeInfo.class);
                    view.getSwitchFeatureSuccess(redPacketTypeInfo);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onHttpError(HttpRequest request) {
        Log.d("1111111", "RedPacketPresenter onHttpError:");
        // Only 38004 and 38001 report failures; an error for 38002 or any other id calls nothing.
        if (request.getRequestId() == 38004) {
            view.getSwitchFeatureFail(request);
        } else if (request.getRequestId() == 38001) {
            view.sendRedPacketFail(request);
        }
    }
}
