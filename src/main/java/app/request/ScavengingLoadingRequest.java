/*
 * Records a scan-to-load event with a GET to orderapi/scavengingLoading on the order host, sending
 * the tag, the current user id and the stored position.
 */
package app.request;

import com.veldania.priritor.utils.PreferenceUtil;
import com.veldania.priritor.utils.UserManager;

import http.BaseRequest;
import http.HttpResponseListener;

/**
 * 扫码装箱/放行接口
 * @actname scavengingLoading
 * @params waybillid 必填   电子标签id
 * @params user_id 用户的id
 * @params degree 扫码装箱/放行地理经纬度  格式: 经度,纬度
 */
public final class ScavengingLoadingRequest extends BaseRequest {

	public ScavengingLoadingRequest(int what,
			HttpResponseListener listener) {
		super(37004, listener);
	}

	public String url = getOrderHost() + "orderapi/scavengingLoading";

	public void setBarcode(String barcode) {
		addParam("waybillid", barcode);
		addParam("user_id", UserManager.getInstance().getUserId());
		// Longitude comes first: stored values 116.4 and 39.9 give "116.4,39.9". With nothing
		// stored, the value is just ",".
		String degree = PreferenceUtil.getInstance().getString("KEY_LNG", "") + "," + PreferenceUtil.getInstance().getString("KEY_LAT", "");
		addParam("degree", degree);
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
