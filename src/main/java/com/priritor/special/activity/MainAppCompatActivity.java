/*
 * Builds one tab button per entry of the application's tab list and shows one tab fragment at a
 * time in main_content. showTab is the path taken by a tap, by the first display, by a restored
 * state and by a broadcast from another page. Fragments are tagged "tab" plus their index. That
 * tag is how showTab reuses a fragment made earlier, including one the fragment manager restores
 * after recreation, and how onActivityResult finds the shown tab. currentTab and the tabViews list
 * both index the same tab list, because the buttons are added in list order.
 */
package com.priritor.special.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldania.priritor.MainApplication;
import com.veldania.priritor.R;
import com.veldania.priritor.activeshow.fragment.CommunityNewTabFragment;
import com.veldania.priritor.bases.BaseActivity;
import com.priritor.special.fragment.SuperChainLiveTabFragment;
import com.veldania.priritor.chuanglian.fragment.ChuanglianHuiMainFragment;
import com.veldania.priritor.chuanglian.fragment.ChuanglianGouMainFragment;
import com.priritor.platform.fragment.QCMainFragment;
import com.veldania.priritor.fragment.BaseTabFragment;
import com.priritor.special.fragment.CloudChainHomePageTabFragment;
import com.priritor.special.fragment.DianBaoMallFragment;
import com.priritor.special.fragment.LogisticsHomePageFragment;
import com.veldania.priritor.fragment.PriritorTabCompatFragment;
import com.veldania.priritor.ydypt.fragment.WebGridFragment0;
import com.veldania.priritor.ydypt.fragment.WebGridFragment1;
import com.veldania.priritor.ydypt.fragment.WebGridFragment2;
import com.veldania.priritor.ydypt.fragment.WebGridFragment3;
import com.veldania.priritor.ydypt.module.CloudingConfigBean.CloudingTab;

import java.util.ArrayList;

/**
 * The main screen: the tab fragments of the shipped tab configuration, one shown at a time, with
 * the tab bar at the bottom.
 */
public class MainAppCompatActivity extends BaseActivity {

    /** True while the main screen is in front. */
    public static boolean ISHOME;

    /**
     * Bundle key under which currentTab survives recreation; onCreate reads it back.
     */
    private static final String KEY_CURRENT_TAB = "current_tab";

