/*
 * Shows a community's IM groups in a pull-to-refresh list that ImGroupPresenter pages through. The
 * presenter owns the adapter and reports back through the ImGroupListCallback.Listener methods.
 * Pull-to-refresh, scrolling to the bottom, the loading view's retry and every onRestart all call
 * loadData. firstPage decides whether the next result replaces or extends the adapter's data, and
 * canLoadMore blocks a second bottom-triggered load until a result or failure arrives. Creating a
 * group requires a non-zero role and a login.
 */
package com.priritor.business.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gctv.R;
import com.priritor.platform.utils.LoginNavigator;
import com.veldania.priritor.bases.BaseActivity;
import com.veldania.priritor.live.views.pulltorefresh.CFootView;
import com.veldania.priritor.ui.LoadingView;
import com.veldania.priritor.ui.pulltorefresh.PullToRefreshBase;
import com.veldania.priritor.ui.pulltorefresh.PullToRefreshListView;
import com.veldania.priritor.utils.ListUtils;
import com.veldania.priritor.utils.AppNavigator;
import com.veldania.priritor.ydypt.utils.ThemeUtils;

import app.business.nav.ImGroupPresenter;

import groupadapter.IMGroupAdapter;

import callback.ImGroupListCallback;

import java.util.List;

/**
 * im群组页面
 */
public class BusinessIMGroupActivity extends BaseActivity implements View.OnClickListener, ImGroupListCallback.Listener {
	
	private LoadingView loadingView;
	private ImGroupPresenter imGroupPresenter;
	private PullToRefreshListView refreshListView;
	private IMGroupAdapter groupAdapter;
	private boolean refreshing;
	private boolean hasMore = true;
	private boolean firstPage = true;
	private boolean noPageLoadedYet = true;
	private int visibleEndIndex = 0;
	private boolean canLoadMore = true;
	private CFootView loadMoreView;
	private String communityLogo;
	private String communityName;
	private String orgAlias;
	private TextView createGroupView;
	private int role;
	private String vip;
	
