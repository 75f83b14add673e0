/*
 * A two-page tab screen. onCreateView inflates the layout, puts two child fragments in a
 * ViewPager, wires two radio tabs, a sliding indicator line and a join button, then sends a config
 * request with id 40001. onHttpResponse uses that answer to relabel the tabs and decide whether
 * the join button appears. Tab clicks move the pager, and page changes recolor the tab text, slide
 * the indicator and check the matching radio button. The fragments list and viewPager are only set
 * in onCreateView, so refresh and the adapter rely on it having run first.
 */
package com.priritor.platform.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.gctv.R;
import com.priritor.business.models.BusinessConfigBean;
import com.priritor.platform.activity.BusinessTopicSendActivity;
import com.priritor.platform.utils.LoginNavigator;
import com.priritor.special.activity.MainAppCompatActivity;
import com.veldania.priritor.activity.MainActivity;
import com.veldania.priritor.fragment.BaseTabFragment;
import com.veldania.priritor.utils.AppNavigator;
import com.veldania.priritor.utils.PreferenceUtil;
import com.veldania.priritor.utils.UserManager;

import java.util.ArrayList;
import java.util.List;

import http.HttpRequest;
import http.RequestManager;

import request.BusinessConfigRequest;

import resource.LayoutResolver;

public class QCMainFragment extends BaseTabFragment implements
		ViewPager.OnPageChangeListener, View.OnClickListener {
	private RadioButton tab1, tab2;
	private View tabIndicatorLine;
	private Button[] tabButtons;
	private ViewGroup tabGroup;
	private ViewPager viewPager;
	/**
	 * Set in onCreateView to the screen width in pixels; the indicator math treats this as the
	 * full width the line travels across.
	 */
	float pageOffset = 0;
	/**
	 * Index 0 is the focus page and index 1 the dynamic page; tab1/tab2, tabButtons and every
	 * setCurrentItem call use the same indexes.
	 */
	ArrayList<Fragment> fragments;
	private ImageView joinButton;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		int layoutId = LayoutResolver.resolve(R.layout.qc_main_head);
		View root = inflater.inflate(layoutId, container, false);
		viewPager = (ViewPager) root.findViewById(R.id.qcviewpager);
		// The fragment's own onPageSelected checks the radio button at that position; a second,
		// anonymous listener added below handles text color and the indicator.
		viewPager.addOnPageChangeListener(this);
		tab1 = (RadioButton) root.findViewById(R.id.tab1);
		tab2 = (RadioButton) root.findViewById(R.id.tab2);
		tabIndicatorLine = root.findViewById(R.id.imformation_viewpager_line);
		// Array index equals pager position, and its length is the divisor k in the indicator
		// offset math.
		tabButtons = new Button[] { tab1, tab2 };
		tabGroup = (ViewGroup) root.findViewById(R.id.tab_rg);
		pageOffset = getResources().getDisplayMetrics().widthPixels;
		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);
		fragments = new ArrayList<Fragment>();
		PreferenceUtil.getInstance();
		PreferenceUtil.getInstance().put("KEY_SAVE_CITY_APPNAME", "");
		fragments.add(QCFocusFragment.newInstance(2, 0L, 0));
		fragments.add(QCDynamicFragment.newInstance());
	
		// 创建ViewPager适配器
		MainPagerAdapter mainAdapter = new MainPagerAdapter(
				getChildFragmentManager(), fragments);
		viewPager.setAdapter(mainAdapter);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				super.onPageSelected(position);
				// The selected tab's text turns blue and every other tab's turns grey.
				int k = tabButtons.length;
				for (int i = 0; i < k; ++i) {
					if (i == position) {
						tabButtons[i].setTextColor(getContext().getResources()
								.getColor(R.color.title_main_blue));
					} else {
						tabButtons[i].setTextColor(getContext().getResources()
								.getColor(R.color.grey_text));
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

				View line = tabIndicatorLine;
				Drawable background = line.getBackground();
				float m = background.getIntrinsicWidth();

				float n = pageOffset;
				float k = tabButtons.length;
				// Example with screen width n = 1080, line width m = 120 and k = 2: on page 0 at
				// offset 0.5 the line moves (960 × 0.5) / 2 = 240 px. At offset 1 it reaches 480,
				// which is where the position 1 formula (1080 − 120 × 1) / 2 starts, so the line
				// does not jump between pages.
				float delta = (n - m) * positionOffset / k;
				if (position == 0) {
					line.setTranslationX(delta);
				} else if (position == 1) {
					line.setTranslationX((n - m * (1 - positionOffset)) / k);
				}
			}
		});
         
		joinButton = (ImageView) root.findViewById(R.id.joinsns);
		joinButton.setOnClickListener(this);
		FragmentActivity activity = getActivity();
		ImageButton backBtn = (ImageButton) root
				.findViewById(R.id.button_back);
		// Inside MainActivity or MainAppCompatActivity the back button is hidden; elsewhere a
		// click on it calls onBackPressed.
		if (activity instanceof MainActivity
				|| activity instanceof MainAppCompatActivity) {
			backBtn.setVisibility(View.GONE);
		} else {
			backBtn.setVisibility(View.VISIBLE);
			backBtn.setOnClickListener(this);
		}
		// The screen opens on the second page, and tab2 is checked so the radio state matches it.
		tab2.setChecked(true);
		viewPager.setCurrentItem(1);
		// The id 40001 must match the case in onHttpResponse, or the reply is ignored.
		BusinessConfigRequest configRequest = new BusinessConfigRequest(40001, this);
		configRequest.setToken(UserManager.getInstance().getToken());
		RequestManager.getInstance().addRequest(configRequest);
		return root;
	}
	
	@Override
	public void onHttpResponse(HttpRequest request) {
		super.onHttpResponse(request);
		// Only id 40001 is handled; other replies get only the base class handling.
		switch (request.getRequestId()) {
		case 40001:
			BusinessConfigBean businessConfigBean = (BusinessConfigBean)request.getResponse();
	       if(businessConfigBean!=null){
	    		if(businessConfigBean.getAppsetinfo()!=null){
	    			tab1.setText(businessConfigBean.getAppsetinfo().getZsorg_name());
	    			tab2.setText(businessConfigBean.getAppsetinfo().getMyzsorg_name());
	    			// 是否显示“我要创建”取决于 is_create 和用户角色
	    			int iszxopenint= businessConfigBean.getAppsetinfo().getIs_create();
	    			int role =businessConfigBean.getUserinfo().getRole();
	    			switch (iszxopenint) {
					case 1:
							if(role==1 ||role==2 ||role==3 ||role==4||role==5){
								joinButton.setVisibility(View.VISIBLE);
							}
						break;
					case 2:
						if(role==3 ||role==4||role==5){
							joinButton.setVisibility(View.VISIBLE);
						}
						break;
					default:
						break;
					}
	    		}
		          }
			break;
		default:
			break;
		}

	}

	/**
	 * Serves pages straight from the list it is given, so getCount is the list size, two here.
	 */
	final class MainPagerAdapter extends FragmentPagerAdapter {
		private List<Fragment> fragments;

		public MainPagerAdapter(FragmentManager fm,
				ArrayList<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public final Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public final int getCount() {
			return fragments.size();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.button_back) {
			getActivity().onBackPressed();
		} else if (id == R.id.tab1) {
			viewPager.setCurrentItem(0);
		} else if (id == R.id.tab2) {
			viewPager.setCurrentItem(1);
		}else if (id==R.id.joinsns) {
			// A logged-out user is sent to login. Otherwise the topic send screen opens with a
			// fixed interest id and srp_id as extras.
			if(!AppNavigator.isLoggedIn()){
				LoginNavigator.startLogin(context, true);
			}else{
				Intent intent = new Intent(getContext(), BusinessTopicSendActivity.class);
				intent.putExtra("interest_id", 20305L);
				intent.putExtra("srp_id", "babaa572de56c47bcd670adfb66ed974");
				getContext().startActivity(intent);
			}
			
		}
	}

	@Override
	public final void refresh() {
		super.refresh();
		try {
			// Acts only when the current page is a QCFocusFragment (index 0). Any exception, such
			// as one from calling before onCreateView has filled fragments, is printed and
			// swallowed.
			if (fragments.get(viewPager.getCurrentItem()) instanceof QCFocusFragment) {
				QCFocusFragment fragment = (QCFocusFragment) fragments.get(viewPager.getCurrentItem());
				fragment.clickRefresh();
			}
			
		} catch (Exception npe) {
			
			npe.printStackTrace();
		}

	}

	/**
	 * Left empty; the anonymous listener in onCreateView moves the indicator.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * Relies on tabGroup's child order matching page order, so child 1 is tab2 when page 1 is
	 * shown.
	 */
	@Override
	public void onPageSelected(int position) {
		((RadioButton) tabGroup.getChildAt(position)).setChecked(true);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

}
