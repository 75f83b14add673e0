/*
 * Fetches the index tag list with a GET request, id 36005, from the API host and returns the base
 * parse as an HttpResponse.
 */
package app.request;

import com.veldania.priritor.net.HttpResponse;

import config.AppConfig;
import http.BaseRequest;
import http.HttpResponseListener;
import http.HttpRequest;

public final class IndexTagListRequest extends BaseRequest { 
	public String url = getApiHost() + "Interface/indextaglist";
		
	public IndexTagListRequest(int id, HttpResponseListener listener) {
		
		super(36005, listener);
	}

	@Override
	public final String getUrl() {
		 
		return url; 
	}

	public final void addPfAppNameParam() {
		
		// The org alias from AppConfig is sent under the pfAppName key.
		addParam("pfAppName", AppConfig.getOrgAlias());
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
