/*
 * Builds the query for one page of replies. setParams turns every argument into a string
 * parameter, and getUrl appends the reply list path to the shared host.
 */
package circlerequest;

import http.BaseRequest;
import http.HttpResponseListener;

/**
 * One page of the replies to a comment (40013), after the reply lastId.
 */
public class GetCommentsRequest extends BaseRequest {

    public GetCommentsRequest(int id, HttpResponseListener listener) {
        super(id, listener);
    }

    public void setParams(String token, long commentId, int page, int pageSize, int operType, String keyword,
            String srpId, long lastId) {
        addParam("token", token);
        addParam("comment_id", String.valueOf(commentId));
        addParam("pno", String.valueOf(page));
        addParam("psize", String.valueOf(pageSize));
        addParam("operType", String.valueOf(operType));
        addParam("keyword", keyword);
        addParam("srpId", srpId);
        // lastId is sent alongside pno, so the server receives both a cursor and a page number.
        addParam("lastId", String.valueOf(lastId));
    }

    @Override
    public String getUrl() {
        return getHost() + "reply/list.groovy";
    }
}
