/*
 * Builds a GET request to the comment delete endpoint. Every parameter the server receives comes
 * from setParams, so it must be called before the request is sent.
 */
package im;

import http.BaseRequest;
import http.HttpResponseListener;

/**
 * Deletes a comment or reply (40014).
 */
public class DeleteCommentRequest extends BaseRequest {

    public DeleteCommentRequest(int id, HttpResponseListener listener) {
        super(id, listener);
    }

    /**
     * Numbers are sent as decimal text; a null srpId or keyword is sent as an empty value.
     */
    public void setParams(String token, long commentId, int operType, String srpId, String keyword, int type) {
        addParam("token", token);
        addParam("id", String.valueOf(commentId));
        addParam("operType", String.valueOf(operType));
        addParam("srpId", srpId);
        addParam("keyword", keyword);
        addParam("type", String.valueOf(type));
    }

    @Override
    public String getUrl() {
        return getHost() + "comment/delete.groovy";
    }
}
