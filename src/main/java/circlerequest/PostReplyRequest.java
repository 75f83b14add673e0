/*
 * Sends a reply or comment as a POST to the reply add path on the shared host. setParams converts
 * numbers and flags to strings, so a voiceLength of 12 goes out as "12".
 */
package circlerequest;

import http.BaseRequest;
import http.HttpResponseListener;

/**
 * Posts a reply to a comment, or a comment on url when commentId is 0 (40015).
 */
public class PostReplyRequest extends BaseRequest {

    public PostReplyRequest(int id, HttpResponseListener listener) {
        super(id, listener);
    }

    public void setParams(String token, String url, String content, String voice, String images, int voiceLength,
            int operType, String srpId, String keyword, long commentId, int type, boolean anonymous) {
        addParam("token", token);
        addParam("url", url);
        addParam("content", content);
        addParam("voice", voice);
        addParam("image", images);
        addParam("voiceLength", String.valueOf(voiceLength));
        addParam("operType", String.valueOf(operType));
        addParam("srpId", srpId);
        addParam("keyword", keyword);
        addParam("comment_id", String.valueOf(commentId));
        addParam("type", String.valueOf(type));
        // Anonymity is sent as "1" or "0", not as true or false.
        addParam("is_anonymity", anonymous ? "1" : "0");
    }

    @Override
    public int getMethod() {
        return POST;
    }

    @Override
    public String getUrl() {
        return getHost() + "reply/add.groovy";
    }
}
