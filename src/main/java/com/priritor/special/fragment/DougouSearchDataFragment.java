/*
 * Shows keyword search results for goods in a two-column staggered grid and lets the user pick up
 * to 10 of them. search() resets to page 1 and calls loadData, which sends a SearchGoodsRequest.
 * The result comes back through onHttpResponse, which replaces the list on page 1 and appends on
 * later pages, and which sets hasMore and the next page number from the size of the page.
 * Scrolling to the last item while hasMore is set shows a footer and posts the next load after 500
 * ms. Each item's selection lives on its bean and is collected by getSelectedGoods when the commit
 * button fires the callback.
 */
package com.priritor.special.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.layout.StaggeredGridLayoutHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.gctv.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priritor.special.models.DougouSelfGoodsInfo;
import com.priritor.special.views.LoadingDialog;
import com.veldania.priritor.fragment.BaseFragment;
import com.veldania.priritor.net.HttpResponse;
import com.veldania.priritor.utils.NetworkUtil;

import app.request.SearchGoodsRequest;

import recycleradapter.RefreshFooterAdapter;
import recycleradapter.RefreshFooterHolder;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import http.RequestManager;
import http.HttpRequest;

public class DougouSearchDataFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private String keyword;
    /**
     * Page number for the next request. search and pull-to-refresh reset it to 1, and
     * onHttpResponse advances it only when a full page arrives.
     */
    private int currentPage=1;

    Handler handler;
    /**
     * Set by onHttpResponse: true when the last page held 10 or more goods.
     */
    boolean hasMore;
    /**
     * True from the moment a page load is posted until its response or error arrives.
     */
    boolean loading;

    DelegateAdapter delegateAdapter;
    RefreshFooterAdapter footerAdapter;
    SwipeRefreshLayout refreshLayout;

    private GoodsAdapter goodsAdapter;
    /**
     * onCreateView hands this same list instance to goodsAdapter, so clearing or adding here
     * changes what the grid shows once notifyDataSetChanged is called.
     */
    private ArrayList<DougouSelfGoodsInfo.GoodListBean> goodsList=new ArrayList<>();
    private LinearLayout emptyView;
    private Button commitButton;
    GoodsSelectCallback callback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root=inflater.inflate(R.layout.fragment_dougou_search_data,container,false);

        // Bound to the main looper so the delayed page loads and the refresh reset run on the UI
        // thread.
        handler=new Handler(Looper.getMainLooper());


        recyclerView=(RecyclerView)root.findViewById(R.id.rcy_data_list);
        emptyView=(LinearLayout) root.findViewById(R.id.ll_no_data);
        refreshLayout=(SwipeRefreshLayout)root.findViewById(R.id.swipe_container);
        refreshLayout.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.RED, Color.YELLOW, Color.BLUE);
        // Pull-to-refresh starts disabled, so the refresh listener below only runs if the layout
        // is enabled again.
        refreshLayout.setEnabled(false);

        // Two columns with a gap of 1 between cells; this becomes the layout helper of
        // goodsAdapter.
        StaggeredGridLayoutHelper p=new StaggeredGridLayoutHelper(2,1);
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // init DelegateAdapter
        delegateAdapter = new DelegateAdapter(layoutManager, false);
        recyclerView.setAdapter(delegateAdapter);

        // create a list of adapters, to render the RecyclerView
        List<DelegateAdapter.Adapter> adapters = new LinkedList<>();

        // the footer only shows its static layout
        footerAdapter = new RefreshFooterAdapter(getContext(), new LinearLayoutHelper(), R.layout.list_refresh_footer, 1) {
            @Override
            public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public final void bindView(RefreshFooterHolder holder, int position) {
            }

            @Override
            public final int getItemViewType(int position) {
                return 0;
            }
        };
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrollStateChanged(RecyclerView r, int newState) {
            }

            @Override
            public final void onScrolled(RecyclerView r, int dx, int dy) {
                if (hasMore){
                    // Runs on every scroll event, not once per arrival at the bottom; the loading
                    // flag keeps it to one pending load at a time.
                    int lastVisibleItem = ((VirtualLayoutManager) r.getLayoutManager()).findLastVisibleItemPosition();
                    int totalItemCount = r.getAdapter().getItemCount();
                    // With 10 goods and no footer the count is 10, so showing position 9 starts a
                    // load. Requiring position > 0 means a list where only the first cell (or
                    // nothing, -1) is visible does not trigger one.
                    if (lastVisibleItem>0 && lastVisibleItem >= totalItemCount - 1 && !loading) {
                        loading = true;
                        if (hasMore){
                            // Removing before adding keeps only one footer and puts it after the
                            // goods adapter, at the end of the list.
                            delegateAdapter.removeAdapter(footerAdapter);
                            delegateAdapter.addAdapter(footerAdapter);
                            delegateAdapter.notifyDataSetChanged();
                        }
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadData();
                            }
                        }, 500);


                    }
                }else {
                    // Once the last page has arrived, each scroll event takes the footer out
                    // again.
                    delegateAdapter.removeAdapter(footerAdapter);
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                // After 2 s the spinner stops and page 1 is requested, so onHttpResponse replaces
                // the list rather than appending to it.
                handler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        refreshLayout.setRefreshing(false);
                        currentPage = 1;
                        loadData();
                    }
                }, 2000);
            }
        });
        goodsAdapter = new GoodsAdapter(getContext(), p);
        if (goodsList!=null){
            // Sharing the list means onHttpResponse and clearGoods only need to notify the
            // adapter.
            goodsAdapter.goods = goodsList;
        }



        adapters.add(goodsAdapter);

        // set adapters to the main DelegateAdapter;
        delegateAdapter.setAdapters(adapters);

        commitButton = (Button) root.findViewById(R.id.btn_ok_commit);
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setCallback must have been called before the user presses this button; the
                // button only becomes visible after a response with goods.
                callback.selectGoods();
            }
        });

        return root;
    }

    public void setCallback(GoodsSelectCallback callback){
        this.callback = callback;
    }

    public void search(String key){
        // Page 1 makes onHttpResponse clear the previous keyword's results before adding the new
        // ones.
        currentPage=1;
        keyword=key;
        loadData();
    }

    void loadData(){
        // Offline, no request is sent and the list stays as it is; clearing loading lets a later
        // scroll to the bottom try again.
        if (NetworkUtil.isNetworkAvailable()){
            emptyView.setVisibility(View.GONE);
            SearchGoodsRequest request = new SearchGoodsRequest(getContext(),100004, this);
            request.setSearch(currentPage, keyword);
            RequestManager.getInstance().addRequest(request);
        } else {
            loading = false;
        }
    }

    /**
     * Empties the shared list. currentPage, hasMore and keyword are left unchanged.
     */
    public void clearGoods(){
        goodsList.clear();
        goodsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onHttpResponse(HttpRequest response) {
        super.onHttpResponse(response);
        LoadingDialog.dismiss();
        // Cleared before parsing, so the next scroll can load even if this response yields few
        // goods.
        loading = false;
        HttpResponse resp = (HttpResponse) response.getResponse();
        DougouSelfGoodsInfo info = new Gson().fromJson(resp.getBody(),new TypeToken<DougouSelfGoodsInfo>(){}.getType());
        // Page 1 replaces the list; any later page is appended after what is already shown.
        if (currentPage==1){
            goodsList.clear();
        }
        // Fewer than 10 goods marks the last page. For example, 10 goods on page 1 sets hasMore
        // and moves currentPage to 2; 4 goods on page 2 clears hasMore and leaves currentPage at
        // 2.
        if (info.getGoodList().size()<10){
            hasMore=false;
        }else {
            hasMore=true;
            currentPage++;
        }
        goodsList.addAll(info.getGoodList());
        goodsAdapter.notifyDataSetChanged();
        // The commit button is shown only when there is something to pick; otherwise the empty
        // view replaces it.
        if (goodsList.size()>0){
            commitButton.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }else{
            commitButton.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onHttpError(HttpRequest request) {
        super.onHttpError(request);
        // The list and currentPage are untouched, so the next scroll to the bottom asks for the
        // same page again.
        LoadingDialog.dismiss();
        loading = false;
    }

    public ArrayList<DougouSelfGoodsInfo.GoodListBean> getSelectedGoods(){
        return goodsAdapter.getSelectedGoods();
    }

    public interface GoodsSelectCallback{
        void selectGoods();
    }

    /**
     * Renders the goods list under the given layout helper. Selection is kept on each bean's
     * select flag, and selectedGoods is a list rebuilt from those flags by getSelectedGoods.
     */
    final static class GoodsAdapter extends DelegateAdapter.Adapter {
        int screenWidth;
        private LayoutHelper layoutHelper;
        private VirtualLayoutManager.LayoutParams itemLayoutParams;
        Context context;
        private ArrayList<DougouSelfGoodsInfo.GoodListBean> goods=new ArrayList<>();
        ArrayList<DougouSelfGoodsInfo.GoodListBean> selectedGoods = new ArrayList<>();

        public GoodsAdapter(Context context, LayoutHelper layoutHelper) {
            // The default 300 px height is only stored; onBindViewHolder sets each cell's own
            // height.
            this(context, layoutHelper, new VirtualLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        }

        public GoodsAdapter(Context context,LayoutHelper layoutHelper, VirtualLayoutManager.LayoutParams layoutParams) {
            this.context=context;
            this.layoutHelper = layoutHelper;
            this.itemLayoutParams = layoutParams;
            screenWidth=context.getResources().getDisplayMetrics().widthPixels;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return layoutHelper;
        }

        @Override
        public int getItemCount() {
            return goods.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // there you could change layouts for different viewType, in this case, all the same
            View view = LayoutInflater.from(context).inflate(R.layout.item_dougou_select_product, parent, false);
            return new GoodsViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            GoodsViewHolder goodsViewHolder = (GoodsViewHolder) holder;
            // Cell height is half the screen width plus 300 px. On a screen 1080 px wide that is
            // 540 + 300 = 840 px.
            VirtualLayoutManager.LayoutParams p=new VirtualLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,screenWidth/2+300);
            goodsViewHolder.itemView.setLayoutParams(p);
        }

        @Override
        protected void onBindViewHolderWithOffset(RecyclerView.ViewHolder holder, int position, int offsetTotal) {
            final GoodsViewHolder goodsViewHolder=(GoodsViewHolder)holder;
            final DougouSelfGoodsInfo.GoodListBean bean=goods.get(position);

            Glide.with(context).asBitmap()
                    .load(bean.getThumb())
                    .apply(new RequestOptions().centerCrop().placeholder(R.drawable.default_gray))
                    .into(goodsViewHolder.photoView);
            goodsViewHolder.priceView.setText(bean.getMarketprice());
            goodsViewHolder.nameView.setText(bean.getTitle());
            // Cells are recycled, so both branches set the tag and the cover; otherwise a reused
            // cell would keep the previous bean's look.
            if(bean.isSelect()){
                goodsViewHolder.selectTagView.setBackgroundResource(R.drawable.icon_dougou_selected);
                goodsViewHolder.coverView.setVisibility(View.VISIBLE);
            }else {
                goodsViewHolder.selectTagView.setBackgroundResource(R.drawable.icon_dougou_select);
                goodsViewHolder.coverView.setVisibility(View.GONE);
            }
            // The fixed label is followed by the bean's sales count.
            goodsViewHolder.salesView.setText("已售"+bean.getSales());
            goodsViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Deselecting is always allowed. Selecting is refused with a toast once 10
                    // loaded goods are already selected.
                    if(bean.isSelect()){
                        bean.setSelect(false);
                        if (selectedGoods.contains(bean)){
                            selectedGoods.remove(bean);
                        }
                    }else {
                        // getSelectedGoods rebuilds selectedGoods from goods first, so only
                        // picks among the loaded goods count toward the 10.
                        if (getSelectedGoods().size()>=10){
                            Toast.makeText(context,"最多选择10个商品",Toast.LENGTH_SHORT).show();
                        }else {
                            bean.setSelect(true);
                            if (!selectedGoods.contains(bean)){
                                selectedGoods.add(bean);
                            }
                        }
                    }
                    // Only this cell is redrawn from the bean's new flag; the adapter is not
                    // notified.
                    if(bean.isSelect()){
                        goodsViewHolder.selectTagView.setBackgroundResource(R.drawable.icon_dougou_selected);
                        goodsViewHolder.coverView.setVisibility(View.VISIBLE);
                    }else {
                        goodsViewHolder.selectTagView.setBackgroundResource(R.drawable.icon_dougou_select);
                        goodsViewHolder.coverView.setVisibility(View.GONE);
                    }
                }
            });
        }

        /**
         * Walks goods in display order, so the result follows list order and holds only beans
         * still in goods.
         */
        public ArrayList<DougouSelfGoodsInfo.GoodListBean> getSelectedGoods(){
            selectedGoods.clear();
            for (DougouSelfGoodsInfo.GoodListBean bean:goods){
                if (bean.isSelect()){
                    selectedGoods.add(bean);
                }
            }
            return selectedGoods;
        }

        /**
         * Looks each child view up once, when the cell is created, for reuse on every bind.
         */
        final static class GoodsViewHolder extends RecyclerView.ViewHolder {
            ImageView photoView;
            ImageView selectTagView;
            TextView nameView;
            TextView priceView;
            TextView salesView;
            ImageView coverView;

            public GoodsViewHolder(View itemView) {
                super(itemView);
                photoView =(ImageView)itemView.findViewById(R.id.iv_product_photo);
                selectTagView = (ImageView) itemView.findViewById(R.id.iv_select_tag);
                nameView = (TextView) itemView.findViewById(R.id.tv_product_name);
                priceView=(TextView)itemView.findViewById(R.id.tv_price);
                salesView=(TextView)itemView.findViewById(R.id.tv_sales);
                coverView=(ImageView)itemView.findViewById(R.id.iv_product_photo_cover);
            }
        }
    }
}
