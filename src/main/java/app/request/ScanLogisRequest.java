/*
 * Reports a tag scan with a GET to orderapi/scanLogis on the order host. setBarcode sends the
 * scanned code as waybillid and the current user id as userid, and the response is left to the
 * base parser.
 */
package app.request;

import com.veldania.priritor.utils.UserManager;

import http.BaseRequest;
import http.HttpResponseListener;

/**
 * 扫码装箱/放行接口
 * @actname scanLogis
 * @params waybillid 电子标签id
 * @params userid 该账号用户id
 */
public final class ScanLogisRequest extends BaseRequest {

	public ScanLogisRequest(int what,
			HttpResponseListener listener) {
		super(37005, listener);
	}

	public String url = getOrderHost() + "orderapi/scanLogis";

	public void setBarcode(String barcode) {
		addParam("waybillid", barcode);
		addParam("userid", UserManager.getInstance().getUserId());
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
