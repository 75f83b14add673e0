/*
 * Loads a community's IM groups page by page with ImGroupListRequest (id 35020) and passes the
 * results to a view that release can detach. The page counter starts at 1, advances only after a
 * usable answer, and resetPage puts it back to 1. payType, if set beforehand, is sent with each
 * load. enterImGroup stores the group locally through ImService and then opens its chat.
 */
package app.business.nav;

import android.content.Context;

import com.priritor.business.models.BusinessIMGroup;
import com.tuita.sdk.im.db.module.Group;
import com.veldania.priritor.im.ac.IMKefuChatActivity;
import com.veldania.priritor.im.services.ImService;

import java.util.List;

import callback.ImGroupListCallback;
import groupadapter.IMGroupAdapter;
import request.ImGroupListRequest;

import http.HttpRequest;
import http.HttpResponseListener;
import http.RequestManager;

/**
 * A community's IM groups, page by page; a group opens its chat.
 */
public final class ImGroupPresenter implements HttpResponseListener {

    private final Context context;
    private final String orgAlias;
    /**
     * Not final, because release clears it and each response handler checks it before use.
     */
    private ImGroupListCallback.Listener view;
    /**
     * Created on the first getAdapter call and reused after that.
     */
    private IMGroupAdapter adapter;
    private final int listType;
    /**
     * Null until setPayType is called; loadData sends whatever value it holds at that time.
     */
    private String payType;
    private int page = 1;

    public ImGroupPresenter(Context context, String orgAlias, String communityName, String communityLogo,
                            int listType, ImGroupListCallback.Listener view) {
        this.context = context;
        this.orgAlias = orgAlias;
        this.listType = listType;
        this.view = view;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public IMGroupAdapter getAdapter() {
        if (adapter == null) {
            adapter = new IMGroupAdapter(context);
        }
        return adapter;
    }

    public void resetPage() {
        page = 1;
    }

    public void loadData() {
        // Uses the current page without advancing it, so two loads sent before an answer ask for
        // the same page.
        ImGroupListRequest request = new ImGroupListRequest(35020, this);
        request.setParams(orgAlias, page, payType);
        RequestManager.getInstance().addRequest(request);
    }

    /** The group the user enters is stored as one of theirs, so its chat opens. */
    public void enterImGroup(BusinessIMGroup group) {
        // The local group carries only the id, name and image taken from the community bean.
        Group imGroup = new Group();
        imGroup.setGroup_id(group.getGroup_id());
        imGroup.setGroup_nick_name(group.getGroup_name());
        imGroup.setGroup_image(group.getGroup_logo());
        ImService.getInstance().saveGroup(imGroup);
        IMKefuChatActivity.invokeOrgAlias(context, 1, group.getGroup_id(), orgAlias);
    }

    /** Answers that come after this are dropped. */
    public void release() {
        view = null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onHttpResponse(HttpRequest request) {
        if (view == null) {
            return;
        }
        List<BusinessIMGroup> groups = (List<BusinessIMGroup>) request.getResponse();
        // The page's pager (list type 0) has nothing to show without a group.
        if (groups == null || (listType == 0 && groups.isEmpty())) {
            view.getIMGroupFail();
            return;
        }
        // The page advances only on a usable answer, so a failed load retries the same page. For
        // example, a view with list type 1 that receives an empty list still advances from page 1
        // to 2.
        page++;
        view.getIMGroupSuccess(groups);
    }

    @Override
    public void onHttpError(HttpRequest request) {
        if (view != null) {
            view.getIMGroupFail();
        }
    }
}
