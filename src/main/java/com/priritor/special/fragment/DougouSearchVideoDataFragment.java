/*
 * Sends a keyword search as request 100002, one page at a time, and builds a grid from the answers
 * through a DelegateAdapter. pageIndex, hasMore and refreshState carry the paging state. A search
 * or a pull-to-refresh sets page 1, which makes the next answer replace the list; scrolling to the
 * end adds a footer and, after a delay, asks for the page that pageIndex points to. Each answer
 * removes the footer again, advances pageIndex only on a full page and shows the empty view when
 * nothing is listed. The video list is shared with the adapter and passed to the player.
 */
package com.priritor.special.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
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
import com.gctv.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priritor.special.activity.DougouPlayerActivity;
import com.priritor.special.models.DougouSubListInfo;
import com.priritor.special.views.LoadingDialog;
import com.veldania.priritor.fragment.BaseFragment;
import com.veldania.priritor.net.HttpResponse;

import app.request.VideosByCidRequest;
import http.HttpRequest;
import http.RequestManager;
import imageloader.BitmapTarget;
import recycleradapter.RefreshFooterAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The short-video search results: a two-column grid of the videos that match the keyword, 10 a
 * page, more on scrolling to the end; a video opens the player with the list.
 */
public class DougouSearchVideoDataFragment extends BaseFragment {

    /**
     * Static, so every instance and the click listener read the last keyword searched by any
     * instance.
     */
    static String keyword;

    /**
     * True only after a full page; the scroll listener reads it to decide whether to load more.
     */
    boolean hasMore;
    /**
     * The page the next loadMore asks for; each full page moves it one ahead.
     */
    int pageIndex = 1;
    /** True while the next answer starts the list anew (a new search or a refresh). */
    private boolean refreshState = true;
    /**
     * A main-thread handler for the delayed load-more and refresh tasks, so they touch the views
     * on the UI thread.
     */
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

    /**
     * Page 1 always means the next answer replaces the list; any other page means it appends.
     */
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
        refreshLayout.setOnRefreshListener(new RefreshListener(this));

        RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.rcy_data_list);
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        delegateAdapter = new DelegateAdapter(layoutManager, false);
        recyclerView.setAdapter(delegateAdapter);
        // Made here but not added yet; the scroll listener adds it when more pages exist, and each
        // answer removes it.
        footerAdapter = new FooterAdapter(this, getContext(), new LinearLayoutHelper(), R.layout.list_refresh_footer, 1);
        recyclerView.addOnScrollListener(new LoadMoreScrollListener(this));

        // Two columns with a gap of 1. The adapter holds the same list object as videos, so the
        // grid follows every change to it once notified.
        videoAdapter = new VideoListAdapter(getContext(), this, videos, new StaggeredGridLayoutHelper(2, 1));
        List<DelegateAdapter.Adapter> adapters = new LinkedList<>();
        adapters.add(videoAdapter);
        // Only the video adapter is registered at first; the footer is added after it and removed
        // again.
        delegateAdapter.setAdapters(adapters);
        return root;
    }

    /** Starts a new search for the keyword from page 1. */
    public void search(String key) {
        // Stored in the static field before the request, since loadMore and the click listener
        // read it from there.
        keyword = key;
        setCurrentPage(this, 1);
        loadMore();
    }

    /** Empties the results before a new search. */
    public void resetData() {
        // Clears only the data; the next search sets pageIndex and refreshState.
        videos.clear();
        hasMore = false;
        if (videoAdapter != null) {
            videoAdapter.notifyDataSetChanged();
        }
    }

    /** Requests page pageIndex of the current keyword. */
    void loadMore() {
        // The category is empty, so only the page and the keyword select the videos.
        VideosByCidRequest request = new VideosByCidRequest(100002, this);
        request.setCategoryPageKeyword("", pageIndex, keyword);
        RequestManager.getInstance().addRequest(request);
    }

    @Override
    public void onHttpResponse(HttpRequest request) {
        // Dismissed on every answer, and also on errors below.
        LoadingDialog.dismiss();
        HttpResponse response = (HttpResponse) request.getResponse();
        List<DougouSubListInfo> beans = new Gson().fromJson(response.getBodyString(),
                new TypeToken<List<DougouSubListInfo>>() {
                }.getType());
        // A page-1 answer replaces the list, while a later page is appended.
        if (refreshState) {
            videos.clear();
        }
        // A page shorter than PAGE_COUNT, or no list at all, is the last one. Example: a search
        // sets page 1, and a full page sets hasMore and pageIndex 2. The next scroll asks for page
        // 2; a short page 2 is appended, hasMore goes false and pageIndex stays 2.
        if (beans == null || beans.size() < DougouPlayerActivity.PAGE_COUNT) {
            hasMore = false;
        } else {
            hasMore = true;
            pageIndex++;
        }
        if (beans != null) {
            videos.addAll(beans);
        }
        // The footer is removed with each answer, and notifying the delegate redraws the grid with
        // the new list.
        delegateAdapter.removeAdapter(footerAdapter);
        delegateAdapter.notifyDataSetChanged();
        // The empty view shows only when no video is listed at all, so an empty later page keeps
        // what is already shown.
        emptyView.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onHttpError(HttpRequest request) {
        LoadingDialog.dismiss();
        // After an error no page is loaded on scroll until a new answer sets hasMore again; the
        // videos already listed are kept.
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
            // Each bind starts a new bitmap load aimed at this holder, and ThumbnailTarget shows
            // the result.
            Glide.with(context).asBitmap().load(info.getImg_url())
                    .into(new ThumbnailTarget(this, videoHolder.thumbnail, videoHolder));
            // A new listener is made on each bind, so a recycled row opens the position it now
            // shows.
            videoHolder.itemView.setOnClickListener(new OpenPlayerClickListener(this, position));
        }

        @Override
        public int getItemCount() {
            // Counts the shared list, so the count grows and shrinks with videos.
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

    static final class FooterAdapter extends recycleradapter.RefreshFooterAdapter {
        final DougouSearchVideoDataFragment fragment;

        /**
         * Always inflates list_refresh_footer with a count of 1, whatever layoutId and count are
         * passed in.
         */
        FooterAdapter(DougouSearchVideoDataFragment fragment, Context context, LayoutHelper layoutHelper, int layoutId, int count) {
            super(context, layoutHelper, R.layout.list_refresh_footer, 1);
            this.fragment = fragment;
        }

        /**
         * Binding does nothing, so the footer row shows only what its layout declares.
         */
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewholder, int i) {
        }

        @Override
        public final void bindView(recycleradapter.RefreshFooterHolder refreshfooterholder, int i) {
        }

        @Override
        public final int getItemViewType(int i) {
            // The footer has a single view type, 0.
            return 0;
        }
    }

    static final class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
        final DougouSearchVideoDataFragment fragment;

        LoadMoreScrollListener(DougouSearchVideoDataFragment fragment) {
            super();
            this.fragment = fragment;
        }

        @Override
        public final void onScrollStateChanged(RecyclerView recyclerview, int i) {
        }

        @Override
        public final void onScrolled(RecyclerView recyclerview, int i, int j) {
            if (fragment.hasMore) {
                VirtualLayoutManager layoutManager = (VirtualLayoutManager) recyclerview.getLayoutManager();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // Counts every row of the delegate, including the footer once it has been added.
                // Example: with 20 videos and no footer, last visible position 19 is at least 20 -
                // 1, so a load starts.
                int itemCount = recyclerview.getAdapter().getItemCount();
                // Fires only when the last item is visible; requiring a position above 0 keeps a
                // one-row list from loading.
                if (lastVisibleItemPosition > 0 && lastVisibleItemPosition >= itemCount - 1) {
                    if (fragment.hasMore) {
                        // Makes the next answer append rather than replace the list.
                        DougouSearchVideoDataFragment.setRefreshState(fragment, false);
                        // Removing before adding keeps the footer registered once and appends it after
                        // the other adapters.
                        fragment.delegateAdapter.removeAdapter(fragment.footerAdapter);
                        fragment.delegateAdapter.addAdapter(fragment.footerAdapter);
                        fragment.delegateAdapter.notifyDataSetChanged();
                    }
                    // loadMore asks for the page pageIndex now holds, which the last full answer
                    // already advanced.
                    fragment.handler.postDelayed(new LoadMoreTask(this), 500L);
                    return;
                }
                return;
            }
            // Once there are no more pages, the footer is taken off the list on each scroll.
            fragment.delegateAdapter.removeAdapter(fragment.footerAdapter);
        }
    }

    /**
     * Posted by the scroll listener so the next page loads after a 500 ms delay.
     */
    static final class LoadMoreTask implements Runnable {
        final LoadMoreScrollListener scrollListener;

        LoadMoreTask(LoadMoreScrollListener listener) {
            scrollListener = listener;
        }

        @Override
        public final void run() {
            // Runs on the main looper through the fragment's handler.
            this.scrollListener.fragment.loadMore();
        }
    }

    static final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        final DougouSearchVideoDataFragment fragment;

        RefreshListener(DougouSearchVideoDataFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onRefresh() {
            // Waits two seconds before reloading; the spinner stays up until the posted task stops it.
            this.fragment.handler.postDelayed(new RefreshTask(this), 2000L);
        }
    }

    static final class RefreshTask implements Runnable {
        final RefreshListener refreshListener;

        RefreshTask(RefreshListener listener) {
            refreshListener = listener;
        }

        @Override
        public final void run() {
            // Stops the spinner, then sets page 1 before loadMore so the refresh starts again from the
            // first page.
            this.refreshListener.fragment.refreshLayout.setRefreshing(false);
            DougouSearchVideoDataFragment.setCurrentPage(this.refreshListener.fragment, 1);
            this.refreshListener.fragment.loadMore();
        }
    }

    /**
     * Image-load target tied to one view holder; when the bitmap arrives it is shown in that holder's
     * thumbnail.
     */
    static final class ThumbnailTarget extends BitmapTarget {
        final DougouSearchVideoDataFragment.VideoListAdapter adapter;
        final DougouSearchVideoDataFragment.VideoListAdapter.VideoViewHolder holder;

        ThumbnailTarget(DougouSearchVideoDataFragment.VideoListAdapter adapter, ImageView imageView,
                DougouSearchVideoDataFragment.VideoListAdapter.VideoViewHolder holder) {
            super(imageView);
            this.adapter = adapter;
            this.holder = holder;
        }

        @Override
        protected final void setResource(Bitmap bitmap) {
            RoundedBitmapDrawable create = RoundedBitmapDrawableFactory.create(adapter.context.getResources(), bitmap);
            // setCircular uses half the smaller side as the radius, so the thumbnail is cropped to a
            // circle.
            create.setCircular(true);
            // Set on the holder's thumbnail, the same view that was passed to the constructor.
            holder.thumbnail.setImageDrawable(create);
        }
    }

    static final class OpenPlayerClickListener implements View.OnClickListener {
        final DougouSearchVideoDataFragment.VideoListAdapter adapter;
        final int position;

        /**
         * The position is fixed when the listener is created at bind time.
         */
        OpenPlayerClickListener(DougouSearchVideoDataFragment.VideoListAdapter adapter, int i) {
            this.adapter = adapter;
            position = i;
        }

        @Override
        public final void onClick(View view) {
            // The player gets the keyword, page index, hasMore flag and clicked position along with
            // the video data; cid is always sent empty.
            Intent intent = new Intent(this.adapter.context, DougouPlayerActivity.class);
            intent.putExtra("cid", "");
            intent.putExtra("keyword", DougouSearchVideoDataFragment.keyword);
            intent.putExtra("dougouinfo", this.adapter.dougouInfo);
            // The page index sent is the next page to ask for, not the last page shown.
            intent.putExtra("page_index", this.adapter.fragment.pageIndex);
            intent.putExtra("hasMore", this.adapter.fragment.hasMore);
            intent.putExtra("play_position", this.position);
            this.adapter.context.startActivity(intent);
        }
    }
}
