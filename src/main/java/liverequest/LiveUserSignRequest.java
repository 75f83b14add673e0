/*
 * Sends the sign request to the userSign endpoint under getApiHost; parsing the answer is left to
 * BaseRequest.
 */
package liverequest;

import http.BaseRequest;
import http.HttpResponseListener;

/**
 * Asks the room's owner to let the user watch another member (70002).
 */
public final class LiveUserSignRequest extends BaseRequest {

    public LiveUserSignRequest(int id, HttpResponseListener listener) {
        super(id, listener);
    }

    @Override
    public String getUrl() {
        return getApiHost() + "anxun/live/userSign";
    }

    /**
     * All three ids are sent as given: the room, its owner, and the member the user asks to watch.
     */
    public void setParams(String roomId, String ownerId, String vid) {
        addParam("roomId", roomId);
        addParam("ownerId", ownerId);
        addParam("vid", vid);
    }
}
