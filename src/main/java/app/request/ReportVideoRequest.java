/*
 * Reports a video with a GET request, id 100011, to interface/reportVideo on the video host, and
 * wraps the reply in an HttpResponse.
 */
package app.request;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veldania.priritor.net.HttpResponse;
import com.veldania.priritor.utils.UserManager;

import http.BaseRequest;
import http.HttpResponseListener;
import http.HttpRequest;

/**
 * 视频举报
 */
public final class ReportVideoRequest extends BaseRequest{
	public String url;

	public ReportVideoRequest(int id, HttpResponseListener listener) {
		
		super(100011, listener);
		url = getVideoHost() + "interface/reportVideo";
	}

	@Override
	public final String getUrl() {
		return url;
	}

	/**
	 * The current user id is added as informer; reason and imgs are passed through as given.
	 */
	public final void addReportParams(String vId, String reasonContent, String picPaths) {

		addParam("id", vId);
		addParam("informer", UserManager.getInstance().getUserId());
		addParam("reason", reasonContent);
		addParam("imgs", picPaths);
	}

	@Override
	public final int getMethod() {
		return GET;
	}

	@Override
	public final Object parseResponse(HttpRequest request, String response) throws Exception {
		// The base parse runs first and its exceptions propagate, but only the direct parse below
		// is returned; the top-level JSON must be an object.
		super.parseResponse(request, response);
		JsonParser parser = new JsonParser();
		JsonObject jsonBody = (JsonObject) parser.parse(response);
		return new HttpResponse(jsonBody);
	}

}
