/*
 * Shows a shop dashboard tab made of two lists of paired statistic rows and a list of daily profit
 * entries. onCreateView wires the views, fills both statistic lists with zero-valued rows so the
 * screen has content before data arrives, then sends request 90002; refresh sends it again.
 * onHttpResponse rebuilds the rows from the first shop entry of the response, swaps in the profit
 * list and toggles the no-data label. Each row carries URLs taken from the response's URL bean,
 * and the adapters open them as web pages on tap. The "more profit" link gets its URL through a
 * view tag set in the response handler.
 */
package com.veldania.priritor.chuanglian.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priritor.special.activity.BaseAppCompat.StatusBarHelper;
import com.priritor.special.views.SpaceLineRecyleView;
import com.veldania.priritor.R;
import com.veldania.priritor.chuanglian.net.module.ChuangLianHuiMainListBean;
import com.veldania.priritor.fragment.BaseTabFragment;
import com.veldania.priritor.utils.AppNavigator;
import com.veldania.priritor.utils.PreferenceUtil;
import com.veldania.priritor.utils.UserManager;

import app.shop.request.GetShopIndexRequest;
import hd.AppUtil;

import java.util.ArrayList;
import java.util.List;

import http.HttpRequest;

public class ChuanglianHuiMainFragment extends BaseTabFragment implements View.OnClickListener {
	/**
	 * Kept so onHttpResponse can look up the no-data label after creation.
	 */
	private View				mRootView;
	private RecyclerView		mFirstRecyclerView;
	private RecyclerView		mSecondRecyclerView;
	private SpaceLineRecyleView mThirdRecyclerView;
	private TextView            mShopName;
	private TextView             mMoreProfitView;

