/*
 * Shows one day's photos in a full-screen pager, opened from the gallery grid with a
 * shared-element transition. invoke packs the photo list and start index into extras, and onCreate
 * reads them back and sets up the pager. bindPhoto rewrites the header (avatar, name, date and
 * counter) each time the page changes. A tap, or a drag released below 0.8 scale, closes the
 * viewer through exitBrowser, and the black background fades with the drag. onSaveToSdClick
 * downloads the current photo as a bitmap, writes it as a JPEG into DCIM/Camera and asks the media
 * scanner to index it.
 */
package com.veldania.priritor.i1898.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.veldania.priritor.MainApplication;
import com.veldania.priritor.R;
import com.veldania.priritor.bases.BaseActivity;
import com.veldania.priritor.i1898.net.module.CommunityPhotoBean;
import com.veldania.priritor.i1898.view.gallery.MNGestureView;
import com.veldania.priritor.i1898.view.gallery.MNViewPager;

import pager.PhotoPagerAdapter;

import common.CircleCropTransform;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Random;

import http.HttpResponseListener;

public class CommunityGalleryBigImageActivity extends BaseActivity implements HttpResponseListener {
    private MNViewPager viewPager;
    private MNGestureView gestureView;
    RelativeLayout blackBg;
    PhotoPagerAdapter adapter;
    private TextView numberIndicator;
    private ImageView headerImage;
    private TextView dateText, nameText;
    private String currentImageUrl;

    int currentIndex;
    private ArrayList<CommunityPhotoBean> photos;
    private int position;

    /**
     * The transition name must match the one set on the target image view for the shared-element
     * animation to run. The list travels as a Serializable extra, which onCreate reads back with
     * getSerializable.
     */
    public static void invoke(Activity activity, View v, int position, ArrayList<CommunityPhotoBean> imageUrls) {
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity,
                v, "anim_target_imageview");
        Intent i = new Intent(activity, CommunityGalleryBigImageActivity.class);
        i.putExtra("data", imageUrls);
        i.putExtra("position", position);
        ActivityCompat.startActivity(activity, i, options.toBundle());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.community_activity_gallery_big_image);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        photos = (ArrayList<CommunityPhotoBean>) bundle.getSerializable("data");
        position = bundle.getInt("position");
        viewPager = (MNViewPager) findViewById(R.id.viewPagerBrowser);
        gestureView = (MNGestureView) findViewById(R.id.mnGestureView);
        blackBg = (RelativeLayout) findViewById(R.id.rl_black_bg);
        numberIndicator = (TextView) findViewById(R.id.tv_number_indicator);
        headerImage = (ImageView) findViewById(R.id.img_header);
        dateText = (TextView) findViewById(R.id.tv_date);
        nameText = (TextView) findViewById(R.id.tv_name);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        adapter = new PhotoPagerAdapter(this);
        adapter.setData(photos);
        // Two pages on each side of the current one stay loaded.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // currentIndex is updated before bindPhoto because the counter text is built from
                // it.
                currentIndex = position;
                bindPhoto(position);
            }
        });
        gestureView.setOnGestureListener(new MNGestureView.MNGestureListener() {

            @Override
            public void onTap(float x, float y) {
                exitBrowser();
            }

            @Override
            public void onActionUp() {
                // Releasing at 80% scale or more keeps the viewer open.
                if (gestureView.getScale() < 0.8) {
                    exitBrowser();
                }
            }
        });
        gestureView.setOnGestureListenerPrivate(new MNGestureView.MNGestureListenerPrivate() {

            @Override
            public void onTouch(boolean isEnable) {
            }

            @Override
            public void onTransform(float alpha, float scale) {
                // Alpha from 0 to 1 maps onto 0 to 255, so 0.5 gives 127.
                int a = (int) (255 * alpha);
                blackBg.getBackground().setAlpha(a);
            }
        });
        viewPager.setCurrentItem(position);
        // bindPhoto is called directly so the header is filled even when setCurrentItem reports no
        // page change, as happens when the start index is 0.
        bindPhoto(position);

    }

    /**
     * Clears the fullscreen flag, finishes and plays the exit animation. If any step throws, the
     * activity still finishes.
     */
    final void exitBrowser() {
        try {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            finish();
            overridePendingTransition(0, R.anim.mn_browser_exit_anim);
        } catch (Exception e) {
            finish();
        }
    }

    /**
     * The URL stored here is the one onSaveToSdClick saves. The counter is 1-based, so index 2 of
     * 5 photos shows "3/5".
     */
    final void bindPhoto(int position) {
        CommunityPhotoBean bean = photos.get(position);
        currentImageUrl = bean.getImg_url();
        String header = bean.getHead_url();
        String name = bean.getNick_name();
        String date = bean.getCreate_time();
        dateText.setText(date);
        nameText.setText(name);
        // The avatar is center-cropped and then cut to a circle.
        Glide.with(context.getApplicationContext()).load(header).apply(new RequestOptions()
                .placeholder(R.drawable.default_gallery).diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate().centerCrop().transform(new Transformation[]{new CenterCrop(), new CircleCropTransform(context)})
        ).into(headerImage);
        numberIndicator.setText((currentIndex + 1) + "/" + photos.size());
    }

    @Override
    public void onBackPressed() {
        exitBrowser();
    }

    public void onSaveToSdClick(View v) {
        String url = currentImageUrl;
        // With no current URL, the failure toast is shown at once and no download starts.
        if (url != null) {
            Toast.makeText(this, R.string.down_image_ing, Toast.LENGTH_SHORT).show();
            Glide.with(context).asBitmap().load(url).into(new SimpleTarget() {
                @Override
                public void onResourceReady(Object resource, Transition transition) {
                    Bitmap bmp = (Bitmap) resource;
                    // save the image into the camera folder and let the media scanner pick it up
                    String fileName = "JPEG_down" + System.currentTimeMillis() + ".jpg";
                    // The current time in milliseconds gives each saved photo its own name.
                    String mSaveImagePath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;
                    File savePathFile = new File(mSaveImagePath);
                    boolean bok = true;
                    // Folders are created only when missing. If creation fails, the save is
                    // skipped without a message.
                    if (!savePathFile.exists()) {
                        bok = savePathFile.mkdirs();
                    }
                    if (bok) {
                        File file = new File(savePathFile, fileName);
                        String modelPath = file.getAbsolutePath();
                        try {
                            FileOutputStream out = new FileOutputStream(file);
                            // JPEG quality 100 keeps the saved copy as close to the downloaded
                            // bitmap as the format allows.
                            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            out.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(MainApplication.getInstance(), R.string.down_image_fail, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The scan broadcast makes the new file visible to gallery apps.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(new File(modelPath));
                        intent.setData(uri);
                        sendBroadcast(intent);
                        Toast.makeText(MainApplication.getInstance(), R.string.down_image_success, Toast.LENGTH_SHORT).show();
                    }

                }
            });
        } else {
            Toast.makeText(this, R.string.down_image_fail, Toast.LENGTH_SHORT).show();
        }

    }
}
