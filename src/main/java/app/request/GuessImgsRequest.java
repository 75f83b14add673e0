/*
 * Fetches guess images with a GET request, id 36004, to GuessHome/getGuessImgs on the guess host.
 */
package app.request;

import com.veldania.priritor.net.HttpResponse;

import http.BaseRequest;
import http.HttpResponseListener;
import http.HttpRequest;

public final class GuessImgsRequest extends BaseRequest { 
	public String url = getGuessHost() + "GuessHome/getGuessImgs";
		
	public GuessImgsRequest(int id, HttpResponseListener listener) {
		
		super(36004, listener);
	}

	@Override
	public final String getUrl() {
		 
		return url; 
	}
	@Override
	public final int getMethod() {
		return GET;
	}
	@Override
	public final Object parseResponse(HttpRequest request, String response)
			throws Exception {
		// The cast requires the base parse to return an HttpResponse; any other type throws
		// ClassCastException.
		HttpResponse res = (HttpResponse) super.parseResponse(request, response);
		return res;
	}
}
