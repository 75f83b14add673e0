/*
 * Sends the typed keyword, and the srpId when there is one, to the API host's
 * search/suggest.groovy path.
 */
package searchapi;

import http.BaseRequest;
import http.HttpResponseListener;

/**
 * The search box's suggestions for the typed text.
 */
public class SearchRequest extends BaseRequest {

    public SearchRequest(int id, HttpResponseListener listener) {
        super(id, listener);
    }

    public void setParams(String srpId, String keyword) {
        // A null srpId is left out of the parameters, but the keyword is always added.
        if (srpId != null) {
            addParam("srpId", srpId);
        }
        addParam("keyword", keyword);
    }

    @Override
    public String getUrl() {
        return getApiHost() + "search/suggest.groovy";
    }
}
