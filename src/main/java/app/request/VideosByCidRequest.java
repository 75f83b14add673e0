/*
 * Lists the videos of one category page from the cloud host's getVideosByCid endpoint by GET. The
 * caller picks one of three setters. Each adds cid, page and the current user's id, and the wider
 * ones also add a keyword and then an org alias. The reply is reparsed into a new HttpResponse.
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
 * 微视频get方式Request
 *
 */
public final class VideosByCidRequest extends BaseRequest {
    public String url = getCloudHost() + "Interface/getVideosByCid";

    public VideosByCidRequest(int method, HttpResponseListener listener) {
        super(100002, listener);
    }

    public void setCategoryPage(String cid, int page) {
        addParam("cid", cid);
        // The page number is sent as its decimal string, so page 2 becomes "2", and its range is
        // not checked.
        addParam("page", String.valueOf(page));
        addParam("userid",UserManager.getInstance().getUserId());
    }

    public void setCategoryPageKeyword(String cid, int page, String keyword) {
        addParam("cid", cid);
        addParam("page", String.valueOf(page));
        addParam("keyword", keyword);
        addParam("userid",UserManager.getInstance().getUserId());
    }

    public void setCategoryPageKeywordOrg(String cid, int page, String keyword, String org_alias) {
        addParam("cid", cid);
        addParam("page", String.valueOf(page));
        addParam("keyword", keyword);
        addParam("org_alias", org_alias);
        addParam("userid",UserManager.getInstance().getUserId());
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
    public Object parseResponse(HttpRequest request, String responseString) throws Exception {
        // The base result is discarded and the raw string reparsed, so a non-object root makes the
        // cast throw.
        super.parseResponse(request, responseString);
        JsonParser parser = new JsonParser();
        JsonObject jsonObj = (JsonObject) parser.parse(responseString);
        return new HttpResponse(jsonObj);
    }
}
