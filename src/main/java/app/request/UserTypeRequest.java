package app.request;

import com.gctv.R;

import http.AppInfo;
import http.HttpResponseListener;
import resource.ResourceUtil;

/**
 * 用户类型request
 */

public final class UserTypeRequest extends AppInfo {
    public String url;

    public UserTypeRequest(int method, HttpResponseListener listener) {
        super(36001, listener);
        StringBuilder sb = new StringBuilder();
        // Integer.parseInt throws NumberFormatException unless the resource string is a whole
        // number.
        int priritor_interface_env = Integer.parseInt(ResourceUtil.getString(R.string.priritor_interface_env));
        String baseUrl;
        // Environment 0 selects its own base URL. Values 1, 2 and any other value all share one
        // base.
        switch (priritor_interface_env) {
            case 0:
                baseUrl = "http://api-test.example/";
                break;

            case 1:
                baseUrl = "http://api.example/";
                break;

            case 2:
                baseUrl = "http://api.example/";
                break;

            default:
                baseUrl = "http://api.example/";
                break;
        }

        sb.append(baseUrl);
        sb.append("api/getUserType");
        // The final URL is the chosen base followed by "api/getUserType".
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
        return 0;
    }
}
