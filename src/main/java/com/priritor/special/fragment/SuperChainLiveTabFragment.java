/*
 * Builds a themed title bar from its own layout and, once the view exists, places a
 * SuperChainLiveListFragment in content_layout through the child fragment manager. The list
 * fragment, whether created or reused, is kept in listFragment, and refresh uses it to request the
 * list again.
 */
package com.priritor.special.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gctv.R;
import com.veldania.priritor.circle.ui.CircleNavigator;
import com.veldania.priritor.fragment.BaseTabFragment;
import com.veldania.priritor.ydypt.utils.ThemeUtils;

/**
 * Tab that hosts SuperChainLiveListFragment as a child fragment in content_layout and forwards
 * refresh to it.
 */
public class SuperChainLiveTabFragment extends BaseTabFragment {

    private SuperChainLiveListFragment listFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated with no parent. The title text gets the bar title color and then
        // the theme's title style, and the title background gets the theme's bar style.
        View view = View.inflate(context, R.layout.fragment_super_chain_live_tab,
                null);
        TextView textView = (TextView) view.findViewById(R.id.tv_title);
        textView.setTextColor(getResources().getColor(R.color.bar_center_title_color));
        if (textView != null) {
            ThemeUtils.setTitleTextStyle(textView);
        }
        RelativeLayout rl_title_bg = (RelativeLayout) view.findViewById(R.id.rl_title_bg);
        ThemeUtils.setTitleBarStyle(rl_title_bg);
        return view;
    }

    @Override
    public final void refresh() {
        // Before onViewCreated has run there is no list fragment, so the call does nothing. A call
        // that CircleNavigator.isFastClick reports as too quick is also ignored.
        if (listFragment != null) {
            if (!CircleNavigator.isFastClick())
                listFragment.clickRefresh();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A list fragment already held by the child fragment manager is reused; otherwise a new one is added.
        Fragment existing = getChildFragmentManager().findFragmentById(R.id.content_layout);
        // Reusing the fragment keeps a restored list fragment from being added a second time on
        // top of itself.
        if (existing instanceof SuperChainLiveListFragment) {
            listFragment = (SuperChainLiveListFragment) existing;
            return;
        }
        listFragment = SuperChainLiveListFragment.newInstance();


        //*****动态加载fragment************
        FragmentTransaction transaction = getChildFragmentManager()
                .beginTransaction();
        // The new list fragment is added to content_layout and shown. commit schedules the
        // transaction rather than running it at once.
        transaction.add(R.id.content_layout, listFragment);
        transaction.show(listFragment);
        transaction.commit();
    }
}
