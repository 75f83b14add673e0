/*
 * Requests one page of the live list and applies the reply to the live fragment's view and
 * adapter. requestLiveData builds a LiveListRequest for request id 2025, 2026 or 2027, with this
 * object as the listener, and queues it on RequestManager. onHttpResponse and onHttpError then
 * switch on the same id. Replies to 2025 and 2026 replace the adapter's data and set the header,
 * empty and list states. A reply to 2027 appends to the data, and that request carries the sort
 * info of the last loaded item. The hasMore and canLoadMore flags are kept here for the fragment
 * to read and set.
 */
package com.priritor.platform.utils;

import android.content.Context;
import android.view.View;

import com.google.gson.JsonObject;
import com.priritor.platform.fragment.CommunityLiveFragment_priritor;
import com.veldania.priritor.live.model.BaseDelegatedMod;
import com.veldania.priritor.live.model.ForecastInfo;
import com.veldania.priritor.live.model.LiveForshow;
import com.veldania.priritor.live.model.LiveListInfo;
import com.veldania.priritor.live.model.LiveSeries;
import com.veldania.priritor.live.model.LiveStatInfo;
import com.veldania.priritor.live.model.LiveValueBean;
import com.veldania.priritor.live.model.RollImgList;
import com.veldania.priritor.live.net.req.LiveListRequest;

import http.HttpRequest;
import http.HttpResponseListener;
import http.RequestManager;
import liveadapter.LiveListAdapter;
import liveview.LiveListView;

import java.util.ArrayList;
import java.util.List;

public final class LiveListCallback implements HttpResponseListener {
	
	/**直播列表*/
	private LiveListAdapter adapter;
	private LiveListView liveView;
	
	private CommunityLiveFragment_priritor fragment;
	private Context context;
	private String srpId;
	
	private boolean hasMore;
	private boolean canLoadMore = true;
	
	public LiveListCallback(Context cxt, CommunityLiveFragment_priritor fragment, String srpId) {
		this.context = cxt;
		// The fragment is held twice: as the LiveListView it implements, for UI calls, and as
		// itself, for getActivity() in onHttpError.
		this.liveView = fragment;
		this.fragment = fragment;
		this.srpId = srpId;
		
		// Read once here. onHttpResponse writes to this reference, while requestLiveData reads the
		// data through liveView.getListAdapter().
		adapter = fragment.getListAdapter();
	}
	
	public final void requestLiveData(int method) {
		 LiveListRequest request = new LiveListRequest(method, this);
		 
		 // Stays null for 2025 and 2026, so those requests go out with no sort info.
		 JsonObject sortInfo = null;
		 switch (method) {
		 case 2025:
		 case 2026:
			 break;
		 // 2027: 上拉加载更多, 取最后一条的排序信息
		 case 2027:
			 List<BaseDelegatedMod> list = liveView.getListAdapter().getDataList();
			 // If the list is null or empty, or the last item is none of the five checked types,
			 // sortInfo stays null and the request is still sent.
			 if (list != null && list.size() > 0) {
				 BaseDelegatedMod mod = list.get(list.size() - 1);
				 if (mod instanceof LiveListInfo)
					 sortInfo = ((LiveListInfo) mod).getSortInfo();
				 else if (mod instanceof LiveForshow)
					 sortInfo = ((LiveForshow) mod).getSortInfo();
				 else if (mod instanceof LiveStatInfo)
					 sortInfo = ((LiveStatInfo) mod).getSortInfo();
				 else if (mod instanceof LiveSeries)
					 sortInfo = ((LiveSeries) mod).getSortInfo();
				 else if (mod instanceof ForecastInfo)
					 sortInfo = ((ForecastInfo) mod).getSortInfo();
			 }
			 break;
		default:
			// Any other id sends no request.
			return;
		 }
		 request.setParams(sortInfo, srpId);
		 RequestManager.getInstance().addRequest(request);
	 }
	
	public final boolean isHasMore() {
		return hasMore;
	}

	public final boolean isCanLoadMore() {
		return canLoadMore;
	}

	public final void setCanLoadMore(boolean canPushLoad) {
		this.canLoadMore = canPushLoad;
	}

	@Override
	public final void onHttpResponse(HttpRequest req) {
		switch (req.getRequestId()) {
		case 2025:
		case 2026:
		case 2027:
			LiveValueBean bean = (LiveValueBean) req.getResponse();
			int type = req.getRequestId();
			// This local shadows the field and is copied into it just below.
			boolean hasMore = bean.isHasMore();
			int forecountSize = bean.getForeshowCount();
			List<RollImgList> foreImgList = bean.getForeshowViewList();
			List<BaseDelegatedMod> liveList = bean.getLiveList();
			
			this.hasMore = hasMore;
			// When no further page exists, the loading footer is hidden before the per-id branches
			// run.
			if (!hasMore) {
				liveView.hideLoadingFooter();
			}
			
			switch (type) {
			case 2025:
			case 2026:
				liveView.getContentView().setVisibility(View.VISIBLE);
				// For example, a foreshow count of 3 fills and shows the header with dividers on,
				// while a count of 0 hides the header.
				if (forecountSize > 0) {
					liveView.getForeshowHeader().setForeshowData(foreImgList, forecountSize);
					liveView.getForeshowHeader().updateView();
					liveView.getForeshowHeader().show();
					liveView.getPullToRefreshView().getRefreshableView().setHeaderDividersEnabled(true);
				} else {
					liveView.getForeshowHeader().hide();
				}
				
				// A non-empty list shows the list view and clears the old data. A null or empty
				// list shows the foreshow-only view if the count is positive and the empty view
				// otherwise. In both cases setDataList below still runs, with an empty list if
				// needed.
				if (liveList != null && liveList.size() > 0) {
					liveView.hideLoading();
					liveView.showListView();
					adapter.clearData();
				} else {
					if (forecountSize > 0) {
						liveView.showForeshowOnly();
						liveView.getPullToRefreshView().getRefreshableView().setHeaderDividersEnabled(false);
					} else {
						liveView.showEmptyView();
					}
				}
				if (liveList==null) {
					liveList = new ArrayList<BaseDelegatedMod>();
				}
				adapter.setDataList(liveList);
				break;
			case 2027:
				// Set back to true on every 2027 reply, whatever setCanLoadMore set before.
				this.canLoadMore = true;
				liveView.hideLoadingFooter();
				if (liveList==null) {
					liveList = new ArrayList<BaseDelegatedMod>();
				}
				adapter.addDataList(liveList);
			default:
				break;
			}
			// Runs for all three ids after the data change, then ends any pull-to-refresh that is
			// in progress.
			adapter.notifyDataSetChanged();
			finishRefresh();
			break;
		default:
			break;
		}
		// 请求数据成功
	}
	
	private void finishRefresh() {
		// Guarded because getPullToRefreshView() may return null.
		if (liveView.getPullToRefreshView() != null) {
			liveView.getPullToRefreshView().onRefreshComplete();
		}
	}

	@Override
	public final void onHttpError(HttpRequest req) {
		switch (req.getRequestId()) {
		case 2025:
		case 2026:
			// A failed 2025 or 2026 request shows the network error view.
			liveView.showNetError();
			break;
		case 2027:
			RequestManager.getInstance();
			// A failed 2027 request hides the footer only when the network is unreachable.
			// Otherwise the footer stays as it is.
			boolean valid = RequestManager.isNetworkAvailable(fragment.getActivity());
			if (!valid) {
				liveView.hideLoadingFooter();
			}
		default:
			break;
		}
		// Reached for every request id, unknown ones included.
		finishRefresh();
	}

}
