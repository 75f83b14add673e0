/*
 * Hosts a mall tab: a header with scan, communication, community and search entry points above a
 * child DianBaoMallMainFragment, which is added into the content area. The search box opens a web
 * view at a URL supplied by that child fragment.
 */
package com.priritor.special.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gctv.R;
import com.priritor.business.activity.BusinessSnsActivity;
import com.priritor.special.activity.ScaningFullScreenActivity;
import com.veldania.priritor.fragment.BaseTabFragment;
import com.veldania.priritor.module.JSClick;
import com.veldania.priritor.platform.ac.SrpWebViewActivity;
import com.veldania.priritor.utils.AppNavigator;

public class DianBaoMallFragment extends BaseTabFragment implements View.OnClickListener {

    private DianBaoMallMainFragment mainFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without a parent, and the fragment manager attaches the returned
        // root.
        View rootView = View.inflate(mContext, R.layout.fragment_tab_dianbao_mall, null);
        rootView.findViewById(R.id.ll_sacn).setOnClickListener(this);
        rootView.findViewById(R.id.ll_jiaoliu).setOnClickListener(this);
        rootView.findViewById(R.id.ll_shequn).setOnClickListener(this);
        rootView.findViewById(R.id.input_bg_view).setOnClickListener(this);
        // The field outlives view recreation while this fragment instance lives, so the child is
        // added only the first time the view is built.
        if (mainFragment == null) {
            mainFragment = new DianBaoMallMainFragment();
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.replace(R.id.content_layout, mainFragment);
            ft.show(mainFragment);
            // The commit is asynchronous, so the child may not be attached yet when this method
            // returns.
            ft.commit();
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_sacn:
                Intent intent = new Intent(getActivity(), ScaningFullScreenActivity.class);
                startActivity(intent);
                break;
            /**
             * 交流
             */
            case R.id.ll_jiaoliu:
                AppNavigator.openPage((Context) getActivity(), (JSClick) null, 3);
                break;
            /**
             * 社群
             */
            case R.id.ll_shequn:
                BusinessSnsActivity.invoke(mContext, 0);
                break;
            case R.id.input_bg_view:
                // The URL comes from the child fragment. When it is empty the tap does nothing.
                String url = mainFragment.getSearchUrl();
                if (!TextUtils.isEmpty(url)) {
                    Intent slideIntent = new Intent(getActivity(), SrpWebViewActivity.class);
                    slideIntent.putExtra("source_url", url);
                    // The extras disable sharing and set the centred title to the search label for
                    // the web page.
                    slideIntent.putExtra("no_share", "1");
                    slideIntent.putExtra("web_center_title", "搜索");
                    startActivity(slideIntent);
                }
                break;
        }
    }
}
