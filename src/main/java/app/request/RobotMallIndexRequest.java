/*
 * Fetches the mall home data with a GET request to the mall host, using the caller's request id,
 * and maps the reply body to RobotMallIndexInfo.
 */
package app.request;

import com.google.gson.JsonObject;
import com.priritor.special.models.RobotMallIndexInfo;
import com.tuita.sdk.PlatformInfo;
import com.veldania.priritor.MainApplication;
import com.veldania.priritor.net.HttpResponse;

import http.BaseRequest;
import http.HttpResponseListener;
import http.HttpRequest;

public final class RobotMallIndexRequest extends BaseRequest {
	public String url;
	
	public RobotMallIndexRequest(int id, HttpResponseListener listener) {
		
		super(id, listener);
		url = getMallHost() + "api/yunyue/homeApi.php?act=1";
	}

	@Override
	public final String getUrl() {
		return url;
	}

	public final void addAppNameParam(String action) {
		
		// The app name comes from PlatformInfo for the application instance.
		addParam("pfAppName", PlatformInfo.getAppName(MainApplication.getInstance()));
	}

	@Override
	public final int getMethod() {
		return GET;
	}

	@Override
	public final Object parseResponse(HttpRequest request, String response) throws Exception {
		
		// Unwraps the body from the base HttpResponse and maps it with the inherited gson
		// instance, so the base parse must return an HttpResponse.
		JsonObject body = ((HttpResponse)super.parseResponse(request, response)).getBody();
		return gson.fromJson(body, RobotMallIndexInfo.class);

	}

}
