/*
 * Pages through full-screen images. A TouchGallerySerializable extra supplies the paths and the
 * tapped index. A PagerAdapter creates one ImageView per page, and the pager opens at that index.
 */
package com.veldania.priritor.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldania.priritor.bases.BaseActivity;
import com.veldania.priritor.module.TouchGallerySerializable;

import java.util.List;

/**
 * Images in full view, swiped one by one, starting at the one tapped.
 */
public class TouchGalleryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TouchGallerySerializable items = (TouchGallerySerializable) getIntent().getSerializableExtra("touchGalleryItems");
        final List<String> paths = items.getItems();
        ViewPager pager = new ViewPager(this);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return paths.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself, so a page's view and its key
                // object are the same.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                String path = paths.get(position);
                ImageLoader.getInstance().displayImage(path.contains("://") ? path : "file://" + path, image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages that leave the pager's kept range are removed, so only a few ImageViews
                // exist at once.
                container.removeView((View) object);
            }
        });
        setContentView(pager);
        // Called after the adapter is set; ViewPager clamps an index past the last page to the
        // last page.
        pager.setCurrentItem(items.getClickIndex());
    }
}