	/**
	 * Source rows for the first list, owned by the fragment; the adapter holds its own copy, so
	 * these are cleared and refilled on each response.
	 */
	private ArrayList<ChuangLianHuiMainListBean.ItemShowListBean> mFirstDataList = new ArrayList<>();
	private ArrayList<ChuangLianHuiMainListBean.ItemShowListBean> mSecondDataList = new ArrayList<>();
	/**
	 * Read in pairs, left title then right title, one pair per row: six entries for three rows.
	 * The last entry is empty because the third row is single and shows only its left title.
	 */
	private String[] firstTitleArray = {
			"今日会员收入（元）", "累计会员收入（元）",
			"今日非会员收入（元）", "累计非会员收入（元）",
			"可提现金额（元）", "",
	};
	/**
	 * Same pairing as the first array; the short repeated entry is the right-hand title of every
	 * row.
	 */
	private String[] secondTitleArray = {
			"今日新增会员（人）", "累计",
			"今日会员佣金（元）", "累计",
			"今日赠送商城积分（个）", "累计"
	};
	/**
	 * Both statistic lists use the same adapter class, but separate instances, each with its own
	 * item copy.
	 */
	private ItemAdapter         mFirstItemAdapter;
	private ItemAdapter              mSecondItemAdapter;
	private ProfitAdapter				mProfitAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_chuanglianhui_main, container, false);
		mFirstRecyclerView = (RecyclerView) mRootView.findViewById(R.id.rcv_info_first);
		mSecondRecyclerView = (RecyclerView) mRootView.findViewById(R.id.rcv_info_sec);
		mThirdRecyclerView = (SpaceLineRecyleView) mRootView.findViewById(R.id.rcv_info_third);
		// Each list needs its own LinearLayoutManager, because a layout manager can be attached to
		// only one RecyclerView at a time.
		mFirstRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		mSecondRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		mThirdRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		mShopName = (TextView) mRootView.findViewById(R.id.tv_shop_name);
		mMoreProfitView= (TextView) mRootView.findViewById(R.id.tv_more_profit);

		// Used below to give the placeholder view the exact status bar height.
		int height = StatusBarHelper.getStatusBarHeight((Context)getActivity());

		// placeholder view sized to the status bar
		View stateView = mRootView.findViewById(R.id.state_bar);
		stateView.setBackgroundResource(R.color.transparent);
		stateView.setVisibility(View.VISIBLE);
		// The cast assumes the state_bar view sits inside a LinearLayout; any other parent type
		// makes this throw ClassCastException.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) stateView.getLayoutParams();
		params.height = height;
		stateView.setLayoutParams(params);

		// With nested scrolling off, the lists do not take scroll gestures as nested children and
		// leave scrolling to their parent.
		mFirstRecyclerView.setNestedScrollingEnabled(false);
		mSecondRecyclerView.setNestedScrollingEnabled(false);
		mThirdRecyclerView.setNestedScrollingEnabled(false);
		mFirstItemAdapter = new ItemAdapter();
		mSecondItemAdapter = new ItemAdapter();

		mFirstRecyclerView.setAdapter(mFirstItemAdapter);
		mSecondRecyclerView.setAdapter(mSecondItemAdapter);

		mProfitAdapter = new ProfitAdapter();
		mThirdRecyclerView.setAdapter(mProfitAdapter);
		// Shown from the start; only a response with at least one profit entry hides it.
		mRootView.findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);

		// A fresh bean, so the placeholder rows link to whatever URLs it holds by default until a
		// response replaces them.
		ChuangLianHuiMainListBean.ShopUrlBean shopUrlBean = new ChuangLianHuiMainListBean.ShopUrlBean();
		// Advances by two per pass: row 0 takes titles 0 and 1, row 1 takes 2 and 3, row 2 takes 4
		// and 5.
		int firstIndex = 0;
		for (int i = 0; i < 3; i++){
			ChuangLianHuiMainListBean.ItemShowListBean itemBean = new ChuangLianHuiMainListBean.ItemShowListBean();
			itemBean.setLeft_title(firstTitleArray[firstIndex++]);
			itemBean.setRight_title(firstTitleArray[firstIndex++]);
			if (i == 0){
				itemBean.setLeft_url(shopUrlBean.getMemberStatistics());
				itemBean.setRight_url(shopUrlBean.getMemberStatistics());
				itemBean.setLeft_value("0.00");
				itemBean.setRight_value("0.00");
			}else if (i == 1){
				itemBean.setLeft_url(shopUrlBean.getNomemberStatistics());
				itemBean.setRight_url(shopUrlBean.getNomemberStatistics());
				itemBean.setLeft_value("0.00");
				itemBean.setRight_value("0.00");
			}else{
				itemBean.setLeft_url(shopUrlBean.getCashout());
				itemBean.setRight_url(shopUrlBean.getCashout());
				itemBean.setLeft_value("0.00");
				// Marks the third row as single: only its left title and value are shown, so no
				// right value is set.
				itemBean.setSigle(true);
			}
			mFirstDataList.add(itemBean);
		}
		// setItems copies the list into the adapter. Later changes to mFirstDataList show only
		// after the next setItems call.
		mFirstItemAdapter.setItems(mFirstDataList);
		mFirstItemAdapter.notifyDataSetChanged();
		// Same two-per-row walk as above, over the second title array.
		int secIndex = 0;
		for (int i = 0; i < 3; i++) {
			ChuangLianHuiMainListBean.ItemShowListBean itemBean = new ChuangLianHuiMainListBean.ItemShowListBean();
			itemBean.setLeft_title(secondTitleArray[secIndex++]);
			itemBean.setRight_title(secondTitleArray[secIndex++]);
			if (i == 0){
				itemBean.setLeft_url(shopUrlBean.getNewMembers());
				itemBean.setRight_url(shopUrlBean.getNewMembers());
				// Count rows start at "0", while money rows start at "0.00".
				itemBean.setLeft_value("0");
				itemBean.setRight_value("0");
			}else if (i == 1){
				itemBean.setLeft_url(shopUrlBean.getCommissionStatistics());
				itemBean.setRight_url(shopUrlBean.getCommissionStatistics());
				itemBean.setLeft_value("0.00");
				itemBean.setRight_value("0.00");
			}else{
				itemBean.setLeft_url(shopUrlBean.getIntegralStatistics());
				itemBean.setRight_url(shopUrlBean.getIntegralStatistics());
				itemBean.setLeft_value("0");
				itemBean.setRight_value("0");
			}
			mSecondDataList.add(itemBean);
		}
		mSecondItemAdapter.setItems(mSecondDataList);
		mSecondItemAdapter.notifyDataSetChanged();
		// Sent after the placeholder rows are in place; the reply comes back through
		// onHttpResponse under id 90002.
		requestShopData();

		return mRootView;
	}

    @Override
    public final void refresh() {
        super.refresh();
        requestShopData();
    }
    private void requestShopData(){
        // The id 90002 must match the case in onHttpResponse, or the reply is never handled here.
        GetShopIndexRequest    request = new GetShopIndexRequest(90002, this);
        String priritorId = UserManager.getInstance().getUserId();
        AppUtil.getInstance();
        PreferenceUtil.getInstance();
        // Falls back to an empty shop id when none has been stored.
        String shopId = PreferenceUtil.getInstance().getString("action_chuanglian_shop_id", "");
        request.addShopParams(priritorId, shopId);
        http.RequestManager.getInstance().addRequest(request);
    }

	@Override
	public void onHttpResponse(HttpRequest httpRequest) {
		super.onHttpResponse(httpRequest);
		switch (httpRequest.getRequestId()){
			case 90002:
				ChuangLianHuiMainListBean response = (ChuangLianHuiMainListBean) httpRequest.getResponse();
				// A missing profit list becomes an empty one, so setProfits and the size check
				// below need no null checks.
				List<ChuangLianHuiMainListBean.ProfitListBean> profitListBeen = response.getProfit_list() != null ? response.getProfit_list() : new ArrayList<ChuangLianHuiMainListBean.ProfitListBean>();
				List<ChuangLianHuiMainListBean.ShopInfoBean> shopInfoBeen = response.getShop_info();
				// A missing URL bean becomes a fresh one, so the URL getters below can still be
				// called.
				ChuangLianHuiMainListBean.ShopUrlBean shopUrlBean = response.getShop_url() != null ? response.getShop_url() : new ChuangLianHuiMainListBean.ShopUrlBean();

				// Set before the shop-info check, so the "more profit" link works even when the
				// response has no shop info.
				mMoreProfitView.setOnClickListener(this);
				mMoreProfitView.setTag(R.id.tv_more_profit, shopUrlBean.getEarningsStatistics());

				// With no shop info the handler stops here, leaving the previous rows, shop name,
				// profit list and no-data label as they were.
				if (shopInfoBeen == null || shopInfoBeen.size() <= 0){
					break;
				}
				// Cleared first; otherwise each response would append, giving six rows after the
				// second reply.
				mFirstDataList.clear();
				mSecondDataList.clear();
				// Only the first shop entry is used; any further entries are ignored.
				ChuangLianHuiMainListBean.ShopInfoBean shopInfo = shopInfoBeen.get(0);
				mShopName.setText(TextUtils.isEmpty(shopInfo.getShop_name())?"":shopInfo.getShop_name());
				int index = 0;
				for (int i = 0; i < 3; i++){
					ChuangLianHuiMainListBean.ItemShowListBean itemBean = new ChuangLianHuiMainListBean.ItemShowListBean();
					itemBean.setLeft_title(firstTitleArray[index++]);
					itemBean.setRight_title(firstTitleArray[index++]);
					if (i == 0){
						itemBean.setLeft_url(shopUrlBean.getMemberStatistics());
						itemBean.setRight_url(shopUrlBean.getMemberStatistics());
						// Concatenating with an empty string turns each getter's value into the
						// text the row shows.
						itemBean.setLeft_value(shopInfo.getToday_member_income() + "");
						itemBean.setRight_value(shopInfo.getCount_member_income() + "");
					}else if (i == 1){
						itemBean.setLeft_url(shopUrlBean.getNomemberStatistics());
						itemBean.setRight_url(shopUrlBean.getNomemberStatistics());
						itemBean.setLeft_value(shopInfo.getToday_no_merber_income() + "");
						itemBean.setRight_value(shopInfo.getCount_no_member_income() + "");
					}else{
						itemBean.setLeft_url(shopUrlBean.getCashout());
						itemBean.setRight_url(shopUrlBean.getCashout());
						// The single row shows only the withdraw count, in its left value.
						itemBean.setLeft_value(shopInfo.getCount_withdraw() + "");
						itemBean.setSigle(true);
					}
					mFirstDataList.add(itemBean);
				}
				mFirstItemAdapter.setItems(mFirstDataList);
				mFirstItemAdapter.notifyDataSetChanged();
				// Reset so the second title array is read from its start.
				index = 0;
				for (int i = 0; i < 3; i++) {
					ChuangLianHuiMainListBean.ItemShowListBean itemBean = new ChuangLianHuiMainListBean.ItemShowListBean();
					itemBean.setLeft_title(secondTitleArray[index++]);
					itemBean.setRight_title(secondTitleArray[index++]);
					if (i == 0){
						itemBean.setLeft_url(shopUrlBean.getNewMembers());
						itemBean.setRight_url(shopUrlBean.getNewMembers());
						itemBean.setLeft_value(shopInfo.getToday_member_count() + "");
						itemBean.setRight_value(shopInfo.getCount_member() + "");
					}else if (i == 1){
						itemBean.setLeft_url(shopUrlBean.getCommissionStatistics());
						itemBean.setRight_url(shopUrlBean.getCommissionStatistics());
						itemBean.setLeft_value(shopInfo.getToday_member_comm() + "");
						itemBean.setRight_value(shopInfo.getCount_member_comm() + "");
					}else{
						itemBean.setLeft_url(shopUrlBean.getIntegralStatistics());
						itemBean.setRight_url(shopUrlBean.getIntegralStatistics());
						itemBean.setLeft_value(shopInfo.getToday_shop_integral() + "");
						itemBean.setRight_value(shopInfo.getCount_shop_integral() + "");
					}
					mSecondDataList.add(itemBean);
				}
				mSecondItemAdapter.setItems(mSecondDataList);
				mSecondItemAdapter.notifyDataSetChanged();
				// The adapter copies the list; the no-data label then follows its size: 0 entries
				// shows it, 1 or more hides it.
				mProfitAdapter.setProfits(profitListBeen);
				mProfitAdapter.notifyDataSetChanged();
				if (profitListBeen.size() == 0){
					mRootView.findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
				}else{
					mRootView.findViewById(R.id.tv_no_data).setVisibility(View.GONE);
				}
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.tv_more_profit:
				// The tag is stored under the view's own id as key, matching the setTag call in
				// onHttpResponse.
				String url = (String) mMoreProfitView.getTag(R.id.tv_more_profit);
				AppNavigator.openWebPage(getContext(), url, "interactWeb", null);
				break;
			default:
				break;
		}
	}


	/**
	 * Inner, not static, so it can call the fragment's getContext for inflation and navigation.
	 */
	final class ItemAdapter extends RecyclerView.Adapter {
		private ArrayList<ChuangLianHuiMainListBean.ItemShowListBean> items = new ArrayList<>();

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Inflated with a null parent, so the layout parameters of the XML root are not
			// applied to the row.
			View inflate = LayoutInflater.from(getContext())
			                             .inflate(R.layout.item_chuanglianhui_first_item, null);
			ItemViewHolder viewHolder = new ItemViewHolder(inflate);
			viewHolder.doubleContentLayout = (LinearLayout) inflate.findViewById(R.id.ll_double_content);
			viewHolder.singleContentLayout = (RelativeLayout) inflate.findViewById(R.id.ll_single_content);
			viewHolder.leftTitleView = (TextView) inflate.findViewById(R.id.tv_left_title);
			viewHolder.leftValueView = (TextView) inflate.findViewById(R.id.tv_left_value);
			viewHolder.rightTitleView = (TextView) inflate.findViewById(R.id.tv_right_title);
			viewHolder.rightValueView = (TextView) inflate.findViewById(R.id.tv_right_value);
			viewHolder.singleTitleView = (TextView) inflate.findViewById(R.id.tv_single_title);
			viewHolder.singleValueView = (TextView) inflate.findViewById(R.id.tv_single_value);
			viewHolder.cashOutButton = (Button) inflate.findViewById(R.id.btn_cash_out);
			viewHolder.leftContentLayout = (LinearLayout) inflate.findViewById(R.id.ll_content_left);
			viewHolder.rightContentLayout = (LinearLayout) inflate.findViewById(R.id.ll_content_right);
			viewHolder.contentLayout = (LinearLayout) inflate.findViewById(R.id.ll_content);
			return viewHolder;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			final ItemViewHolder viewHolder = (ItemViewHolder) holder;
			final ChuangLianHuiMainListBean.ItemShowListBean itemBean = items.get(position);
			if (itemBean.isSigle()){
				viewHolder.doubleContentLayout.setVisibility(View.GONE);
				viewHolder.singleContentLayout.setVisibility(View.VISIBLE);
				viewHolder.singleTitleView.setText(itemBean.getLeft_title());
				viewHolder.singleValueView.setText(itemBean.getLeft_value());
				// Listeners are recreated on every bind and capture the current itemBean, so a
				// recycled holder opens the URL of the row it now shows.
				viewHolder.cashOutButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public final void onClick(View v) {
						AppNavigator.openWebPage(getContext(), itemBean.getLeft_url(), "interactWeb", null);
					}
				});
				// In the single row the content area opens the right URL; the rows built here give
				// left and right the same URL, so both taps reach the same page.
				viewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public final void onClick(View v) {
						AppNavigator.openWebPage(getContext(), itemBean.getRight_url(), "interactWeb", null);
					}
				});
			}else{
				viewHolder.doubleContentLayout.setVisibility(View.VISIBLE);
				viewHolder.singleContentLayout.setVisibility(View.GONE);
				viewHolder.leftTitleView.setText(itemBean.getLeft_title());
				viewHolder.leftValueView.setText(itemBean.getLeft_value());
				viewHolder.rightTitleView.setText(itemBean.getRight_title());
				viewHolder.rightValueView.setText(itemBean.getRight_value());
				viewHolder.leftContentLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public final void onClick(View v) {
						AppNavigator.openWebPage(getContext(), itemBean.getLeft_url(), "interactWeb", null);
					}
				});
				viewHolder.rightContentLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public final void onClick(View v) {
						AppNavigator.openWebPage(getContext(), itemBean.getRight_url(), "interactWeb", null);
					}
				});
			}
		}

		@Override
		public final int getItemCount() {
			return items.size();
		}

		/**
		 * Replaces the contents with a copy; the caller must still call notifyDataSetChanged.
		 */
		public final void setItems(ArrayList<ChuangLianHuiMainListBean.ItemShowListBean> mDataList) {
			items.clear();
			items.addAll(mDataList);
		}

		final class ItemViewHolder extends RecyclerView.ViewHolder {
			LinearLayout doubleContentLayout;
			RelativeLayout singleContentLayout;
			TextView leftTitleView;
			TextView leftValueView;
			TextView rightTitleView;
			TextView rightValueView;
			TextView singleTitleView;
			TextView singleValueView;
			Button cashOutButton;
			LinearLayout leftContentLayout;
			LinearLayout rightContentLayout;
			LinearLayout contentLayout;

			public ItemViewHolder(View itemView) {
				super(itemView);
			}
		}
	}

	/**
	 * One row per profit entry, showing its day and its amount.
	 */
	final class ProfitAdapter extends RecyclerView.Adapter {
		private List<ChuangLianHuiMainListBean.ProfitListBean> profits = new ArrayList<>();

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View inflate = LayoutInflater.from(getContext())
			                             .inflate(R.layout.item_chuanglianhui_profit_sati, null);
			ProfitViewHolder viewHolder = new ProfitViewHolder(inflate);
			viewHolder.timeView = (TextView) inflate.findViewById(R.id.tv_time);
			viewHolder.profitValueView = (TextView) inflate.findViewById(R.id.tv_profit_value);
			return viewHolder;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			ProfitViewHolder viewHolder = (ProfitViewHolder) holder;
			ChuangLianHuiMainListBean.ProfitListBean profitListBean = profits.get(position);
			viewHolder.profitValueView.setText(profitListBean.getO_money());
			viewHolder.timeView.setText(profitListBean.getDay());
		}

		@Override
		public final int getItemCount() {
			return profits.size();
		}

		/**
		 * Copies the given list, so later changes to the caller's list do not reach the adapter;
		 * addAll throws on null, which is why the caller swaps null for an empty list.
		 */
		public final void setProfits(List<ChuangLianHuiMainListBean.ProfitListBean> profits) {
			this.profits.clear();
			this.profits.addAll(profits);
		}

		final class ProfitViewHolder extends RecyclerView.ViewHolder {
			TextView timeView;
			TextView profitValueView;

			public ProfitViewHolder(View itemView) {
				super(itemView);
			}
		}
	}
}
