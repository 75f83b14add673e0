/*
 * Feeds a ViewPager one ImageView per photo: instantiateItem builds the view, adds it to the
 * container and returns it as the page's key, and destroyItem removes that same view.
 */
package pager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.veldania.priritor.i1898.net.module.CommunityPhotoBean;

import java.util.ArrayList;

/** One page per photo, the photo fitted to the screen. */
public class PhotoPagerAdapter extends PagerAdapter {

    private final Context context;
    private ArrayList<CommunityPhotoBean> photos = new ArrayList<CommunityPhotoBean>();

    public PhotoPagerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the list reference and notifies the pager so that it asks for pages again; the list
     * must not be null, since getCount reads its size.
     */
    public void setData(ArrayList<CommunityPhotoBean> photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This comparison works because the view itself serves as the page object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Glide is given the application context, so the load is tied to the application's
        // lifecycle rather than to a screen's.
        Glide.with(context.getApplicationContext()).load(photos.get(position).getImg_url()).into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