    /**
     * Buttons in the same order as the tab list, so showTab can mark the selected one by its
     * index.
     */
    private final ArrayList<TextView> tabViews = new ArrayList<>();
    /**
     * Stays -1 until the first showTab, and stays -1 when the list is empty; in that case -1 is
     * what gets saved.
     */
    private int currentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        LinearLayout tabBar = (LinearLayout) findViewById(R.id.main_tab_bar);
        ArrayList<CloudingTab> tabs = MainApplication.getInstance().getTabBarConfigList();
        for (int i = 0; i < tabs.size(); i++) {
            // Copied into a final local so each click listener keeps its own index, because the
            // changing loop variable cannot be captured by the anonymous class.
            final int index = i;
            TextView tabView = (TextView) getLayoutInflater().inflate(R.layout.item_main_tab, tabBar, false);
            tabView.setText(tabs.get(i).getTabName());
            tabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(index);
                }
            });
            tabBar.addView(tabView);
            tabViews.add(tabView);
        }
        // A first start opens tab 0. After recreation the tab saved by onSaveInstanceState is
        // shown again, and its fragment, restored under the same tag, is shown rather than made
        // anew.
        int start = savedInstanceState == null ? 0 : savedInstanceState.getInt(KEY_CURRENT_TAB, 0);
        // An empty list shows nothing, since showTab would read index 0 of the list.
        if (!tabs.isEmpty()) {
            showTab(start);
        }
        IntentFilter filter = new IntentFilter("main.activity.change.tab");
        // From API 33 the receiver is registered as not exported, so only this app's broadcasts
        // reach it. On older versions it instead requires senders to hold the permission named
        // after the package.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(changeTabReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(changeTabReceiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    /**
     * A page asks for another tab (main.activity.change.tab): its tabType names a tab of the
     * shipped configuration by its type ("IM"), in any case, or by its place in the list ("3").
     */
    private final BroadcastReceiver changeTabReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra gives null, which matches neither test below, so the tab does not
            // change.
            String type = intent.getStringExtra("tabType");
            ArrayList<CloudingTab> tabs = MainApplication.getInstance().getTabBarConfigList();
            for (int i = 0; i < tabs.size(); i++) {
                // The first tab that matches wins. Example: with types [homepage, IM, sudoku],
                // "im" selects 1 by its type and "2" selects 2 by its position. Types and
                // positions are tested in the same pass, so a tab whose type reads "2" placed
                // before index 2 would be chosen instead.
                if (tabs.get(i).getTabType().equalsIgnoreCase(type) || String.valueOf(i).equals(type)) {
                    showTab(i);
                    return;
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so the receiver does not outlive the activity.
        unregisterReceiver(changeTabReceiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on resume and cleared on pause, so the static flag tracks whether this screen is in
        // the foreground; code that has no reference to the activity can still read it.
        ISHOME = true;
    }

    @Override
    protected void onPause() {
        ISHOME = false;
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // May be -1 when no tab was ever shown.
        outState.putInt(KEY_CURRENT_TAB, currentTab);
    }

    /**
     * A result asked for by the shown tab through this activity (the web tabs' file picker) goes
     * to that tab.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The shown tab is found by the same "tab" + index tag that showTab gives it.
        Fragment tab = getSupportFragmentManager().findFragmentByTag("tab" + currentTab);
        // A request started by a support fragment's own startActivityForResult carries the
        // fragment's index in the upper 16 bits, and the support library delivers it itself. Only
        // codes with those bits clear are passed on here, so the tab does not get a result twice.
        if ((requestCode & 0xffff0000) == 0 && tab != null) {
            tab.onActivityResult(requestCode, resultCode, data);
        }
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /**
     * Shows the tab at index: its fragment is made with its arguments the first time, kept after,
     * and told by refresh that it is shown.
     */
    public void showTab(int index) {
        ArrayList<CloudingTab> tabs = MainApplication.getInstance().getTabBarConfigList();
        // Set before the transaction, so currentTab changes even when the tab's type has no
        // fragment.
        currentTab = index;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Every attached fragment is hidden, not only the tabs, and then the chosen one is shown
        // or added. At most the chosen tab stays visible.
        for (Fragment f : fm.getFragments()) {
            ft.hide(f);
        }
        String tag = "tab" + index;
        Fragment fragment = fm.findFragmentByTag(tag);
        // Made only on the first visit; later visits show the kept instance, which keeps its
        // state.
        if (fragment == null) {
            fragment = newTabFragment(tabs.get(index));
            if (fragment != null) {
                // Each new tab fragment gets its index, its URL and its module id from the tab
                // entry.
                Bundle args = new Bundle();
                args.putInt("tabIndex", index);
                args.putString("tabUrl", tabs.get(index).getTabUrl());
                args.putString("ModuleUuid", tabs.get(index).getTabUUID());
                fragment.setArguments(args);
                ft.add(R.id.main_content, fragment, tag);
            }
        } else {
            ft.show(fragment);
        }
        // Committed at once, so the fragment is attached before refresh below. Allowing state loss
        // lets a broadcast switch tabs after the state was saved without throwing.
        ft.commitNowAllowingStateLoss();
        // Example: with four tabs and index 2, button 2 gets the selected state and theme_color,
        // while buttons 0, 1 and 3 get tab_text.
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).setSelected(i == index);
            tabViews.get(i).setTextColor(ContextCompat.getColor(this, i == index ? R.color.theme_color : R.color.tab_text));
        }
        // refresh runs on every show, first or later, but only for BaseTabFragment subclasses.
        if (fragment instanceof BaseTabFragment) {
            ((BaseTabFragment) fragment).refresh();
        }
    }

    /** The fragment of a tab type: the type the code names, or the fragment's simple class name. */
    static Fragment newTabFragment(CloudingTab tab) {
        switch (tab.getTabType()) {
            // These three types share one fragment class; each instance gets its own index and URL
            // from the arguments set in showTab.
            case "homepage":
            case "interactWeb":
            case "sudoku":
                return new PriritorTabCompatFragment();
            case "ShortVedioListFragment":
                return new ShortVedioListFragment();
            case "DougouMainFragment":
                return new DougouMainFragment();
            case "QCMainFragment":
                return new QCMainFragment();
            case "CommunityNewTabFragment":
                return new CommunityNewTabFragment();
            case "ChuanglianHuiMainFragment":
                return new ChuanglianHuiMainFragment();
            case "SuperChainLiveTabFragment":
                return new SuperChainLiveTabFragment();
            case "interactWebTab":
                return new WebGridFragment0();
            case "interactWebTab1":
                return new WebGridFragment1();
            case "interactWebTab11":
                return new WebGridFragment2();
            case "interactWebTab111":
                return new WebGridFragment3();
            case "CloudChainHomePageTabFragment":
                return new CloudChainHomePageTabFragment();
            case "DianBaoMallFragment":
                return new DianBaoMallFragment();
            case "LogisticsHomePageFragment":
                return new LogisticsHomePageFragment();
            case "ChuanglianGouMainFragment":
                return new ChuanglianGouMainFragment();
            // An unknown type gives null, and showTab then adds nothing, so that tab shows an
            // empty content area while its button is still marked.
            default:
                return null;
        }
    }
}
