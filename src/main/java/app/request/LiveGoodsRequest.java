/*
 * Builds a GET request for a page of live-room goods on the shop host, writing every parameter
 * into the URL itself rather than adding it through addParam. setPage stores the page and reads
 * the platform app name. getUrl then joins host, fixed path, current user name, page and app name.
 * The reply is parsed into a JSON object and wrapped in an HttpResponse.
 */
package app.request;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tuita.sdk.PlatformInfo;
import com.veldania.priritor.MainApplication;
import com.veldania.priritor.net.HttpResponse;
import com.veldania.priritor.net.UrlConfig;
import com.veldania.priritor.utils.UserManager;

import http.BaseRequest;
import http.HttpResponseListener;
import http.HttpRequest;

/**
 * 直播间-商品页
 */
public final class LiveGoodsRequest extends BaseRequest{

	/**
	 * Used only in getUrl, to look up the environment string resource.
	 */
	private Context context;
	private String page;
	private String pfAppName;

	public LiveGoodsRequest(Context context, int id, HttpResponseListener listener) {

		super(id, listener);
		this.context = context;

	}

	/**
	 * Must be called before the URL is built: until then page and pfAppName are null and appear in
	 * the query as the text null. For example, setPage(2) puts page=2 in the query.
	 */
	public final void setPage(int page){
		this.page = String.valueOf(page);
		this.pfAppName = PlatformInfo.getAppName(MainApplication.getInstance().getApplicationContext());
	}

	@Override
	public final String getUrl() {
		// The priritor_interface_env string resource must parse as an integer; every value takes the
		// shop host of the one host setting.
		StringBuilder builder = new StringBuilder();
		String url = null;
		switch (Integer.parseInt(context.getResources().getString(
				context.getResources().getIdentifier("priritor_interface_env", "string", context.getPackageName())))) {
			case 0: // 测试
				url = UrlConfig.getShopHost();
				break;
			case 1: // 预上线
				url = UrlConfig.getShopHost();
				break;
			case 2: // 正式
				url = UrlConfig.getShopHost();
				break;
			default:
				url = UrlConfig.getShopHost();
				break;
		}
		// The user name is read from UserManager each time getUrl runs, not when the request is
		// created.
		return builder.append(url)
				.append("api/yunyue/live.php?act=livegoods")
				.append("&username=").append(UserManager.getInstance().getUserName())
				.append("&page=").append(page)
				.append("&pfAppName=")
				.append(pfAppName)
				.toString();
	}

	@Override
	public final int getMethod() {
		return GET;
	}

	@Override
	public final Object parseResponse(HttpRequest request, String response) throws Exception {
		super.parseResponse(request, response);
		JsonParser parser = new JsonParser();
		// The top-level JSON must be an object, otherwise this cast throws.
		JsonObject jsonBody = (JsonObject) parser.parse(response);
		return new HttpResponse(jsonBody);
	}

}
