/*
 * Sends a room id to the authList endpoint under getApiHost and turns the body field "list" of the
 * answer into an ArrayList of AnXunLiveAuthInfo.
 */
package liverequest;

import com.google.gson.reflect.TypeToken;
import com.priritor.platform.module.AnXunLiveAuthInfo;
import com.veldania.priritor.net.HttpResponse;

import java.util.ArrayList;

import http.BaseRequest;
import http.HttpRequest;
import http.HttpResponseListener;

/**
 * Who may be watched in a live room (70003), answered as a list of AnXunLiveAuthInfo.
 */
public final class LiveAuthListRequest extends BaseRequest {

    public LiveAuthListRequest(int id, HttpResponseListener listener) {
        super(id, listener);
    }

    @Override
    public String getUrl() {
        return getApiHost() + "anxun/live/authList";
    }

    public void setRoomId(String roomId) {
        addParam("roomId", roomId);
    }

    @Override
    public Object parseResponse(HttpRequest request, String res) throws Exception {
        HttpResponse response = (HttpResponse) super.parseResponse(request, res);
        // The anonymous TypeToken subclass keeps the generic element type at run time, so Gson
        // builds AnXunLiveAuthInfo objects rather than untyped maps.
        return gson.fromJson(response.getBody().get("list"), new TypeToken<ArrayList<AnXunLiveAuthInfo>>() {
        }.getType());
    }
}
