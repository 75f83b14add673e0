package app.request;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tuita.sdk.PlatformInfo;
import com.veldania.priritor.MainApplication;
import com.veldania.priritor.net.HttpResponse;
import com.veldania.priritor.utils.StringUtils;

import http.BaseRequest;
import http.HttpRequest;
import http.HttpResponseListener;

/**
 * 购物圈子搜索接口
 * 
 */
public final class SearchGoodsRequest extends BaseRequest {
	public SearchGoodsRequest(Context context, int what,
	                          HttpResponseListener listener) {
		super(what, listener);
		this.context = context;
	}

	private String page, pfAppName, keyword;
	private Context context;

	/**
	 * Must be called before getUrl, which fails without a keyword.
	 */
	public void setSearch(int page, String keyword) {
		this.page = page + "";
		this.pfAppName = PlatformInfo.getAppName(MainApplication.getInstance().getApplicationContext());
		this.keyword = keyword;
	}

	@Override
	public String getUrl() {
		StringBuilder builder = new StringBuilder();
		String host;
		// 根据接口环境选择域名
		int env = Integer.parseInt(context.getResources().getString(
				context.getResources().getIdentifier("priritor_interface_env", "string", context.getPackageName())));
		switch (env) {
			case 0:
				host = getMallHost();
				break;
			case 1:
				host = getMallHost();
				break;
			case 2:
				host = getMallHost();
				break;
			// Every env takes the mall host of the one host setting.
			default:
				host = getMallHost();
				break;
		}
        // All query values go into the URL string itself rather than through addParam; the
        // keyword is encoded, as it may hold spaces.
        builder.append(host).append("api/yunyue/live.php?act=searchgoods&keyword=").append(StringUtils.encode(keyword)).append("&page=")
                .append(page).append("&pfAppName=").append(pfAppName);
        return builder.toString();
	}

	@Override
	public int getMethod() {
		return GET;
	}

	@Override
	public Object parseResponse(HttpRequest request, String res)
			throws Exception {
		// The base result is discarded and the raw text is reparsed. A top-level JSON value that
		// is not an object fails the cast.
		super.parseResponse(request, res);

		JsonParser parser = new JsonParser();
		JsonObject o = (JsonObject) parser.parse(res);
		return new HttpResponse(o);
	}

}
