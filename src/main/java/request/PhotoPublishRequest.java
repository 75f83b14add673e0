/*
 * Sends the community alias and the comma-separated image addresses by POST to the photoPublish
 * endpoint under getApiHost.
 */
package request;

import http.BaseRequest;
import http.HttpResponseListener;

/** Publishes uploaded photos (their addresses, comma-separated) to a community's gallery (80007). */
public final class PhotoPublishRequest extends BaseRequest {

    public PhotoPublishRequest(int id, HttpResponseListener listener) {
        super(id, listener);
    }

    @Override
    public String getUrl() {
        return getApiHost() + "community/photoPublish";
    }

    @Override
    public int getMethod() {
        return POST;
    }

    /**
     * urls is a single string, for example "a.jpg,b.jpg", sent under img_urls without being split.
     */
    public void setParams(String orgAlias, String urls) {
        addParam("org_alias", orgAlias);
        addParam("img_urls", urls);
    }
}
