package com.priritor.special.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.layout.StaggeredGridLayoutHelper;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gctv.R;
import com.priritor.special.models.DougouSubListInfo;
import com.priritor.special.views.LoadingDialog;
import com.veldania.priritor.fragment.BaseFragment;
import com.veldania.priritor.net.HttpResponse;

import app.request.VideosByCidRequest;
import http.HttpRequest;
import http.RequestManager;
import recycleradapter.RefreshFooterAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The short-video search results: a two-column grid of the videos that match the keyword, 10 a
 * page, more on scrolling to the end; a video opens the player with the list.
 */
public class DougouSearchVideoDataFragment extends BaseFragment {

    static String keyword;

    boolean hasMore;
    int pageIndex = 1;
    /** True while the next answer starts the list anew (a new search or a refresh). */
    private boolean refreshState = true;
    Handler handler;
    DelegateAdapter delegateAdapter;
    RefreshFooterAdapter footerAdapter;
    SwipeRefreshLayout refreshLayout;
    private View emptyView;
    private VideoListAdapter videoAdapter;
    private final ArrayList<DougouSubListInfo> videos = new ArrayList<>();

    static void setRefreshState(DougouSearchVideoDataFragment fragment, boolean refresh) {
        fragment.refreshState = refresh;
    }

    static void setCurrentPage(DougouSearchVideoDataFragment fragment, int page) {
        fragment.pageIndex = page;
        fragment.refreshState = page == 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_dougou_search_video, container, false);
        handler = new Handler(Looper.getMainLooper());
        emptyView = root.findViewById(R.id.ll_no_data);
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_container);
        refreshLayout.setOnRefreshListener(new DougouSearchVideoDataFragment$3(this));

        RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.rcy_data_list);
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        delegateAdapter = new DelegateAdapter(layoutManager, false);
        recyclerView.setAdapter(delegateAdapter);
        footerAdapter = new DougouSearchVideoDataFragment$1(this, getContext(), new LinearLayoutHelper(), R.layout.list_refresh_footer, 1);
        recyclerView.addOnScrollListener(new DougouSearchVideoDataFragment$2(this));

        videoAdapter = new VideoListAdapter(getContext(), this, videos, new StaggeredGridLayoutHelper(2, 1));
        List<DelegateAdapter.Adapter> adapters = new LinkedList<>();
        adapters.add(videoAdapter);
        delegateAdapter.setAdapters(adapters);
        return root;
    }

    /** Starts a new search for the keyword from page 1. */
    public void search(String key) {
        keyword = key;
        setCurrentPage(this, 1);
        loadMore();
    }

    /** Empties the results before a new search. */
    public void resetData() {
        videos.clear();
        hasMore = false;
        if (videoAdapter != null) {
            videoAdapter.notifyDataSetChanged();
        }
    }

    /** Requests page pageIndex of the current keyword. */
    void loadMore() {
        VideosByCidRequest request = new VideosByCidRequest(100002, this);
        request.setCategoryPageKeyword("", pageIndex, keyword);
        RequestManager.getInstance().addRequest(request);
    }

    @Override
    public void onHttpResponse(HttpRequest request) {
        LoadingDialog.dismiss();
        HttpResponse response = (HttpResponse) request.getResponse();
        List<DougouSubListInfo> beans = new Gson().fromJson(response.getBodyString(),
                new TypeToken<List<DougouSubListInfo>>() {
                }.getType());
        if (refreshState) {
            videos.clear();
        }
        if (beans == null || beans.size() < 10) {
            hasMore = false;
        } else {
            hasMore = true;
            pageIndex++;
        }
        if (beans != null) {
            videos.addAll(beans);
        }
        delegateAdapter.removeAdapter(footerAdapter);
        delegateAdapter.notifyDataSetChanged();
        emptyView.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onHttpError(HttpRequest request) {
        LoadingDialog.dismiss();
        hasMore = false;
        delegateAdapter.removeAdapter(footerAdapter);
        delegateAdapter.notifyDataSetChanged();
    }

    static final class VideoListAdapter extends DelegateAdapter.Adapter {

        final Context context;
        final DougouSearchVideoDataFragment fragment;
        final ArrayList<DougouSubListInfo> dougouInfo;
        private final LayoutHelper layoutHelper;

        VideoListAdapter(Context context, DougouSearchVideoDataFragment fragment, ArrayList<DougouSubListInfo> dougouInfo, LayoutHelper layoutHelper) {
            this.context = context;
            this.fragment = fragment;
            this.dougouInfo = dougouInfo;
            this.layoutHelper = layoutHelper;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return layoutHelper;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VideoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_dougou_search_video, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            VideoViewHolder videoHolder = (VideoViewHolder) holder;
            DougouSubListInfo info = dougouInfo.get(position);
            videoHolder.title.setText(info.getTitle());
            Glide.with(context).asBitmap().load(info.getImg_url())
                    .into(new DougouSearchVideoDataFragment$VideoListAdapter$1(this, videoHolder.thumbnail, videoHolder));
            videoHolder.itemView.setOnClickListener(new DougouSearchVideoDataFragment$VideoListAdapter$2(this, position));
        }

        @Override
        public int getItemCount() {
            return dougouInfo.size();
        }

        static final class VideoViewHolder extends RecyclerView.ViewHolder {
            final ImageView thumbnail;
            final TextView title;

            VideoViewHolder(View itemView) {
                super(itemView);
                thumbnail = (ImageView) itemView.findViewById(R.id.iv_thumbnail);
                title = (TextView) itemView.findViewById(R.id.tv_title);
            }
        }
    }
}
