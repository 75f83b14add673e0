/*
 * Serves a fixed list of fragments to a ViewPager: page n is the list's nth fragment, and the page
 * count is the list's size.
 */
package com.priritor.special.views.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.veldania.priritor.fragment.BaseFragment;

import java.util.ArrayList;

/** The pages of the red-packet records: one fragment each. */
public class RedPacketPagerAdapter extends FragmentPagerAdapter {

    private final ArrayList<BaseFragment> fragments;

    public RedPacketPagerAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments) {
        super(fm);
        // The caller's list itself is kept, not a copy.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
