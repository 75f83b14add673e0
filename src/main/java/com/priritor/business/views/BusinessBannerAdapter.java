/*
 * Supplies a ViewPager with one ImageView per carousel image and loads each picture through the
 * shared ImageLoader. In loop mode, and only when there are at least two images, it reports a very
 * large page count and maps each pager position back to an image with a modulo. A tap hands the
 * listener the image and its real index in the list.
 */
package com.priritor.business.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priritor.business.models.BusinessCarouseImageBean;

import java.util.List;

/**
 * The banner pages, one image each; in loop mode the pages repeat without end. A tap tells the
 * BannerPageListener which image.
 */
public class BusinessBannerAdapter extends PagerAdapter {

    public interface BannerPageListener {
        void onCarouselClick(BusinessCarouseImageBean data, int position);
    }

    private final Context context;
    private List<BusinessCarouseImageBean> images;
    private boolean loop;
    private BannerPageListener listener;

    public BusinessBannerAdapter(Context context, List<BusinessCarouseImageBean> images) {
        this.context = context;
        this.images = images;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setData(List<BusinessCarouseImageBean> images) {
        this.images = images;
        // notifyDataSetChanged makes the pager read getCount again for the new list.
        notifyDataSetChanged();
    }

    public void setBannerPageListener(BannerPageListener listener) {
        this.listener = listener;
    }

    private int realCount() {
        return images == null ? 0 : images.size();
    }

    @Override
    public int getCount() {
        // For example, with loop on and 3 images the count is Integer.MAX_VALUE / 2, which is
        // 1073741823, and pages repeat image 0, 1, 2, 0 and so on. With a single image or none,
        // the count is the real size, so one image does not scroll and an empty list gives 0
        // pages.
        return loop && realCount() > 1 ? Integer.MAX_VALUE / 2 : realCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Pager positions can run far past the list size in loop mode; for example, position 7
        // with 3 images shows image 1. realCount() is at least 1 here, because with 0 images
        // getCount gives 0 and no page is made.
        final int real = position % realCount();
        final BusinessCarouseImageBean image = images.get(real);
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage(image.getImg_url(), view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener gets the index in the image list, not the pager position, so
                    // its value stays below the list size even in loop mode.
                    listener.onCarouselClick(image, real);
                }
            }
        });
        // The ImageView itself is the page key, so isViewFromObject can compare by identity and
        // destroyItem can remove it directly.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
