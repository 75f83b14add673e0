/*
 * A presenter for a community's list. requestData sends a CommunityValueRequest for the org alias,
 * ten items per page, and reports parsed results or failures to the ListDataCallback by request
 * id. One page counter serves all requests: id 150003 advances it, any other id resets it to 1,
 * and a failed 150003 steps it back. The presenter also builds channel adapters whose taps open
 * web pages.
 */
package app.business.nav;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.priritor.business.activity.BusinessCommunityActivity;
import com.priritor.business.models.BusinessChannelBean;
import com.priritor.business.models.BusinessValueListBean;
import com.veldania.priritor.utils.AppNavigator;

import adapter.ChannelAdapter;
import listdata.ListDataCallback;
import request.CommunityValueRequest;

import http.HttpRequest;
import http.HttpResponseListener;
import http.RequestManager;

/**
 * A community page's list data: 150001 loads the first page, 150003 the next; a channel tap opens
 * the channel's page.
 */
public final class CommunityDataPresenter implements HttpResponseListener, ChannelAdapter.OnItemClickListener {

    private final Context context;
    private final ListDataCallback view;
    private final String orgAlias;
    private int page = 1;

    public CommunityDataPresenter(Context context, ListDataCallback view, int listType, String communityId,
                                  String communityName, String orgAlias) {
        this.context = context;
        this.view = view;
        this.orgAlias = orgAlias;
    }

    public static void openCommunity(Activity activity, String communityId, String logoUrl, String organization,
                                     String orgAlias) {
        BusinessCommunityActivity.invoke(activity, communityId, logoUrl, organization, orgAlias);
    }

    public ChannelAdapter getChannelAdapter(String type) {
        ChannelAdapter adapter = new ChannelAdapter(context, type);
        adapter.setOnItemClickListener(this);
        return adapter;
    }

    public void requestData(int pullId) {
        // For example, after pages 1 and 2 have loaded, a 150003 call asks for page 3 and a 150001
        // call asks for page 1 again. The counter moves before the answer arrives.
        page = pullId == 150003 ? page + 1 : 1;
        CommunityValueRequest request = new CommunityValueRequest(pullId, this);
        // The page size is sent as the string "10".
        request.setParams(orgAlias, page, "10");
        RequestManager.getInstance().addRequest(request);
    }

    @Override
    public void onNavItemClick(View view, BusinessChannelBean data) {
        AppNavigator.openWebPage(context, data.getNav_url(), "interactWeb");
    }

    @Override
    public void onHttpResponse(HttpRequest request) {
        // The response is cast to BusinessValueListBean, so the request must parse into that type,
        // and a null response counts as a failure.
        BusinessValueListBean data = (BusinessValueListBean) request.getResponse();
        if (data == null) {
            view.onRequestFailed(request.getRequestId());
            return;
        }
        view.getListDataSuccess(request.getRequestId(), data);
    }

    @Override
    public void onHttpError(HttpRequest request) {
        // Undoes the advance that requestData made, so the next load-more asks for the same page
        // again. Page 1 is never decremented.
        if (request.getRequestId() == 150003 && page > 1) {
            page--;
        }
        view.onRequestFailed(request.getRequestId());
    }
}
