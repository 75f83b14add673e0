/*
 * Shows a paged two-column grid of video entries for one category id and opens the player when an
 * entry is tapped. onCreateView wires up the grid, pull-to-refresh, scroll-to-end paging and the
 * no-data view, then calls loadData to queue a request for page pageIndex. onHttpResponse parses
 * the JSON list, replaces or extends dataList, and updates hasMore and pageIndex; the scroll
 * listener and the adapter's footer both read those fields. A refresh must reset pageIndex to 1
 * before loading so that the response clears the old list instead of appending to it.
 */
package com.priritor.special.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.gctv.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priritor.special.activity.DougouPlayerActivity;
import com.priritor.special.models.DougouSubListInfo;
import com.priritor.special.views.widget.SpaceItemDecoration;
import com.veldania.priritor.fragment.BaseFragment;
import com.veldania.priritor.net.HttpResponse;
import com.veldania.priritor.ui.LoadingView;
import com.veldania.priritor.utils.StringUtils;
import com.veldania.priritor.ydypt.utils.ThemeUtils;

import app.request.VideosByCidRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import imageloader.BitmapTarget;
import config.AppConfig;
import http.HttpRequest;
import http.RequestManager;

public class DougouSubFragment extends BaseFragment {
	
	private RecyclerView recyclerView;
	private ArrayList<DougouSubListInfo> dataList = new ArrayList<>();
	DougouAdapter adapter;
	private String cid;
	/**
	 * True only after a full page arrives. The scroll listener clears it before queuing the next
	 * load, and onHttpError clears it to stop paging.
	 */
	boolean hasMore;
	/**
	 * 当前的页数
	 */
	int pageIndex = 1;
	SwipeRefreshLayout swipeRefreshLayout;
	Handler handler;
	LinearLayout noDataView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_dougou_sub, container, false);
		loadingView = new LoadingView(getActivity(), view.findViewById(R.id.ll_data_loading));
		loadingView.setLoadingListener(new LoadingView.LoadingListener() {
			@Override
			public void clickRefresh() {
				loadData();
			}
		});
		noDataView = (LinearLayout) view.findViewById(R.id.ll_no_data);
		noDataView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Tapping the empty view hides it after 500 ms and reloads the current pageIndex.
				// Because handler is assigned below, a click can only happen after onCreateView
				// has finished.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						noDataView.setVisibility(View.GONE);
						loadData();
					}
				}, 500);
			}
		});
		handler = new Handler(Looper.getMainLooper());
		recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
		swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		if (AppConfig.isBlueStyle()) {
			swipeRefreshLayout.setColorSchemeColors(Color.BLUE);
		} else {
			swipeRefreshLayout.setColorSchemeColors(ThemeUtils.getThemeColor());
		}
		final GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
		recyclerView.addItemDecoration(new SpaceItemDecoration(3));
		// The footer (view type 1) fills both columns, while data cells take one column each.
		manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				return adapter.getItemViewType(position) == 1 ? 2 : 1;
			}
		});
		recyclerView.setLayoutManager(manager);
		RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				if (hasMore) {
					RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
					int lastVisibleItemPosition = manager.findLastCompletelyVisibleItemPosition();
					int totalItemCount = recyclerView.getAdapter().getItemCount();
					// findLastCompletelyVisibleItemPosition returns -1 when no cell is fully
					// visible, so this skips that case and also position 0. For example, with 20
					// items plus the footer the count is 21, so reaching position 20 triggers a
					// load.
					if (lastVisibleItemPosition > 0) {
						if (lastVisibleItemPosition >= totalItemCount - 1) {
							if (hasMore) {
								// Clearing the flag before posting keeps further scroll callbacks
								// from queuing duplicate loads until onHttpResponse decides
								// whether another page exists.
								hasMore = false;
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										loadData();
									}
								}, 100);
							}
						}
					}
				}
			}
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			}
		};
		recyclerView.addOnScrollListener(scrollListener);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						swipeRefreshLayout.setRefreshing(false);
						// Resetting to page 1 makes onHttpResponse clear dataList rather than
						// append to it.
						pageIndex = 1;
						loadData();
					}
				}, 100);
			}
		});
		adapter = new DougouAdapter(getContext());
		recyclerView.setAdapter(adapter);
		loadingView.showLoading();
		// With no arguments, cid stays null; if the key is missing, it falls back to "0".
		Bundle arguments = getArguments();
		if (arguments != null) {
			cid = arguments.getString("cid", "0");
		}
		loadData();
		return view;
	}
	void loadData() {
		// Requests page pageIndex of category cid. The fragment is passed as the callback whose
		// onHttpResponse or onHttpError handles the result.
		VideosByCidRequest cidReq = new VideosByCidRequest(100002, this);
		cidReq.setCategoryPage(cid, pageIndex);
		RequestManager.getInstance().addRequest(cidReq);
	}
	
	@Override
	public void onHttpResponse(HttpRequest request) {
		super.onHttpResponse(request);
		loadingView.hideLoading();
		
		HttpResponse origin = (HttpResponse) request.getResponse();
		String responseString = origin.getBodyString();
		
		Gson gson = new Gson();
		Type type = new TypeToken<List<DougouSubListInfo>>() {
		}.getType();
		List<DougouSubListInfo> beans = gson.fromJson(responseString, type);
		// Page 1 replaces the list, and any later page is appended.
		if (pageIndex == 1) {
			dataList.clear();
		}
		// A short page marks the end. A full page advances pageIndex; for example, a full first
		// page moves it from 1 to 2, so the next load asks for page 2.
		if (beans.size() < DougouPlayerActivity.PAGE_COUNT) {
			hasMore = false;
		} else {
			hasMore = true;
			pageIndex++;
		}
		dataList.addAll(beans);
		// The empty view depends on the accumulated list, not on this page, so an empty later page
		// keeps showing the earlier items.
		if (dataList.size() == 0) {
			noDataView.setVisibility(View.VISIBLE);
		} else {
			noDataView.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
	}
	@Override
	public void onHttpError(HttpRequest request) {
		super.onHttpError(request);
		loadingView.hideLoading();
		// pageIndex is left unchanged, so a tap on the empty view retries the same page, while a
		// pull-to-refresh starts again from page 1.
		hasMore = false;
		if (dataList.size() == 0) {
			noDataView.setVisibility(View.VISIBLE);
		} else {
			noDataView.setVisibility(View.GONE);
		}
	}
	
	final class DougouAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		private Context context;
		
		int screenWidth = 0;
		
		public DougouAdapter(Context context) {
			this.context = context;
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			screenWidth = dm.widthPixels;
		}
		
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			RecyclerView.ViewHolder holder = null;
			switch (viewType) {
			case 1:
				View footerView = LayoutInflater.from(context).inflate(R.layout.dougou_bottom_footer, parent, false);
				holder = new FooterViewHolder(footerView);
				break;
			default:
				holder = new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_dougou_sub, parent, false));
				break;
			}
			return holder;
		}
		
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {
			// The footer shows a spinner while more pages may follow, and a finished message once
			// paging has stopped.
			if (holder1 instanceof FooterViewHolder) {
				FooterViewHolder holder = (FooterViewHolder) holder1;
				if (hasMore) {
					holder.itemView.setVisibility(View.VISIBLE);
					holder.progressBar.setVisibility(View.VISIBLE);
					holder.loadingText.setText("正在加载...");
					holder.placeholderView.setVisibility(View.GONE);
				} else {
					// When paging is finished and the list has at most 4 items, the footer is
					// hidden entirely.
					if (dataList.size() <= 4) {
						holder.itemView.setVisibility(View.GONE);
					} else {
						holder.itemView.setVisibility(View.VISIBLE);
					}
					if (AppConfig.isBlueStyle()) {
						holder.placeholderView.setVisibility(View.VISIBLE);
					} else {
						holder.placeholderView.setVisibility(View.GONE);
					}
					holder.progressBar.setVisibility(View.GONE);
					holder.loadingText.setText("加载完毕");
				}
			} else {
				final ItemViewHolder holder = (ItemViewHolder) holder1;
				DougouSubListInfo model = dataList.get(position);
				holder.titleView.setText(model.getTitle());
				holder.nameView.setText(StringUtils.formatNickname(model.getNickName()));
				
				// The avatar is loaded as a bitmap and wrapped in a circular RoundedBitmapDrawable
				// instead of being set directly.
				Glide.with(context).asBitmap().load(model.getUserUrl()).apply(new RequestOptions().centerCrop().placeholder(R.drawable.news_default_img_c)).into(new BitmapTarget(holder.avatarView) {
					@Override
					protected void setResource(Bitmap resource) {
						RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
						circularBitmapDrawable.setCircular(true);
						holder.avatarView.setImageDrawable(circularBitmapDrawable);
					}
				});
				Glide.with(context).asBitmap().load(model.getImg_url()).apply(new RequestOptions().placeholder(R.drawable.default_gray)).into(new BitmapTarget(holder.coverImage) {
					@Override
					protected void setResource(Bitmap resource) {
						if (resource != null) {
							int height = resource.getHeight();
							int width = resource.getWidth();
							// Landscape covers are shown whole inside the cell, and portrait or
							// square covers are cropped to fill it.
							if (width > height) {
								holder.coverImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
							} else {
								holder.coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
							}
							holder.coverImage.setImageBitmap(resource);
						}
					}
				});
				holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent playerIntent = new Intent(context, DougouPlayerActivity.class);
						// The player receives the full list, the current pageIndex and hasMore,
						// along with the tapped position. That position indexes dataList directly
						// because the footer always sits after the last item.
						playerIntent.putExtra("cid",cid);
						playerIntent.putExtra("dougouinfo", dataList);
						playerIntent.putExtra("page_index", pageIndex);
						playerIntent.putExtra("hasMore", hasMore);
						playerIntent.putExtra("play_position", position);
						context.startActivity(playerIntent);
					}
				});
			}
		}
		
		@Override
		public int getItemViewType(int position) {
			// The only position equal to the list size is the footer row, and it exists only when
			// getItemCount adds one.
			return position == dataList.size() ? 1 : 0;
		}
		
		@Override
		public int getItemCount() {
			// With 0 or 1 items there is no footer. With 5 items the count is 6, and the footer
			// sits at position 5.
			int size = dataList.size();
			// 至少两条数据时末尾多出一个加载底部
			return dataList.size() >= 2 ? size + 1 : size;
		}

		final class ItemViewHolder extends RecyclerView.ViewHolder {
			private ImageView coverImage;
			private TextView titleView;
			private ImageView avatarView;
			private TextView nameView;
			
			public ItemViewHolder(View itemView) {
				super(itemView);
				coverImage = (ImageView) itemView.findViewById(R.id.iv_img);
				titleView = (TextView) itemView.findViewById(R.id.tv_title);
				avatarView = (ImageView) itemView.findViewById(R.id.iv_photo);
				nameView = (TextView) itemView.findViewById(R.id.tv_name);
			}
		}
		
		final class FooterViewHolder extends RecyclerView.ViewHolder {
			TextView loadingText;
			ProgressBar progressBar;
			View placeholderView;

			FooterViewHolder(View itemView) {
				super(itemView);
				loadingText = (TextView) itemView.findViewById(R.id.pull_to_refresh_text);
				progressBar = (ProgressBar) itemView.findViewById(R.id.pull_to_refresh_progress);
				placeholderView = itemView.findViewById(R.id.view_zhanwei);
			}
		}
	}
}
