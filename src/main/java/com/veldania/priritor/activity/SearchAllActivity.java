/*
 * Hosts a single search fragment in content_container. The fragment depends on
 * AppConfig.isGreenChina() and on the "SearchType" extra, which invoke or invokeGCMapSearch sets.
 * On the GreenChina side, type 0 adds the full-search fragment and type 1 adds the map fragment.
 * Any other app config always gets SearchAllFragment. The tab-host callbacks do nothing, and back
 * simply finishes the activity.
 */
package com.veldania.priritor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.veldania.priritor.GreenChina.fragments.GCSearchAllFragment;
import com.veldania.priritor.GreenChina.fragments.GCSearchMapFragment;
import com.veldania.priritor.R;
import com.veldania.priritor.bases.BaseActivity;
import com.veldania.priritor.fragment.MyFragmentTabHost;
import com.veldania.priritor.fragment.SearchAllFragment;

import config.AppConfig;

public class SearchAllActivity extends BaseActivity implements
        MyFragmentTabHost.TabChangeListener {

	/**
	 * Set only in the map-search branch and null otherwise, which onActivityResult checks before
	 * calling reload.
	 */
	GCSearchMapFragment mapFragment;

    public static final String SEARCH_TYPE = "SearchType";
    public static final int SEARCH_TYPE_NORMAL = 0;// 正常搜索
    public static final int SEARCH_TYPE_GC_MAP = 1;// 绿色中国地图搜索

    /**
     * Opens the normal search scoped to a module uuid; the literal "SearchType" key equals
     * SEARCH_TYPE.
     */
    public static void invoke(Context context, String searchModuleUuid) {
        Intent intent = new Intent(context, SearchAllActivity.class);
		intent.putExtra("SearchModuleUuid", searchModuleUuid);
        intent.putExtra("SearchType", SEARCH_TYPE_NORMAL);
        context.startActivity(intent);
    }

    /**
     * No "SearchModuleUuid" extra is added, so the map fragment receives null from getStringExtra.
     */
    public static void invokeGCMapSearch(Context context) {
        Intent intent = new Intent(context, SearchAllActivity.class);
        intent.putExtra("SearchType", SEARCH_TYPE_GC_MAP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_all);
        if (AppConfig.isGreenChina()) {
            // A missing extra falls back to SEARCH_TYPE_NORMAL.
            int type = getIntent().getIntExtra(SEARCH_TYPE, SEARCH_TYPE_NORMAL);
            // A type other than 0 or 1 matches neither branch, so no fragment is added and the
            // container stays empty.
            if (type == SEARCH_TYPE_NORMAL) {
                GCSearchAllFragment searchAllFragment = GCSearchAllFragment.newInstance(getIntent()
                        .getStringExtra("SearchModuleUuid"));
                searchAllFragment.setInActivity(true);
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.add(R.id.content_container, searchAllFragment);
                transaction.commit();
            } else if (type == SEARCH_TYPE_GC_MAP) {
                mapFragment = GCSearchMapFragment.newInstance(getIntent()
                        .getStringExtra("SearchModuleUuid"));
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.add(R.id.content_container, mapFragment);
                transaction.commit();
            }
        } else {
            SearchAllFragment searchAllFragment = SearchAllFragment.newInstance(getIntent()
                    .getStringExtra("SearchModuleUuid"));
            searchAllFragment.setInActivity(true);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.content_container, searchAllFragment);
            // Unlike the GreenChina branches, this path uses commitAllowingStateLoss, which does
            // not throw if the state has already been saved.
            transaction.commitAllowingStateLoss();
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
        // The map fragment reloads only when a request coded 1001 returns RESULT_OK.
        if(resultCode == RESULT_OK && requestCode == 1001 ){
        	 if (mapFragment != null) {
        		mapFragment.reload();
			}
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of going through the base class back handling.
        finish();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The repeat-count check makes a held back key act once; returning true consumes the
        // event.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * The tab-listener methods are empty, and checkLogin always returns false.
     */
    public void setCurrentTabByTag(String tabId) {

    }

    public void setCurrentTabByIndex(int index) {

    }

    @Override
    public void setTabBadgeCount(int index, int count) {

    }


    @Override
    public boolean checkLogin(String tabId) {
        return false;
    }
}
