/*
 * Loads a module's tab description from the server and, depending on its index type, hosts either
 * a news tab fragment or a community fragment as a child in content_layout. loadData runs once the
 * view exists and again from the loading view's retry button, and the reply arrives in
 * onHttpResponse or onHttpError. On success the reply also decides whether the whole tab info is
 * kept as JSON in preferences under "post_cat;egory"; both the exception path and onHttpError
 * remove that entry. The fragment's arguments must carry a ModuleUuid string before onCreate runs.
 */
package com.veldania.priritor.activeshow.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.veldania.priritor.R;
import com.veldania.priritor.activeshow.module.CommunityTabInfo;
import com.veldania.priritor.fragment.BaseTabFragment;
import com.veldania.priritor.ui.LoadingView;
import com.veldania.priritor.utils.PreferenceUtil;

import community.CommunityTabRequest;

import http.HttpRequest;
import http.RequestManager;

/**
 * 圈子、新闻tab的父级fragment
 */
public class CommunityNewTabFragment extends BaseTabFragment {

    /**
     * Read from the ModuleUuid argument in onCreate and sent as the only request parameter, so
     * every reload asks for the same module.
     */
    private String moduleUuid;

    /**
     * Created in onCreateView; loadData is only called after that, so it is set before any
     * response handler uses it.
     */
    private LoadingView loadingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must not be null here: the fragment has to be created with a Bundle
        // holding ModuleUuid.
        moduleUuid = getArguments().getString("ModuleUuid");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_community_tab, null);
        View loadingLayout = view.findViewById(R.id.community_list_loading);
        loadingView = new LoadingView(getActivity(), loadingLayout);
        // The retry button reissues the same request, and a successful retry replaces whatever
        // child fragment was shown before.
        loadingView.setLoadingListener(new LoadingView.LoadingListener() {
            @Override
            public void clickRefresh() {
                loadData();//再加载一次
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load starts only once the view exists, because the response handler puts its
        // result into this view's content_layout.
        loadData();
    }

    /**
     * 加载数据
     */
    final void loadData() {
        // The request carries id 550030 and this fragment as its callback, so the reply comes back
        // through onHttpResponse or onHttpError.
        CommunityTabRequest tabRequest = new CommunityTabRequest(550030, this);
        tabRequest.setParams(moduleUuid);
        RequestManager.getInstance().addRequest(tabRequest);
    }

    @Override
    public void onHttpResponse(HttpRequest response) {
        try {
            // If the response is some other type the cast throws, and the catch below shows the
            // network error state.
            CommunityTabInfo tabInfo = (CommunityTabInfo) response.getResponse();
            // A null body leaves the loading view as it is and neither caches nor clears the
            // stored tab info.
            if (tabInfo != null) {
                int index_type = tabInfo.getIndex_type();
                loadingView.hideLoading();
                // Type 1 gets the news fragment, which receives only the srp id and bound keyword,
                // while type 2 gets the community fragment, which receives the whole
                // CommunityTabInfo as a Serializable.
                if (index_type == 1) { //新闻页
                    CommunityAndNewsTabFragment newsTabFragment = new CommunityAndNewsTabFragment();
                    Bundle extra = new Bundle();
                    extra.putString("srp_id", tabInfo.getSrpId());
                    extra.putString("keyword", tabInfo.getBind_keyword());
                    newsTabFragment.setArguments(extra);
                    // replace on the child manager swaps out any child from an earlier load, so
                    // retries never stack fragments in content_layout.
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    transaction.replace(R.id.content_layout, newsTabFragment);
                    transaction.show(newsTabFragment);
                    transaction.commit();
                } else if (index_type == 2) { // 圈子页
                    InCommunityFragment communityFragment = new InCommunityFragment();
                    Bundle extra = new Bundle();
                    extra.putSerializable("CommunityTabInfo", tabInfo);
                    communityFragment.setArguments(extra);
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    transaction.replace(R.id.content_layout, communityFragment);
                    transaction.show(communityFragment);
                    transaction.commit();
                } else {
                    // Unknown types show the empty state, but the caching step below still runs
                    // for them.
                    loadingView.showNoData();
                }
                //缓存发帖类型数据
                if (tabInfo.getTag_all() != null) {
                    String tInfo = new Gson().toJson(tabInfo);
                    PreferenceUtil.getInstance();
                    PreferenceUtil.getInstance().put("post_cat;egory",tInfo);
                } else {
                    PreferenceUtil.getInstance();
                    PreferenceUtil.getInstance().remove("post_cat;egory");
                }
            }
        } catch (Exception ignore) {
            // Any exception while handling the reply shows the network error state and drops the
            // cached tab info.
            loadingView.showNetError();
            PreferenceUtil.getInstance();
            PreferenceUtil.getInstance().remove("post_cat;egory");
        }
    }

    @Override
    public void onHttpError(HttpRequest response) {
        super.onHttpError(response);
        // Same handling as the catch above: error view plus removal of the cached JSON.
        loadingView.showNetError();

        PreferenceUtil.getInstance();
        PreferenceUtil.getInstance().remove("post_cat;egory");
    }
}
