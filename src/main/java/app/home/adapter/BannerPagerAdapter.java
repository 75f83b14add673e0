/*
 * Supplies pages for a ViewPager banner carousel that appears to loop. It reports many more pages
 * than there are slides and maps each requested position back onto the slide list with a modulo.
 * Each page is inflated, sized to the screen width at a fixed width-to-height ratio, loaded with
 * the slide image and added to the container, and destroyItem removes it again. Taps are passed,
 * with the real slide index, to the OnBannerClickListener that callers register through
 * setClickItemListener.
 */
package app.home.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.ZSImageView;
import com.facebook.drawee.view.PlaceholderImageOptions;
import com.gctv.R;
import com.veldania.priritor.chuanglian.net.module.ChuangLianGouMainListSlideBean;
import com.veldania.priritor.net.NetConfig;

import java.util.List;

/**
 * Banner PagerAdapter
 * @use
 * BannerPagerAdapter pagerAdapter = new BannerPagerAdapter(getContext(), slides);
 * mSlyView.setAdapter(pagerAdapter);
 * pagerAdapter.setClickItemListener(this);
 */
public final class BannerPagerAdapter extends PagerAdapter {

    private Context context;
    /**
     * Held by reference and read again at click time, so the list must not shrink while pages are
     * showing.
     */
    private List<ChuangLianGouMainListSlideBean> slides;
    private OnBannerClickListener clickItemListener;

    /**
     * These sizing fields are overwritten on every instantiateItem call from defaultRatio and the
     * current screen width.
     */
    private int screenWidth;
    private int itemHeight;
    private double imageRatio;
    /**
     * Width-to-height ratio used to size each page; the resizing block in instantiateItem runs
     * only while this is above zero.
     */
    private double defaultRatio = 2.2f; // default ratio = 2.2f

    public BannerPagerAdapter(Context context, List slides) {
        this.context = context;
        this.slides = slides;
    }

    @Override
    public final int getCount() {
        // Multiplying by 100 lets the user swipe a long way in either direction: 3 slides give 300
        // pages. An empty or null list still reports one page.
        return (slides == null || slides.size() <= 0) ? 1 : (slides.size() * 100);
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so an identity check is
        // enough.
        return view == object;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // The key object is the page view added in instantiateItem, so removing it detaches that
        // page.
        container.removeView((RelativeLayout) object);
    }

    @Override
    public final Object instantiateItem(final ViewGroup container, final int position) {

        View rl = null;
        if (slides != null && slides.size() > 0) {

            rl = LayoutInflater.from(context).inflate(R.layout.yun_auto_viewpager_item, null);
            ZSImageView ivImage = (ZSImageView) rl.findViewById(R.id.banner_image);

            // Maps the virtual position to a real slide: position 205 with 3 slides gives 205 % 3
            // = 1. The negative branch guards against a negative remainder.
            int pos = position % slides.size();
            if (pos < 0) {
                pos = slides.size() + pos;
            }

            final int id = pos;
            final ChuangLianGouMainListSlideBean item = slides.get(pos);
            // A null bean yields a bare inflated view that is never added to the container.
            if (item == null) {
                return rl;
            }

			/* 动态调整banner尺寸 */
            if (defaultRatio > 0) {
                imageRatio = defaultRatio;
                screenWidth = NetConfig.getScreenWidth();
                // Height follows from width divided by ratio: a 1080-pixel screen at 2.2 gives
                // (int) 490.9 = 490.
                itemHeight = (int) (screenWidth / defaultRatio);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, itemHeight);
                ivImage.setLayoutParams(params);
                // The container gets the same fixed size, so the pager's height matches the banner
                // image.
                container.setLayoutParams(params);
            }

            String imageUrl = item.getSlide_img();
            ivImage.setImageUrl(imageUrl, PlaceholderImageOptions.withPlaceholder(context,
                    R.drawable.default_big), null);
            ivImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View v) {
                    // id is the real list index computed above, not the virtual pager position.
                    ChuangLianGouMainListSlideBean bannerObj = slides.get(id);
                    if (clickItemListener != null) {
                        clickItemListener.onItemClick(bannerObj, id);
                    }
                }
            });

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Inserted at index 0 of the container, filling it in both directions.
            container.addView(rl, 0, params);
        }
        return rl;
    }


    /**
     * 广告点击事件接口类
     */
    public interface OnBannerClickListener {
        /**
         * 广告点击回调事件
         */
        void onItemClick(ChuangLianGouMainListSlideBean banner, int index);
    }

    /**
     * 广告点击事件监听
     */
    public final void setClickItemListener(OnBannerClickListener clickItemListener) {
        this.clickItemListener = clickItemListener;
    }
}
