/*
 * Builds a GET request for another user's type from the API host's getUserType endpoint, with that
 * user passed as userId.
 */
package app.request;

import com.gctv.R;

import http.BaseRequest;
import http.HttpResponseListener;
import resource.ResourceUtil;

/**
 * 用户类型request
 */

public final class UserTypeRequest extends BaseRequest {
    public String url;

    public UserTypeRequest(int method, HttpResponseListener listener) {
        super(36001, listener);
        StringBuilder sb = new StringBuilder();
        // The environment value is parsed from a string resource. A non-numeric resource makes
        // Integer.parseInt throw NumberFormatException, and the constructor fails.
        int priritor_interface_env = Integer.parseInt(ResourceUtil.getString(R.string.priritor_interface_env));
        String baseUrl;
        // Every environment value takes the API host, which comes from the one host setting.
        switch (priritor_interface_env) {
            case 0:
                baseUrl = getApiHost();
                break;

            case 1:
                baseUrl = getApiHost();
                break;

            case 2:
                baseUrl = getApiHost();
                break;

            default:
                baseUrl = getApiHost();
                break;
        }

        // The URL is fixed once here in the constructor, so a later change to the host setting
        // does not reach a request that already exists.
        sb.append(baseUrl);
        sb.append("api/getUserType");
        url = sb.toString();
    }

    @Override
    public String getUrl() {
        return url;
    }

    public void addOtherUserId(String otherUserid) {
        addParam("userId", otherUserid);
    }


    @Override
    public int getMethod() {
        return GET;
    }
}
