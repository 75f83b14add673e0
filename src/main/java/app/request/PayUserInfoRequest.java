/*
 * Gets a user's pay account info with a GET to api/getuserinfo on the pay host. setUserId supplies
 * user_id, and parseResponse returns the whole JSON object wrapped in HttpResponse once the base
 * parse has not thrown.
 */
package app.request;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.veldania.priritor.net.HttpResponse;
import http.BaseRequest;
import http.HttpRequest;
import http.HttpResponseListener;

/**
 * 取用户信息
 */
public final class PayUserInfoRequest extends BaseRequest {

	public PayUserInfoRequest(int what, HttpResponseListener listener) {
		super(38002, listener);
	}

	public String url = getPayHost() + "api/getuserinfo";

	public void setUserId(String userid) {
		addParam("user_id", userid);
	}

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public int getMethod() {
		return GET;
	}

	@Override
	public Object parseResponse(HttpRequest request, String res) throws Exception {
		super.parseResponse(request, res);

		JsonParser parser = new JsonParser();
		JsonObject o = (JsonObject) parser.parse(res);
		return new HttpResponse(o);
	}
}
