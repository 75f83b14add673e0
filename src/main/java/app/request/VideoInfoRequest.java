/*
 * Fetches one video's details by id with a GET request, id 100008, to the video host.
 */
package app.request;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veldania.priritor.net.HttpResponse;

import http.BaseRequest;
import http.HttpResponseListener;
import http.HttpRequest;

/**
 * 视频详情
 */
public final class VideoInfoRequest extends BaseRequest{
	public String url;
		
	public VideoInfoRequest(int id, HttpResponseListener listener) {
		
		super(100008, listener);
		url = getVideoHost() + "Interface/getVideoInfoById";
	}

	@Override
	public final String getUrl() {
		return url;
	}

	public final void addVideoId(String videoId) {

		addParam("id", videoId);
	}

	@Override
	public final int getMethod() {
		return GET;
	}

	@Override
	public final Object parseResponse(HttpRequest request, String response) throws Exception {
		// The base parse runs and can throw, but its result is dropped. The text is parsed again
		// and must be a JSON object before it is wrapped in an HttpResponse.
		super.parseResponse(request, response);
		JsonParser parser = new JsonParser();
		JsonObject jsonBody = (JsonObject) parser.parse(response);
		return new HttpResponse(jsonBody);
	}

}
