/*
 * Builds a POST request that sends upload metadata for the current user to Aliyun/getProfile on
 * the API host. The caller constructs it and calls setProfile, and the request machinery then
 * reads getUrl and getMethod.
 */
package app.request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.veldania.priritor.utils.StringUtils;
import com.veldania.priritor.utils.UserManager;

import http.BaseRequest;
import http.HttpResponseListener;

public final class AliyunProfileRequest extends BaseRequest {

    public AliyunProfileRequest(int what,
            HttpResponseListener listener) {
        // The id passed to the base class is always 100006, and the what argument goes unused.
        super(100006, listener);
    }

    public String url = getApiHost()
            + "Aliyun/getProfile";

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public int getMethod() {
        return POST;
    }

    public void setProfile(String title, String fileName, String fileSize,
            String description, String coverURL) {
        addParam("userId", UserManager.getInstance().getUserId());
        try {
            // Title and description are URL-encoded as UTF-8, so "my clip" becomes "my+clip". Null
            // or empty values are sent as empty strings. Java always supports UTF-8, so the catch
            // below does not fire for this charset; ip and tags are fixed literals.
            addParam("title", StringUtils.isNotEmpty(title) ? URLEncoder.encode(title, "utf-8") : "");
            addParam("description", StringUtils.isNotEmpty(description) ? URLEncoder.encode(description, "utf-8") : "");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        addParam("fileName", fileName);
        addParam("fileSize", fileSize);
        addParam("coverURL", coverURL);
        addParam("ip", "127.0.0.1");

        addParam("tags", "标签");
    }


}
