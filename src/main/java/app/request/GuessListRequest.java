/*
 * Fetches one page of the guess list from the guess host with a GET request.
 */
package app.request;

import com.veldania.priritor.net.HttpResponse;

import http.BaseRequest;
import http.HttpResponseListener;
import http.HttpRequest;
import http.RequestManager;

public final class GuessListRequest extends BaseRequest { 
	public String url = getGuessHost() + "GuessHome/guesslist";
		
	/**
	 * Private, so these requests are made only through sendGuessList.
	 */
	private GuessListRequest(int id, HttpResponseListener listener) {
		
		super(id, listener);
	}

	@Override
	public final String getUrl() {
		 
		return url; 
	}
	
	/**
	 * Builds the request with the caller's id, adds page and cg_id, and queues it on
	 * RequestManager; for example, page 2 sends page=2. A null cateId is sent as the text null.
	 */
	public static void sendGuessList(HttpResponseListener response, int requestId, int page, String cateId) {
		GuessListRequest req = new GuessListRequest(requestId, response);  
		req.addParam("page", String.valueOf(page)); 
		req.addParam("cg_id", String.valueOf(cateId)); 
		RequestManager.getInstance().addRequest(req); 
	}
	@Override
	public final int getMethod() {
		return GET;
	}
	@Override
	public final Object parseResponse(HttpRequest request, String response)
			throws Exception {
		HttpResponse res = (HttpResponse) super.parseResponse(request, response);
		return res;
	}
}
