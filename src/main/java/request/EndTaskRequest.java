/*
 * Sends the app name, token and type, each as given text, to the endTaskList endpoint under
 * getApiHost; parsing the answer is left to BaseRequest.
 */
package request;

import http.BaseRequest;
import http.HttpResponseListener;

/** The user's ended tasks of an app (70001). */
public final class EndTaskRequest extends BaseRequest {

    public EndTaskRequest(int id, HttpResponseListener listener) {
        super(id, listener);
    }

    @Override
    public String getUrl() {
        return getApiHost() + "task/endTaskList";
    }

    public void setParams(String appName, String token, String type) {
        addParam("appName", appName);
        addParam("token", token);
        addParam("type", type);
    }
}
