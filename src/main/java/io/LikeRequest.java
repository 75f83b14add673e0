/*
 * Builds the like call: the constructor hands its id and listener to BaseRequest, setLikeParams
 * fills every form field, and getUrl names the endpoint under getHost; CancelLikeRequest reuses
 * the same fields with another path.
 */
package io;

import http.BaseRequest;
import http.HttpResponseListener;

/**
 * Likes a piece of content (40009).
 */
public class LikeRequest extends BaseRequest {

    public LikeRequest(int id, HttpResponseListener listener) {
        super(id, listener);
    }

    /**
     * Numeric arguments are turned into text with String.valueOf, so a blogId of 0 is sent as "0";
     * string arguments are passed to addParam unchanged.
     */
    public void setLikeParams(String token, String srpId, String url, String userId, int type, int operType,
            int dataType, String title, String keyword, String image, String description, String source,
            long blogId, String objectId) {
        addParam("token", token);
        addParam("srpid", srpId);
        addParam("url", url);
        addParam("userid", userId);
        addParam("type", String.valueOf(type));
        addParam("opertype", String.valueOf(operType));
        addParam("datatype", String.valueOf(dataType));
        addParam("title", title);
        addParam("keyword", keyword);
        addParam("image", image);
        addParam("description", description);
        addParam("source", source);
        addParam("blog_id", String.valueOf(blogId));
        addParam("object_id", objectId);
    }

    @Override
    public String getUrl() {
        return getHost() + "webdata/up.groovy";
    }
}
