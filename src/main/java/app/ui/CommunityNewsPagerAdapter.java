/*
 * A fragment pager with one page per ball. The page count and titles come from the ball list. Each
 * page is a new CCCommunityMenuDynamicFragment given the same dynamic data, whatever its position.
 */
package app.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.priritor.business.models.BusinessDynamicListBean;
import com.priritor.special.fragment.CCCommunityMenuDynamicFragment;
import com.veldania.priritor.module.HomeBallBean;

import java.util.List;

/**
 * One news page per ball, titled by the ball; the pages show the given news feed.
 */
public class CommunityNewsPagerAdapter extends FragmentStatePagerAdapter {

    private final List<HomeBallBean> balls;
    private final BusinessDynamicListBean dynamic;

    public CommunityNewsPagerAdapter(FragmentManager fm, List<HomeBallBean> balls, BusinessDynamicListBean dynamic) {
        super(fm);
        this.balls = balls;
        this.dynamic = dynamic;
    }

    @Override
    public Fragment getItem(int position) {
        // The position is not used, so every page shows the same feed. A new fragment is built
        // each time the state adapter asks for a page.
        CCCommunityMenuDynamicFragment fragment = new CCCommunityMenuDynamicFragment();
        fragment.setDynamicData(dynamic);
        return fragment;
    }

    @Override
    public int getCount() {
        // A null ball list gives zero pages, so getPageTitle is never asked for a position.
        return balls == null ? 0 : balls.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return balls.get(position).getTitle();
    }
}
