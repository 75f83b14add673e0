/*
 * Logs in with a phone number and verification code by POSTing to the login host. setLoginParams
 * gathers device identifiers, stored location, model, system version, network type, and a stored
 * public key with its uuid. parseResponse returns the base parser's result.
 */
package app.request;

import auth.ValidationUtil;
import com.tuita.sdk.DeviceInfo;
import com.veldania.priritor.MainApplication;
import com.veldania.priritor.net.NetConfig;
import com.veldania.priritor.utils.Base64Util;
import com.veldania.priritor.utils.DensityUtil;
import com.veldania.priritor.utils.NetworkUtil;
import com.veldania.priritor.utils.PreferenceUtil;

import http.BaseRequest;
import http.HttpRequest;
import http.HttpResponseListener;

/**
 * 登陆
 *
 */
public final class LoginRequest extends BaseRequest {

	public LoginRequest(int what,
			HttpResponseListener listener) {
		super(50022, listener);
	}

	public String url = loginHost + "user/login.super.link.groovy";

	public void setLoginParams(String phoneNum, int verifyNum) {
		addParam("name", phoneNum);
		// The code is sent as decimal text, so 4821 goes out as "4821". An int cannot keep leading
		// zeros, so "0482" would be sent as "482".
		addParam("verifyNum", verifyNum + "");
		addParam("mac", DeviceInfo.getMac(MainApplication.getInstance()));
		addParam("imsi", DeviceInfo.getImsi(MainApplication.getInstance()));
		addParam("uuid", DeviceInfo.getUuid(MainApplication.getInstance()));
		addParam("deviceInfo", DensityUtil.getDeviceInfo(MainApplication.getInstance()));
		addParam("valiNo", ValidationUtil.getValiNo());

		// Location values come from preferences, and a key with no stored value is sent as an
		// empty string. Longitude is sent under the key log.
		addParam("province", PreferenceUtil.getInstance().getString("KEY_PROVINCE", ""));
		addParam("city", PreferenceUtil.getInstance().getString("KEY_CITY", ""));
		addParam("lat", PreferenceUtil.getInstance().getString("KEY_LAT", ""));
		addParam("log", PreferenceUtil.getInstance().getString("KEY_LNG", ""));

		addParam("modelType", DensityUtil.getModelType());
		addParam("systemVc", NetConfig.systemVersion);
		addParam("network", NetworkUtil.getNetworkType(MainApplication
				.getInstance()));
        addParam("needRefreshLoginToken", "1");

        String publicKey = PreferenceUtil.getInstance().getString("publicKey", "");
        String publicKeyUuid = PreferenceUtil.getInstance().getString("publicUuid", "");
        // The stored key text is Base64-encoded from its bytes in the default charset, while the
        // uuid is sent as stored.
        String publicKeyBase64 = Base64Util.encode(publicKey.getBytes());
        addParam("publicKey", publicKeyBase64);
        addParam("publicKeyUuid", publicKeyUuid);
	}

	@Override
	public int getMethod() {
		return POST;
	}

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public Object parseResponse(HttpRequest request, String res)
				throws Exception {
		// When loginCallback is set, a first base parse runs, and any exception it throws is only
		// logged. The returned value always comes from a second base parse, and that parse's
		// exceptions propagate.
		try {
			if (loginCallback != null) {
				super.parseResponse(request, res);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.parseResponse(request, res);
	}

	public interface LoginCallback {

	}

	/**
	 * This field is package-private and is never assigned in this class, and parseResponse tests
	 * it for null.
	 */
	LoginCallback loginCallback;

}
