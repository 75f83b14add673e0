/*
 * Shows a two-page pager of red-packet record fragments, with two text buttons above it that act
 * as tabs. onCreate builds the fragment list, and its order fixes which page each button selects.
 * A button click moves the pager, and onPageSelected then restyles both buttons so the selected
 * one carries the active drawable and color. The HTTP callbacks do nothing of their own; the error
 * one defers to the base class.
 */
package com.priritor.special.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.gctv.R;
import com.priritor.special.fragment.RedPacketRecordFragment;
import com.priritor.special.views.adapter.RedPacketPagerAdapter;
import com.veldania.priritor.bases.BaseActivity;
import com.veldania.priritor.fragment.BaseFragment;

import java.util.ArrayList;

import http.HttpRequest;

public class RedPacketRecordActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {
	@Override
	public void onHttpResponse(HttpRequest httpRequest){}
	@Override
	public void onHttpError(HttpRequest httpRequest) {
		super.onHttpError(httpRequest);
	}
	private TextView titleView;
	private TextView leftButton;
	private TextView rightButton;
	private ViewPager viewPager;
	private ArrayList<BaseFragment> fragments;
	private RedPacketPagerAdapter pagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_red_packet_record);
		titleView = (TextView) findViewById(R.id.activity_bar_title);
		titleView.setText("我的红包");
		leftButton = (TextView) findViewById(R.id.tv_rp_receive);
		rightButton = (TextView) findViewById(R.id.tv_rp_send);
		// The page-change listener is added only after the adapter is set, and the first page is
		// shown without a selection callback. So the page-0 look (left button active, right button
		// default) has to be applied here by hand.
		leftButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_packet_left_shape));
		rightButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_packet_right_default_shape));
		viewPager = (ViewPager) findViewById(R.id.red_packet_record_viewpager);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		fragments = new ArrayList<BaseFragment>();
		// Index 0 is built with argument 1 and index 1 with argument 0. onClick maps the left
		// button to index 0, so swapping these two entries swaps what each button shows.
		fragments.add(RedPacketRecordFragment.newInstance(1));
		fragments.add(RedPacketRecordFragment.newInstance(0));
		pagerAdapter = new RedPacketPagerAdapter(getSupportFragmentManager(),fragments);
		viewPager.setAdapter(pagerAdapter);
		// A limit of 2 keeps both existing pages alive off screen, so neither fragment is torn
		// down when the user switches between them.
		viewPager.setOffscreenPageLimit(2);	
		viewPager.addOnPageChangeListener(this);
	}
	
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		int position = arg0;
		if (position == 0) {
			leftButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_packet_left_shape));
			leftButton.setTextColor(getResources().getColor(R.color.srp_poptitle_bg));
			rightButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_packet_right_default_shape));
			rightButton.setTextColor(getResources().getColor(R.color.detail_remen_color));
		}else if (position == 1) {
			leftButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_packet_left_default_shape));
			leftButton.setTextColor(getResources().getColor(R.color.detail_remen_color));
			rightButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_packet_right_shape));
			rightButton.setTextColor(getResources().getColor(R.color.srp_poptitle_bg));
		}
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onClick(View v) {
		// Clicks only move the pager. The resulting page change reaches onPageSelected, which does
		// all the restyling, so no styling is needed here.
		switch (v.getId()) {
		case R.id.tv_rp_receive:
			viewPager.setCurrentItem(0);
			break;
		case R.id.tv_rp_send:
			viewPager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}
}
