/*
 * Lets the user pick up to 10 goods from a paged two-column grid and returns them as the
 * "select_goods" extra. requestGoods sends the current page. onHttpResponse parses the JSON body
 * with Gson, replaces the list on page 1 and appends on later pages. A full page of 10 sets
 * hasMore and advances the page, and the scroll listener then fetches the next page near the end
 * while showing a footer. The search button opens another activity with request code 200, and its
 * selection is passed straight back as this screen's result.
 */
package com.priritor.special.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import com.priritor.special.activity.BaseAppCompat.BaseAppCompatActivity;
import com.priritor.special.activity.BaseAppCompat.StatusBarHelper;
import com.priritor.special.models.DougouSelfGoodsInfo;
import com.veldania.priritor.net.HttpResponse;
import com.veldania.priritor.utils.NetworkUtil;

import app.request.LiveGoodsRequest;

import recycleradapter.RefreshFooterAdapter;
import recycleradapter.RefreshFooterHolder;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import http.HttpRequest;
import http.RequestManager;

/**
 * 选择商品
 */

public class DougouSelectProductActivity extends BaseAppCompatActivity {
    private ImageView searchIcon;
    private LinearLayout exceptionTipLayout;
    private TextView tipText;
    private TextView shopTipText;
    private Button commitButton;
    /**
     * page is the next page to request, starting at 1. hasMore is true only after a full page
     * arrives. latestGoodsRequest marks the single request whose response is handled.
     */
    int page = 1;
    boolean hasMore;
    private Object latestGoodsRequest;
    /**
     * The adapter is given this same list object below, so changes to it here change the rows the
     * adapter shows.
     */
    private ArrayList<DougouSelfGoodsInfo.GoodListBean> goodsList = new ArrayList<>();
    Handler handler;
    private RecyclerView productList;

