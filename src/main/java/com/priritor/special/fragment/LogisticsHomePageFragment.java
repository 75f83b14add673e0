/*
 * Tab page that loads the current user's logistics home info and shows one of two child fragments
 * in a container, either identity selection or a value list. onCreateView builds the loading and
 * error views, registers a broadcast receiver that triggers a reload, and calls loadHomeData. A
 * response picks currentFragment from the user's role and auth flags and shows it at once if the
 * tab is visible. Otherwise it sets pendingShow so that setUserVisibleHint shows it later. Both
 * child fragments are created lazily and reused, and showFragment hides one whenever it shows the
 * other.
 */
package com.priritor.special.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.gctv.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.priritor.special.activity.ScaningFullScreenActivity;
import com.priritor.special.models.LogisticsHomeInfo;
import com.veldania.priritor.activeshow.view.CustomLoading;
import com.veldania.priritor.activeshow.view.NetworkErrorView;
import com.veldania.priritor.fragment.BaseFragment;
import com.veldania.priritor.fragment.BaseTabFragment;
import com.veldania.priritor.net.HttpResponse;
import com.veldania.priritor.utils.UserManager;
import com.veldania.priritor.ydypt.utils.ThemeUtils;

import app.request.UserInfoRequest;

import java.lang.reflect.Type;

import http.HttpRequest;
import http.RequestManager;

public class LogisticsHomePageFragment extends BaseTabFragment {

	private BaseFragment currentFragment;
	private FragmentManager fragmentManager;
	private LogisticsSelectIdentityFragment identityFragment;
	 CustomLoading loadingView;
    private FrameLayout loadingContainer;
    private NetworkErrorView errorView;
    private LogisticsHomeValueListFragment valueListFragment;
    private LogisticsHomeInfo homeInfo;
    /**
     * Set when a response arrives while the tab is not visible, and cleared once the deferred
     * fragment has been shown.
     */
    private boolean pendingShow;

    private BroadcastReceiver flushReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast with this action reloads the home data, which may switch the shown
            // child fragment.
            if (null != intent && "action_flush_yuntong_home_data".equals(intent.getAction())) {
                loadHomeData();
            }
        }
    };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_logistics_home_page, container, false);
		fragmentManager = getChildFragmentManager();		
		loadingContainer = (FrameLayout) view.findViewById(R.id.loading_container);
		loadingView = new CustomLoading(getActivity());
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		loadingView.setLayoutParams(params);
		loadingContainer.addView(loadingView);
		loadingView.setVisibility(View.VISIBLE);
		errorView = new NetworkErrorView(getActivity());
		errorView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadHomeData();
			}
		});
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_flush_yuntong_home_data");
		// Registered on the activity each time the view is created and unregistered in
		// onDestroyView, so registrations stay paired with view lifetimes.
		getActivity().registerReceiver(flushReceiver, filter);
		ThemeUtils.setTitleBarStyle(view.findViewById(R.id.rl_title_bar));
		((ImageView)view.findViewById(R.id.iv_scan_code)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ScaningFullScreenActivity.invokeYunTongScaning(activity);
				activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
			}
		});
		loadHomeData();
		return view;
	}

    private void loadHomeData() {
        String userId = UserManager.getInstance().getUserId();
        UserInfoRequest homeRequest = new UserInfoRequest(37003, this);
        homeRequest.addUserInfoParams(userId);
        RequestManager.getInstance().addRequest(homeRequest);
    }

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (flushReceiver != null) {
			getActivity().unregisterReceiver(flushReceiver);
		}
	}
	
	@Override
	public void onHttpError(HttpRequest request) {
		loadingView.setVisibility(View.GONE);
		// Removing first keeps repeated errors from adding errorView a second time; Android throws
		// if a view that already has a parent is added again.
		loadingContainer.removeView(errorView);
		loadingContainer.addView(errorView);
	}

	@SuppressWarnings("unchecked")
    @Override
    public void onHttpResponse(HttpRequest request) {
		HttpResponse response = (HttpResponse) request.getResponse();
		JsonObject responseObject = response.getBody();
		Gson gson = new Gson();
		Type type = new TypeToken<LogisticsHomeInfo>() {
		}.getType();
		homeInfo = (LogisticsHomeInfo) gson.fromJson(responseObject, type);
		// If parsing yields null, the loading view stays visible and nothing is shown.
		if (homeInfo != null) {
			loadingView.setVisibility(View.GONE);
			loadingContainer.setVisibility(View.GONE);
			LogisticsHomeInfo.UserInfoBean userInfo = homeInfo.getUser_info();
			if (userInfo != null) {
				// Role "0" with is_auth "0" gets identity selection. Role "0" with any other
				// is_auth, or any other role, gets the value list with wl_list.
				if ("0".equals(userInfo.getUser_role())) {
					if ("0".equals(userInfo.getIs_auth())) {
						if (identityFragment == null) {
							identityFragment = new LogisticsSelectIdentityFragment();
						}
						identityFragment.setUserType(homeInfo.getUser_type());
						currentFragment = identityFragment;
					} else {
						if (valueListFragment == null) {
							valueListFragment = new LogisticsHomeValueListFragment();
						}
						valueListFragment.setLogisticsList(homeInfo.getWl_list());
						currentFragment = valueListFragment;
					}
				} else {
					if (valueListFragment == null) {
						valueListFragment = new LogisticsHomeValueListFragment();
					}
					valueListFragment.setLogisticsList(homeInfo.getWl_list());
					currentFragment = valueListFragment;
				}
				// The transaction is deferred until the tab becomes visible, where
				// setUserVisibleHint replays it.
				if(!getUserVisibleHint()){
					pendingShow = true;
				}else{
					showFragment(currentFragment);					
				}
				
				
			}
		}
	}
	public final void removeErrorView() {
		loadingContainer.removeView(errorView);
	}

	private void showFragment(BaseFragment fragment) {
		try {
			if (!fragment.isAdded()) {
				// The other child fragment is hidden before this one is added, so only one of them
				// is visible in the container.
				BaseFragment other = fragment == valueListFragment ? identityFragment : valueListFragment;
				if (other != null && other.isAdded()) {
					fragmentManager.beginTransaction().hide(other).commitAllowingStateLoss();
				}
				// The first display adds the fragment, and later displays only toggle hide and
				// show.
				fragmentManager.beginTransaction().add(R.id.fragment_container, fragment).commitAllowingStateLoss();
			} else {
				if (fragment == valueListFragment && identityFragment != null) {
					fragmentManager.beginTransaction().hide(identityFragment).commitAllowingStateLoss();
				} else if (fragment == identityFragment && valueListFragment != null) {
					fragmentManager.beginTransaction().hide(valueListFragment).commitAllowingStateLoss();
				}
				fragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
     
        // Shows the fragment chosen by a response that arrived while hidden. Clearing the flag
        // afterwards ensures that later visibility changes do not repeat it.
        if (isVisibleToUser && pendingShow) {
        		showFragment(currentFragment);
				pendingShow = false;
       }
        super.setUserVisibleHint(isVisibleToUser);
    }
	
	
}
