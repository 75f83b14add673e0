/*
 * Bridges CloudChainModel requests and a CloudChainListener view. Each request method hands the
 * model a fixed request id, with this presenter as the response listener, and onHttpResponse later
 * switches on the same id to decide how to decode the reply. Guide data is mapped from the JSON
 * body with Gson, the add-org reply is passed on as the raw body string, and the menu reply is a
 * JSON array mapped to a list. Replies whose code is not SUCCESS produce no view callback.
 */
package app.feed;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.priritor.special.models.CloudChainModel;
import com.priritor.special.models.entity.CloudChainGuideData;
import com.veldania.priritor.module.HomeBallBean;
import com.veldania.priritor.net.HttpResponse;

import java.util.List;

import app.callback.CloudChainCallbacks.CloudChainListener;
import http.HttpRequest;
import http.HttpResponseListener;

public final class CloudChainPresenter implements HttpResponseListener {

    private CloudChainModel dataModel;
    private CloudChainListener view;

    public CloudChainPresenter(CloudChainListener view) {
        dataModel = new CloudChainModel();
        this.view = view;
    }

    public final void requestCloudChainGuide(String orgAlias) {
        dataModel.request(60001, this, orgAlias);
    }

    public final void requestAddOrg(String userId , String orgAlias) {
        dataModel.request(60003, this , userId , orgAlias);
    }

    public final void requestCommunityMenu(String orgAlias) {
        dataModel.requestMenu(60005, this , orgAlias);
    }

    @Override
    public final void onHttpResponse(HttpRequest httpRequest) {
        // The cast expects the model's requests to produce an HttpResponse, and the code is
        // checked before any body is read.
        HttpResponse response = (HttpResponse) httpRequest.getResponse();
        if (response.getCode() == HttpResponse.SUCCESS) {
            switch (httpRequest.getRequestId()) {
                case 60001:
                    JsonObject jsonObject = response.getBody();
                    Log.d("1111111", "RedPacketPresenter request:" + jsonObject);
                    Gson gson = new Gson();
                    CloudChainGuideData cloudChainGuideData = gson.fromJson(jsonObject,
                            CloudChainGuideData.class);
                    view.onGuideData(cloudChainGuideData);
                    break;
                case 60003:
                    // The status is the body text as received, passed on without parsing.
                    String status = response.getBodyString();
                    view.onAddOrgSuccess(status);
                    break;
                case 60005:
                    JsonArray dataJson = response.getJsonArray();
                    Log.d("1111111", "HYZG_COMMUNITY_MENU:" + dataJson.toString());
                    gson = new Gson();
                    // The anonymous TypeToken subclass keeps the List<HomeBallBean> element type,
                    // which a plain List.class would lose to erasure.
                    List<HomeBallBean> homeBallBeen  = gson.fromJson(dataJson,
                            new TypeToken<List<HomeBallBean>>(){}.getType());
                    view.onCommunityNewsData(homeBallBeen);
                    break;
            }

        }
    }

    @Override
    public final void onHttpStart(HttpRequest httpRequest) {
    }

    @Override
    public final void onHttpError(HttpRequest httpRequest) {
        Log.d("1111111", "RedPacketPresenter onHttpError:");
        // Only the add-org request reports an error to the view, as an empty status string, so a
        // transport error on that call still reaches onAddOrgSuccess; other errors are only
        // logged.
        switch (httpRequest.getRequestId()) {
            case 60003:
                view.onAddOrgSuccess("");
                break;
        }
    }
}
