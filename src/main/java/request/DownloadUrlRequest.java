/*
 * Sends the community alias to the downloadUrl endpoint under getOrgHost; it overrides no parsing,
 * so the answer is whatever BaseRequest's parseResponse returns.
 */
package request;

import http.BaseRequest;
import http.HttpResponseListener;

/**
 * The download address of a community's own app (35015).
 */
public class DownloadUrlRequest extends BaseRequest {

    public DownloadUrlRequest(int id, HttpResponseListener listener) {
        super(id, listener);
    }

    public void setParams(String orgAlias) {
        addParam("org_alias", orgAlias);
    }

    @Override
    public String getUrl() {
        return getOrgHost() + "org/downloadUrl";
    }
}
