/*
 * Sends a room id to the members endpoint under getApiHost; parseResponse first lets BaseRequest
 * parse the text into an HttpResponse and then reads only the body's "list" field.
 */
package liverequest;

import com.google.gson.reflect.TypeToken;
import com.priritor.platform.module.AnXunGroupMemberInfo;
import com.veldania.priritor.net.HttpResponse;

import java.util.ArrayList;

import http.BaseRequest;
import http.HttpRequest;
import http.HttpResponseListener;

/**
 * The members of a live room with their names (70005), answered as a list of AnXunGroupMemberInfo.
 */
public final class LiveMemberRequest extends BaseRequest {

    public LiveMemberRequest(int id, HttpResponseListener listener) {
        super(id, listener);
    }

    @Override
    public String getUrl() {
        return getApiHost() + "anxun/live/members";
    }

    public void setRoomId(String roomId) {
        addParam("roomId", roomId);
    }

    @Override
    public Object parseResponse(HttpRequest request, String res) throws Exception {
        HttpResponse response = (HttpResponse) super.parseResponse(request, res);
        // The TypeToken carries ArrayList<AnXunGroupMemberInfo> to Gson; if the body has no "list"
        // field, get returns null and Gson returns null.
        return gson.fromJson(response.getBody().get("list"), new TypeToken<ArrayList<AnXunGroupMemberInfo>>() {
        }.getType());
    }
}