	/**
	 * initData reads these extras back. A non-Activity context gets FLAG_ACTIVITY_NEW_TASK, which
	 * Android requires when an activity is started from outside an activity.
	 */
	public static void newInstance(Context context, String org_alias, String communityName,
			String communityLogo, int Role ,String isVip) {
		Intent intent = new Intent(context,
				BusinessIMGroupActivity.class);
		intent.putExtra("org_alias", org_alias);
		intent.putExtra("communityName", communityName);
		intent.putExtra("communityLogo", communityLogo);
		intent.putExtra("Role", Role);
		intent.putExtra("Vip", isVip);
		if (!(context instanceof Activity)) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
	
	/**
	 * The order matters: initData hides createGroupView, which initView finds, and bindListener
	 * uses the presenter and adapter that initData creates.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_community_im_group);
		initView();
		initData();
		bindListener();
	};
	
	public void initView() {
		ThemeUtils.setTitleBarStyle(this.findViewById(R.id.rl_newsignture_titlebar));
		 loadingView = new LoadingView(this, findViewById(R.id.ll_data_loading));
		 refreshListView = (PullToRefreshListView) findViewById(R.id.group_list_view);
		 createGroupView = (TextView) findViewById(R.id.business_header_im_create_group);
		 createGroupView.setOnClickListener(this);
		 loadMoreView = new CFootView(this);
		 loadMoreView.init();
	}
	
	public void initData() {
		Intent intent = getIntent();
		orgAlias = intent.getStringExtra("org_alias");
		communityName = intent.getStringExtra("communityName");
		communityLogo = intent.getStringExtra("communityLogo");
		role = intent.getIntExtra("Role", 0);
		vip = intent.getStringExtra("Vip");
		// A role of 0 hides group creation.
		if (role == 0) {
			createGroupView.setVisibility(View.GONE);
		}
		imGroupPresenter = new ImGroupPresenter(this, orgAlias,  communityName,
		  communityLogo, 1, this);
		imGroupPresenter.setPayType(vip); 
		imGroupPresenter.loadData();
		// The list shows the presenter's own adapter, so the later setData and addData calls
		// update it directly.
		groupAdapter = imGroupPresenter.getAdapter();
		refreshListView.setAdapter(groupAdapter);	
		//返回上级
		findViewById(R.id.goBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	public void bindListener() {
		refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				imGroupPresenter.enterImGroup(groupAdapter.getGroup(position));
			}
		   });
		
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// 刷新列表
				imGroupPresenter.resetPage();
				// Reset so that the refresh result replaces the list instead of being appended to
				// it.
				firstPage = true;
				//刷新时，如果有数据显示出FootView
				if(null != groupAdapter && groupAdapter.getCount()>0){
					if (refreshListView.getRefreshableView().getFooterViewsCount() == 0) {
						refreshListView.getRefreshableView().addFooterView(loadMoreView);
					}
					// FootView 显示出来
					if (refreshListView != null) {
						loadMoreView.showLoading();
						loadMoreView.setVisibility(View.VISIBLE);
						ListView listView = refreshListView.getRefreshableView();
						if (listView.getFooterViewsCount() == 0) {
							listView.addFooterView(loadMoreView);
						}
					}
				}
				 imGroupPresenter.loadData();
			}
		});
		
		refreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(groupAdapter != null) {	
					// Example: with 10 items, a first visible position of 3 and 8 visible rows,
					// visibleEndIndex is 11, which is at least 10. Stopping the scroll there loads
					// the next page if canLoadMore allows it. The flag is cleared before the
					// request so that later idle states send no duplicates.
					int itemsLastIndex = groupAdapter.getCount();
					//滑动停止后 footerview可见（该view出现在可见区界面中，即已经到了列表的最底部）
					//可以加载 更多  (canLoadMore == true)
					if (itemsLastIndex >= 0 && scrollState == SCROLL_STATE_IDLE
							&& visibleEndIndex >= itemsLastIndex && canLoadMore) {
						// 设置可加载标识为false
						// 设置FootView可见
						canLoadMore = false;
						if(null != groupAdapter && groupAdapter.getCount()>0){
							if (refreshListView.getRefreshableView().getFooterViewsCount() == 0) {
								refreshListView.getRefreshableView().addFooterView(loadMoreView);
							}
							// FootView 显示出来
							if (refreshListView != null) {
								loadMoreView.showLoading();
								loadMoreView.setVisibility(View.VISIBLE);
								ListView listView = refreshListView.getRefreshableView();
								if (listView.getFooterViewsCount() == 0) {
									listView.addFooterView(loadMoreView);
								}
							}
						}
						 imGroupPresenter.loadData();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Counts visible rows, including any footer, as list positions; only the
				// idle-state check reads this value.
				visibleEndIndex = (firstVisibleItem + visibleItemCount);
			}
		});
		
	   loadingView.setLoadingListener(new LoadingView.LoadingListener() {
		
		@Override
		public void clickRefresh() {
			 // Retry from the loading view's error or no-data state.
			 imGroupPresenter.loadData();
			 refreshing = true;
		  }
	   });
	}

	@Override
	protected void onDestroy() {
		// Lets the presenter release what it holds before the activity is destroyed.
		imGroupPresenter.release();
		super.onDestroy();
		
	}
	
	
	@Override
	public void getIMGroupSuccess(List vos) {
		loadingView.hideLoading();
		//取消上啦加载
		if(vos.size() == 0) {
			canLoadMore = true;
			refreshListView.onRefreshComplete();//取消刷新
			loadMoreView.showNoMore();
		}  else {
			loadMoreComplete();
		}
		// An empty first page shows the no-data view. An empty later page shows the "已加载全部" toast
		// only if no earlier page has returned any items.
		if (ListUtils.isEmpty(vos)) {
			if (firstPage) {
				loadingView.showNoData();
			} else {
				if (noPageLoadedYet) {
					Toast.makeText(context, "已加载全部", Toast.LENGTH_SHORT).show();
				}
			}
			hasMore = false;
		} else {
			// A page of fewer than 10 items, for example 7, sets hasMore to false.
			if (vos.size() < 10) {
				hasMore = false;
			} else {
				hasMore = true;
			}
			noPageLoadedYet = false;
			
			// The first page after a refresh or restart replaces the data; later pages are
			// appended.
			if (firstPage) {
				groupAdapter.setData(vos);
				firstPage = false;
			} else {
				refreshing = false;
				groupAdapter.addData(vos);
			}
		}
		
	}
	
	/**
	 * Called after both success and failure, so the footer always goes and bottom loading is
	 * always re-enabled.
	 */
	public void loadMoreComplete() {
		refreshListView.onRefreshComplete();
		if (refreshListView != null) {
			ListView listView = refreshListView.getRefreshableView();
			if (listView.getFooterViewsCount() > 0) {
				listView.removeFooterView(loadMoreView);
			}
		}
		canLoadMore = true;
	}
	
	@Override
	public void getIMGroupFail() {
		loadMoreComplete();
		// Only a failed first page shows the network-error view; a failed later page just resets
		// the footer.
		if (firstPage) {
			loadingView.showNetError();
		}
	}

	@Override
	public void finishThis() {
		finish();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.business_header_im_create_group:
			// Users who are not logged in are sent to login instead of group creation.
			if (!AppNavigator.isLoggedIn()) {
				 LoginNavigator.startLogin(this, true);
			 } else {
				  CreateIMGroupActivity.invoke(this, orgAlias, communityName, role);
			}
			break;
		}
	}
	
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// 刷新列表
		firstPage = true;
		imGroupPresenter.resetPage();
		imGroupPresenter.loadData();
	}
}
