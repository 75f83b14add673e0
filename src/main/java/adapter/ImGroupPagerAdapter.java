/*
 * Lays out a copied list of IM groups two per pager page. Each page is a vertical LinearLayout of
 * inflated rows, and a row tap goes to an optional listener. With more than one page, the reported
 * count is multiplied by LOOP so swiping seems endless. Every position maps back to a real page by
 * modulo.
 */
package adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priritor.business.models.BusinessIMGroup;
import com.veldania.priritor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A community's IM groups, two to a page, in a pager that loops: a page past the groups opens
 * the full list (the listener gets null).
 */
public class ImGroupPagerAdapter extends PagerAdapter {

    public interface ImGroupClickListener {
        void onImGroupClick(BusinessIMGroup imGroup);
    }

    /**
     * This is the multiplier for the looping count: with 3 real pages the pager reports 3000
     * positions.
     */
    private static final int LOOP = 1000;
    private final Context context;
    private final List<BusinessIMGroup> groups = new ArrayList<>();
    private ImGroupClickListener listener;

    public ImGroupPagerAdapter(Context context) {
        this.context = context;
    }

    public void setClickListener(ImGroupClickListener listener) {
        this.listener = listener;
    }

    @SuppressWarnings("unchecked")
    public void setData(List list) {
        groups.clear();
        groups.addAll(list);
        notifyDataSetChanged();
    }

    /** The number of pages the groups fill. */
    public int getRealCount() {
        // Rounds up: 5 groups give (5+1)/2 = 3 pages, the last holding one group, and zero groups
        // give zero pages.
        return (groups.size() + 1) / 2;
    }

    @Override
    public int getCount() {
        // A single page, or none, is reported as is; only two or more pages are multiplied by
        // LOOP.
        return getRealCount() > 1 ? getRealCount() * LOOP : getRealCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        // Maps the looped position to a real page and its first group. With 3 pages, position 1004
        // gives page 1004 % 3 = 2 and group index 4. This divides by getRealCount, so it needs at
        // least one group.
        int first = (position % getRealCount()) * 2;
        // Stops at the list's end, so with an odd count the last page holds one row.
        for (int i = first; i < first + 2 && i < groups.size(); i++) {
            final BusinessIMGroup group = groups.get(i);
            View row = LayoutInflater.from(context).inflate(R.layout.item_business_im_group, page, false);
            ((TextView) row.findViewById(R.id.tv_group_name)).setText(group.getGroup_name());
            ImageLoader.getInstance().displayImage(group.getGroup_logo(), (ImageView) row.findViewById(R.id.iv_group_logo));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onImGroupClick(group);
                    }
                }
            });
            page.addView(row);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page that instantiateItem added and returned, which isViewFromObject matches
        // by identity.
        container.removeView((View) object);
    }
}
