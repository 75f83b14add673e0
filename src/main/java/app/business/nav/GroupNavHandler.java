/*
 * Loads a group's detail over HTTP and turns it into a clickable navigation bar. loadGroupDetail
 * queues request 35001 with this handler as listener. onHttpResponse parses the reply into
 * groupDetail, caches members, puts a home entry first, installs a ChannelAdapter that reports
 * clicks back here, then updates orgAlias and isAdmin and reports the group's binding state
 * through ChatStateListener.isBindSns. onNavItemClick routes each tapped item by its nav type to
 * an activity or web page, and it reads the state that the response sets.
 */
package app.business.nav;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.priritor.business.activity.BusinessCommunityActivity;
import com.priritor.business.models.BusinessChannelBean;
import com.priritor.business.models.SNSGroupDetailBean;
import com.priritor.platform.activity.TopicListActivity;
import com.priritor.special.activity.DougouPlayerActivity;
import com.tuita.sdk.PlatformInfo;
import com.veldania.priritor.i1898.activity.CommunityGalleryActivity;
import com.veldania.priritor.im.services.ImService;
import com.veldania.priritor.im.util.ChatStateListener;
import com.veldania.priritor.live.activity.LiveNewListActivity;
import com.veldania.priritor.net.HttpResponse;
import com.veldania.priritor.utils.AppNavigator;

import adapter.ChannelAdapter;

import request.GroupDetailRequest;

import java.util.ArrayList;

import http.HttpRequest;
import http.HttpResponseListener;
import http.RequestManager;

/**
 * 导航栏单击处理
 */
public final class GroupNavHandler implements ChannelAdapter.OnItemClickListener, HttpResponseListener {

    /**
     * Receives the adapter only once the detail response has arrived.
     */
    private RecyclerView recyclerView;
    private ChannelAdapter channelAdapter;
    private Context context;
    /**
     * Sent with the request. When the group is an org group, the response replaces it with the
     * group's own alias, which later clicks then use.
     */
    private String orgAlias;
    private long groupId;
    /**
     * Null until the 35001 response is parsed.
     */
    private SNSGroupDetailBean groupDetail;
    // true 是管理员权限
    boolean isAdmin = false;
    private ChatStateListener view;
    /**
     * When true, the home item finishes the hosting screen instead of opening a new one, so
     * context must then be an Activity.
     */
    private boolean fromBusinessPage;

    public GroupNavHandler(Context pContext,
                           ChatStateListener view, RecyclerView mRecyclerView,
                           long group_id, boolean from_business_page, String mOrg_alias) {
        context = pContext;
        this.view = view;
        recyclerView = mRecyclerView;
        groupId = group_id;
        orgAlias = mOrg_alias;
        fromBusinessPage = from_business_page;
    }

    public void loadGroupDetail() {
        // onHttpResponse switches on this id, so the two values must match.
        GroupDetailRequest request = new GroupDetailRequest(35001, this);
        request.setParams(groupId + "", orgAlias);
        RequestManager.getInstance().addRequest(request);
    }

    @Override
    public void onNavItemClick(View view, BusinessChannelBean data) {
        Log.i("life", "url==" + data.getNav_url());
        String nav_type = data.getNav_type();
        switch (nav_type) {

            // Starts the player with an empty cid, the admin flag and the current org alias.
            case "18":
                Intent intent18 = new Intent(context, DougouPlayerActivity.class);
                intent18.putExtra("cid", "");
                intent18.putExtra("DELETE", isAdmin);
                intent18.putExtra("org_alias", orgAlias);
                context.startActivity(intent18);
                break;
            case "17":
                // 相册
                CommunityGalleryActivity.invoke(context, groupDetail.getGroupinfo().getOrg_alias());
                break;
            // "0" is the nav type of the home entry that onHttpResponse puts first.
            case "0":

                if (fromBusinessPage) {
                    ((Activity) context).finish();
                } else {
                    if (groupDetail != null)
                        BusinessCommunityActivity.invoke(context, "", "", "", groupDetail.getGroupinfo().getOrg_alias());
                }
                break;
            case "9":
                Intent tucao = new Intent(context, TopicListActivity.class);
                // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                // non-Activity context.
                if (!(context instanceof Activity)) {
                    tucao.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(tucao);
                break;
            case "2":
                // 直播
                PlatformInfo.currentOrgAlias = this.orgAlias;
                LiveNewListActivity.invoke(context,this.orgAlias);
                break;
            // Any other type opens nav_url as a web page. For example, type "1" named "商城" gives
            // isModal true and isNotMall false, while type "5" named "新闻" gives false and true.
            default:
                boolean isModal = "1".equals(nav_type);
                boolean isNotMall = !"商城".equals(data.getNav_name());
                // 导航用到的都是interactWeb
                AppNavigator.openUrl(context, data.getNav_url(), data.getNav_name(), "interactWeb", orgAlias, isModal, isNotMall);
                break;
        }
    }

    @Override
    public void onHttpStart(HttpRequest request) {
    }

    @Override
    public void onHttpResponse(HttpRequest request) {
        // Casts the response to HttpResponse.
        HttpResponse response = (HttpResponse) request.getResponse();
        switch (request.getRequestId()) {
            case 35001:
                JsonObject body = response.getBody();
                Gson mGson = new Gson();
                // Gson maps the JSON body fields onto the bean.
                groupDetail = mGson.fromJson(body, SNSGroupDetailBean.class);
                // Members are cached in ImService under groupId only when the response includes
                // them.
                if (groupDetail.getMembers() != null) {
                    ImService.getInstance().saveGroupMembers(groupId, groupDetail.getMembers());
                }
                ArrayList<BusinessChannelBean> navlist = groupDetail.getNavlist();
                channelAdapter = new ChannelAdapter(context, "IMCHATADAPTER");
                // Builds a home entry with nav type "0" so that a click on it goes through case
                // "0".
                BusinessChannelBean bean = new BusinessChannelBean();
                bean.setNav_name("首页");
                bean.setNav_type_name("0");
                bean.setNav_type("0");
                bean.setIcon("http://img.example/icons/120/home.png");
                //navlist 将"首页放在第0项"
                navlist.add(0, bean);
                channelAdapter.setData(navlist);
                channelAdapter.setOnItemClickListener(this);
                recyclerView.setAdapter(channelAdapter);
                if (groupDetail.getIsOrgImgroup().equals("1")) {
                    SNSGroupDetailBean.GroupInfo groupInfo = groupDetail.getGroupinfo();
                    // Overwrites orgAlias so that later clicks use the group's own alias.
                    orgAlias = groupInfo.getOrg_alias();
                    try {
                        // Roles 1, 2 and 3 count as admin. For example, "2" gives true and "5"
                        // gives false. A non-numeric role such as "abc" only prints the stack
                        // trace and leaves isAdmin as it was.
                        int i = Integer.parseInt(groupInfo.getRole());
                        if (i == 1 || i == 2 || i == 3) {
                            isAdmin = true;
                        } else {
                            isAdmin = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 1 marks an org group and passes its settings; otherwise 0 is passed with
                    // empty strings.
                    view.isBindSns(1, groupInfo.getOpen_invite(),
                            groupInfo.getOpen_check(), groupInfo.getEntry_condtion(),
                            groupInfo.getOrg_alias(), groupInfo.getOrg_name(), groupInfo.getRole());
                } else {
                    view.isBindSns(0, "", "", "", "", "", "");
                }
                break;
        }
    }

    @Override
    public void onHttpError(HttpRequest request) {
    }

}
