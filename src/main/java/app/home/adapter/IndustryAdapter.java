/*
 * Binds a list of industry category beans to RecyclerView rows that show a rounded icon and a
 * name. The constructor starts with an empty list and builds the image options, and setIndustries
 * swaps in a new list and refreshes. Each row view shares this adapter as its click listener.
 * onBindViewHolder stores the row position as the view tag, and onClick reads that tag back to
 * look up the bean and pass it to the registered OnIndustryClickListener.
 */
package app.home.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gctv.R;
import com.veldania.priritor.activeshow.activity.InCommunityActivity;
import com.veldania.priritor.chuanglian.net.module.ChuangLianGouMainListIndustryBean;
import com.veldania.priritor.utils.ImageLoaderHelper;
import com.veldania.priritor.utils.StringUtils;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页行业分类RecyclerAdapter
 */
public final class IndustryAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private Context context;
    private List<ChuangLianGouMainListIndustryBean> industries;
    private OnIndustryClickListener navItemClickListener;
    /**
     * Built once in the constructor and shared by every row.
     */
    private final DisplayImageOptions imageOptions;

    public IndustryAdapter(Context pContext) {
        context = pContext;
        industries = new ArrayList<>();
        // The same gray drawable shows while loading, for an empty URI and on failure. RGB_565
        // uses two bytes per pixel instead of four, images are cached in memory and on disk, and
        // corners are rounded with radius 15.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_gray).showImageForEmptyUri(R.drawable.default_gray)
                .showImageOnFail(R.drawable.default_gray).cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(15)).build();
    }

    @Override
    public final long getItemId(int i) {
        // The stable id is just the adapter position.
        return i;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup customCategoryView, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.business_item_community, customCategoryView, false);
        IndustryViewHolder holder = new IndustryViewHolder(view);
        // One listener, this adapter, serves every row; onClick tells rows apart by the tag set
        // during binding.
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewholder, int i) {
        IndustryViewHolder holder = (IndustryViewHolder) viewholder;
        // Read from whichever list setIndustries last stored.
        ChuangLianGouMainListIndustryBean item = industries.get(i);
        if (item != null) {
            String imageUrl = item.getIndustry_icon();
            ImageLoader.getInstance().loadImage(imageUrl, InCommunityActivity.options, null);
            ImageLoaderHelper.loader.displayImage(imageUrl, holder.logoView, imageOptions);
            String itemTitle = item.getIndustry_name();
            holder.titleView.setText(itemTitle);
            // The position tag is what onClick uses to find the clicked bean.
            holder.itemView.setTag(i);
        } else {
            // Clears the tag so a recycled view does not keep the position of an earlier row.
            holder.itemView.setTag(null);
        }
    }

    @Override
    public final int getItemCount() {
        // A null list counts as zero rows, since setIndustries stores whatever it is given.
        int len = industries == null ? 0 : industries.size();
        return len;
    }

    public final void setIndustries(List<ChuangLianGouMainListIndustryBean> data) {
        // Stores the given list itself and rebinds every row; changes made later to that list show
        // up only after another notify.
        industries = data;
        this.notifyDataSetChanged();
    }

    public final void setNavItemClickListener(OnIndustryClickListener navItemClickListener) {
        this.navItemClickListener = navItemClickListener;
    }

    /**
     * 点击事件监听
     */
    @Override
    public final void onClick(View view) {
        if (navItemClickListener != null && !StringUtils.isEmpty(view.getTag())) {
            // The tag is the Integer position stored in onBindViewHolder.
            int id = (Integer) view.getTag();
            ChuangLianGouMainListIndustryBean industry = industries.get(id);
            if (industries != null) {
                navItemClickListener.onIndustryClick(industry);
            }
        }
    }

    /**
     * 行业分类监听器
     */
    public interface OnIndustryClickListener {
        /**
         * 行业item点击事件
         */
        void onIndustryClick(ChuangLianGouMainListIndustryBean industry);
    }

    /**
     * Looks up the icon and title views once per inflated row so binding does not search the
     * layout again.
     */
    final class IndustryViewHolder extends RecyclerView.ViewHolder {
        private ImageView logoView;
        private TextView titleView;

        public IndustryViewHolder(View view) {
            super(view);
            logoView = (ImageView) view.findViewById(R.id.iv_business_channel_logo);
            titleView = (TextView) view.findViewById(R.id.tv_business_channel_title);
        }
    }
}
