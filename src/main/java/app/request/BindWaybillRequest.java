/*
 * Links an order to an electronic tag with a GET to orderapi/bangWaybill on the order host.
 * setOrderAndWaybill sends the order id, the scanned barcode as bangWaybill, and the current user
 * id.
 */
package app.request;

import com.veldania.priritor.utils.UserManager;

import http.BaseRequest;
import http.HttpResponseListener;

/**
 * 订单绑定电子标签
 * @actname bangWaybill
 * @params orderid 必填   订单id
 * @params bangWaybill 必填   电子标签id
 * @params user_id 该账号用户id
 */
public final class BindWaybillRequest extends BaseRequest {

	public BindWaybillRequest(int what,
			HttpResponseListener listener) {
		// The id is fixed at 37004, and what is not used.
		super(37004, listener);
	}

	public String url = getOrderHost() + "orderapi/bangWaybill";

	public void setOrderAndWaybill(String orderid, String barcode) {
		addParam("orderid", orderid);
		addParam("bangWaybill", barcode);
		addParam("user_id", UserManager.getInstance().getUserId());
	}

	@Override
	public int getMethod() {
		return GET;
	}

	@Override
	public String getUrl() {
		return url;
	}

}
