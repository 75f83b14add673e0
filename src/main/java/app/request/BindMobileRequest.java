/*
 * Binds a mobile number with a GET to WebApi/bindMobile. setMobileParams supplies the number, the
 * verification code and the user name, and parseResponse wraps the raw JSON in an HttpResponse.
 */
package app.request;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.veldania.priritor.net.HttpResponse;
import http.BaseRequest;
import http.HttpRequest;
import http.HttpResponseListener;

/**
 * 手机号码绑定
 *
 */
public final class BindMobileRequest extends BaseRequest {

	public BindMobileRequest(int what,
			HttpResponseListener listener) {
		super(51008, listener);
	}

	public String url = getWebApiHost() + "WebApi/bindMobile";

	@Override
	public int getMethod() {
		return GET;
	}

	@Override
	public String getUrl() {
		return url;
	}

	public void setMobileParams(String mobile, String code, String username) {
		addParam("mobile", mobile);
		addParam("verifyNum", code);
        addParam("userName", username);
	}

	@Override
	public Object parseResponse(HttpRequest request, String res)
				throws Exception {
		// A null body is rejected before parsing. A body whose top-level JSON is not an object
		// fails at the JsonObject cast instead.
		if (res == null) {
			throw new Exception("response is null");
		}

		JsonParser parser = new JsonParser();
		JsonObject o = (JsonObject) parser.parse(res);

		return new HttpResponse(o);
	}

}
