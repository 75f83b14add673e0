/*
 * Serves a set of sub-fragments to a ViewPager and gives each page a title from a parallel title
 * list.
 */
package app.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.priritor.special.fragment.DougouSubFragment;
import com.priritor.special.models.DougouSubTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Title PagerAdapter
 *
 */

public final class TitlePagerAdapter extends FragmentPagerAdapter {
    private ArrayList<DougouSubFragment> fragments = new ArrayList<DougouSubFragment>();
    private List<DougouSubTitleBar> titles;

    public TitlePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are looked up by the same position as the fragments, so the title list must be at
        // least as long as the fragment list. With no titles set, every page title is empty.
        return titles != null ? titles.get(position).getName() : "";
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public void setTitles(List<DougouSubTitleBar> titles) {
        this.titles = titles;
    }

    @Override
    public int getCount() {
        // The page count follows the fragment list alone, which setFragments replaces wholesale.
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    public void setFragments(ArrayList<DougouSubFragment> fragments) {
        this.fragments = fragments;
    }
}