    SwipeRefreshLayout refreshLayout;
    ProductAdapter productAdapter;
    DelegateAdapter delegateAdapter;
    RefreshFooterAdapter footerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dougou_select_product);
        setWindowImmersiveState();
        int statusBarHeight = StatusBarHelper.getStatusBarHeight(this);
        View viewById = findViewById(R.id.state_bar);
        viewById.setVisibility(View.VISIBLE);
        viewById.setBackgroundResource(R.color.white);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewById.getLayoutParams();
        params.height = statusBarHeight;
        viewById.setLayoutParams(params);
        TextView tv= (TextView) findViewById(R.id.activity_bar_title);
        tv.setText("关联商品");
        findViewById(R.id.ll_right_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_right_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(DougouSelectProductActivity.this,DougouSearchShortVActivity.class);
                // Request code 200 is matched in onActivityResult, which forwards the search
                // screen's selection.
                startActivityForResult(intent, 200);

            }
        });

        exceptionTipLayout = (LinearLayout) findViewById(R.id.ll_exception_tip);
        tipText = (TextView) findViewById(R.id.tv_tip);
        shopTipText = (TextView) findViewById(R.id.tv_shop_tip);
        commitButton = (Button) findViewById(R.id.btn_ok_commit);
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent();
                // The selection is rebuilt from each item's select flag when the user confirms.
                intent.putExtra("select_goods", productAdapter.getSelectedGoods());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        searchIcon = (ImageView) findViewById(R.id.iv_right_btn);
        searchIcon.setImageResource(R.drawable.sub_search_icon);
        findViewById(R.id.btn_right).setVisibility(View.GONE);


        handler = new Handler(Looper.getMainLooper());
        productList = (RecyclerView) findViewById(R.id.rcy_product_list);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        refreshLayout.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.RED, Color.YELLOW, Color.BLUE);

        // Two columns with a gap of 1 between them.
        StaggeredGridLayoutHelper staggeredGridLayoutHelper = new StaggeredGridLayoutHelper(2, 1);
        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(this);
        productList.setLayoutManager(virtualLayoutManager);
        delegateAdapter = new DelegateAdapter(virtualLayoutManager, false);
        productList.setAdapter(delegateAdapter);

        List<DelegateAdapter.Adapter> adapters = new LinkedList<>();
        // A one-item footer with the list_refresh_footer layout that binds no data; it is added
        // and removed to show that loading is in progress.
        footerAdapter=new RefreshFooterAdapter(this, new LinearLayoutHelper(), R.layout.list_refresh_footer, 1) {
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            }

            @Override
            public void bindView(RefreshFooterHolder holder, int position) {

            }

            @Override
            public int getItemViewType(int position) {
                return 0;
            }
        };
        RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // When more pages exist and the last visible position is the last item of the
                // whole adapter, the footer is re-added at the end and the next page is requested.
                // For example, with 10 goods, last position 9 >= 10 - 1 triggers it. Because
                // requestGoods clears hasMore at once, later scroll events do not request again
                // until a response arrives.
                if (hasMore) {
                    VirtualLayoutManager layoutManager = (VirtualLayoutManager) recyclerView.getLayoutManager();
                    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                    int totalItemCount = recyclerView.getAdapter().getItemCount();
                    // Position 0 never triggers a load, so a list with a single row does not page.
                    if (lastVisibleItemPosition > 0 && lastVisibleItemPosition >= totalItemCount - 1) {
                        if (hasMore) {
                            delegateAdapter.removeAdapter(footerAdapter);
                            delegateAdapter.addAdapter(footerAdapter);
                            delegateAdapter.notifyDataSetChanged();
                        }
                        requestGoods();
                    }
                } else {
                    // With no further pages, the footer is removed on every scroll event.
                    delegateAdapter.removeAdapter(footerAdapter);
                }
            }
        };
        productList.addOnScrollListener(onScrollListener);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After a 2000 ms delay the spinner stops and page 1 is requested; the page-1
                // response then clears the list and the selection.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                        page = 1;
                        requestGoods();
                    }
                }, 2000);
            }
        });
        productAdapter = new ProductAdapter(this, staggeredGridLayoutHelper);
        if (goodsList != null) {
            productAdapter.goods = goodsList;
        }
        adapters.add(productAdapter);
        delegateAdapter.setAdapters(adapters);
        requestGoods();

        initTitleBar(R.id.rl_login_titlebar);
        initTitleText(R.id.activity_bar_title);

    }

    /**
     * Shows the exception tip over the list. type 1 uses the no-product text and any other type
     * uses the no-shop text, with the shop URL or "" filled in.
     */
    private void showTip(int type, String shopUrl) {
        exceptionTipLayout.setVisibility(View.VISIBLE);
        // The empty click listener makes the tip layout consume taps, so they do not reach the
        // views beneath it.
        exceptionTipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        tipText.setVisibility(View.GONE);
        if (type == 1) {
            if (!TextUtils.isEmpty(shopUrl)) {
                shopTipText.setText(getString(R.string.tip_shop_no_product, shopUrl));
            } else {
                shopTipText.setText(getString(R.string.tip_shop_no_product, ""));
            }
        } else {
            if (!TextUtils.isEmpty(shopUrl)) {
                shopTipText.setText(getString(R.string.tip_shop_no, shopUrl));
            } else {
                shopTipText.setText(getString(R.string.tip_shop_no, ""));
            }
        }
    }
    public static final int PAGE_COUNT = 10;
    final void requestGoods() {
        // Without network the request is skipped only when hasMore is false; while online it goes
        // ahead even when hasMore is false, which is what the first load and refresh rely on.
        if (!hasMore && !NetworkUtil.isNetworkAvailable()) {
            return;
        }
        // hasMore stays false while a request is in flight, which stops the scroll listener from
        // sending duplicates.
        hasMore = false;
        LiveGoodsRequest cidReq = new LiveGoodsRequest(this, 100003, this);
        cidReq.setPage(page);
        // Stored so that a response from any earlier request is ignored in onHttpResponse.
        latestGoodsRequest = cidReq;
        RequestManager.getInstance().addRequest(cidReq);
    }

    @Override
    public void onHttpResponse(HttpRequest _request) {
        super.onHttpResponse(_request);
        if (_request != latestGoodsRequest) {
            return;
        }
        HttpResponse response = (HttpResponse) _request.getResponse();
        DougouSelfGoodsInfo bean = new Gson().fromJson(response.getBody(), new TypeToken<DougouSelfGoodsInfo>() {
        }.getType());
        // A page-1 response replaces everything, including the previous selection.
        if (page == 1) {
            goodsList.clear();
            productAdapter.selectedGoods.clear();
        }
        // A merchant with no goods on this page sees the tip only if the list is still empty, so
        // an empty later page keeps the rows already loaded.
        if (bean.getIsmerch() == 1) {
            if (bean.getGoodList() == null || bean.getGoodList().size() == 0) {
                String merch_url = bean.getMerchUrl();
                if (goodsList.isEmpty()) {
                    showTip(1, merch_url);
                }
            }else {
                exceptionTipLayout.setVisibility(View.GONE);
                tipText.setVisibility(View.VISIBLE);
                goodsList.addAll(bean.getGoodList());
            }
            
            
        } else {
            // Any ismerch value other than 1 shows the no-shop tip, and the rows already loaded
            // are kept.
            String merch_url = bean.getMerchUrl();
            showTip(0, merch_url);
        }
        productAdapter.notifyDataSetChanged();
        // A full page advances paging. For example, 10 items on page 1 set page 2 and hasMore; 7
        // items or a null list end paging.
        if (bean.getGoodList() == null || bean.getGoodList().size() < PAGE_COUNT) {
            hasMore = false;
        } else {
            page++;
            hasMore = true;
        }
    }

    @Override
    public void onHttpError(HttpRequest _request) {
        super.onHttpError(_request);
        // After an error the scroll listener stops requesting pages, but pull-to-refresh can still
        // reload page 1.
        hasMore = false;
        productAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressClick(View v) {
        super.onBackPressClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a non-null result from request 200 is forwarded unchanged as this screen's result
        // before it closes; a null result leaves the picker open.
        if (data!=null){
            if (requestCode==200){
                ArrayList<DougouSelfGoodsInfo.GoodListBean> select_goods  = (ArrayList<DougouSelfGoodsInfo.GoodListBean>) data.getSerializableExtra("select_goods");
                Intent intent =new Intent();
                intent.putExtra("select_goods", select_goods);
                setResult(RESULT_OK, intent);
                finish();

            }
        }


    }
    /**
     * Grid adapter for the goods. It shares the activity's goods list and tracks picked items both
     * in each bean's select flag and in selectedGoods.
     */
    static final class ProductAdapter extends DelegateAdapter.Adapter {

        private LayoutHelper layoutHelper;
        private VirtualLayoutManager.LayoutParams layoutParams;
        Context context;
        int screenWidth;
        /**
         * Capped at 10 by the click handler; it is cleared on a page-1 reload and rebuilt by
         * getSelectedGoods.
         */
        ArrayList<DougouSelfGoodsInfo.GoodListBean> selectedGoods = new ArrayList<>();

        public ProductAdapter(Context context, LayoutHelper layoutHelper, VirtualLayoutManager.LayoutParams layoutParams) {
            this.context = context;
            this.layoutHelper = layoutHelper;
            this.layoutParams = layoutParams;
            screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        }

        public ProductAdapter(Context context, LayoutHelper layoutHelper) {
            // The default params are full width and 300 px tall.
            this(context, layoutHelper, new VirtualLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return layoutHelper;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ProductViewHolder viewHolder = (ProductViewHolder) holder;
            // This sets each item's height to half the screen width plus 300 px, for example 1080
            // / 2 + 300 = 840 px on a 1080 px wide screen.
            VirtualLayoutManager.LayoutParams params = new VirtualLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth / 2 + 300);
            viewHolder.itemView.setLayoutParams(params);

        }

        @Override
        protected void onBindViewHolderWithOffset(RecyclerView.ViewHolder holder, int position, int offsetTotal) {
            final ProductViewHolder viewHolder = (ProductViewHolder) holder;
            // The row's image, price, name and sales are filled from the bean, and the bean's
            // select flag sets the icon and cover.
            final DougouSelfGoodsInfo.GoodListBean bean = goods.get(position);
            Glide.with(context).asBitmap().load(bean.getThumb()).apply(new RequestOptions().centerCrop()
                    .placeholder(R.drawable.default_gray)).into(viewHolder.photo);
            viewHolder.priceText.setText(bean.getMarketprice());
            viewHolder.nameText.setText(bean.getTitle());
            if (bean.isSelect()) {
                viewHolder.selectIcon.setBackgroundResource(R.drawable.icon_dougou_selected);
                viewHolder.coverView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.selectIcon.setBackgroundResource(R.drawable.icon_dougou_select);
                viewHolder.coverView.setVisibility(View.GONE);
            }
            viewHolder.salesText.setText("已售" + bean.getSales());
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping deselects a picked item. Tapping an unpicked item selects it unless
                    // 10 are already chosen, in which case a toast is shown and nothing changes.
                    if (bean.isSelect()) {
                        bean.setSelect(false);
                        if (selectedGoods.contains(bean)) {
                            selectedGoods.remove(bean);
                        }
                    } else {
                        if (selectedGoods.size() == 10) {
                            Toast.makeText(context, "最多选择10个商品", Toast.LENGTH_SHORT).show();
                        } else {
                            bean.setSelect(true);
                            if (!selectedGoods.contains(bean)) {
                                selectedGoods.add(bean);
                            }
                        }
                    }
                    // The icon and cover are redrawn from the bean's final state, so a tap refused
                    // by the limit leaves them unchanged.
                    if (bean.isSelect()) {
                        viewHolder.selectIcon.setBackgroundResource(R.drawable.icon_dougou_selected);
                        viewHolder.coverView.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.selectIcon.setBackgroundResource(R.drawable.icon_dougou_select);
                        viewHolder.coverView.setVisibility(View.GONE);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return goods.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_dougou_select_product, parent, false);
            return new ProductViewHolder(view);
        }

        /**
         * The default empty list is replaced by the activity's goodsList right after construction.
         */
        private ArrayList<DougouSelfGoodsInfo.GoodListBean> goods = new ArrayList<>();

        public ArrayList<DougouSelfGoodsInfo.GoodListBean> getSelectedGoods() {
            // Rebuilds the selection from the select flags in list order and returns the adapter's
            // own selectedGoods list object rather than a new list.
            selectedGoods.clear();
            for (DougouSelfGoodsInfo.GoodListBean bean : goods) {
                if (bean.isSelect()) {
                    selectedGoods.add(bean);
                }
            }
            return selectedGoods;
        }

        /**
         * Holds the row's views, which are looked up once when the holder is created.
         */
        static final class ProductViewHolder extends RecyclerView.ViewHolder {
            ImageView photo, selectIcon,coverView;
            TextView nameText, priceText, salesText;

            public ProductViewHolder(View itemView) {
                super(itemView);
                photo = (ImageView) itemView.findViewById(R.id.iv_product_photo);
                selectIcon = (ImageView) itemView.findViewById(R.id.iv_select_tag);
                nameText = (TextView) itemView.findViewById(R.id.tv_product_name);
                priceText = (TextView) itemView.findViewById(R.id.tv_price);
                salesText = (TextView) itemView.findViewById(R.id.tv_sales);
                coverView = (ImageView) itemView.findViewById(R.id.iv_product_photo_cover);
            }
        }
    }

}
