/*
 * Builds a tabbed short-video screen: onCreateView styles the title, wires a record button, pads
 * for the status bar in immersive style and binds a PagerSlidingTabStrip to a ViewPager through a
 * TitlePagerAdapter fed from the fragments list. Categories are requested by loadVideoCates, which
 * runs at view creation, on the loading view's retry and on refresh. onHttpResponse parses the
 * categories with Gson, rebuilds one DougouSubFragment per category in the same list object and
 * notifies strip and adapter. The loading view is shown before each request and hidden on both
 * response and error.
 */
package com.priritor.special.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.apsaravideo.recorder.AliyunVideoRecorder;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;
import com.aliyun.svideo.sdk.external.struct.recorder.CameraType;
import com.aliyun.svideo.sdk.external.struct.recorder.FlashType;
import com.aliyun.svideo.sdk.external.struct.snap.AliyunSnapVideoParam;
import com.gctv.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priritor.platform.utils.LoginNavigator;
import com.priritor.special.activity.BaseAppCompat.StatusBarHelper;
import com.priritor.special.fragment.DougouSubFragment;
import com.priritor.special.models.DougouSubTitleBar;
import com.veldania.priritor.circle.view.PagerSlidingTabStrip;
import com.veldania.priritor.fragment.BaseTabFragment;
import com.veldania.priritor.live.utils.SelectorUtils;
import com.veldania.priritor.live.utils.TintUtils;
import com.veldania.priritor.net.HttpResponse;
import com.veldania.priritor.ui.LoadingView;
import com.veldania.priritor.ui.ViewPagerWithTips;
import com.veldania.priritor.utils.ActivityUtils;
import com.veldania.priritor.utils.AppNavigator;
import com.veldania.priritor.utils.NetworkUtil;
import com.veldania.priritor.utils.UserManager;

import app.request.VideoCategoriesRequest;
import app.ui.TitlePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import http.HttpRequest;
import http.HttpResponseListener;
import http.RequestManager;

/**
 * 短视频列表父frag
 */
public class ShortVedioListFragment extends BaseTabFragment implements View.OnClickListener, PagerSlidingTabStrip.OnTextViewClickListener
        , HttpResponseListener{

    private ViewPagerWithTips viewPager;
    /**
     * Passed to the adapter once in onCreateView; later reloads clear and refill this same list
     * rather than assign a new one, so the fragments field must not be reassigned.
     */
    private ArrayList<DougouSubFragment> fragments = new ArrayList<>();
    private TitlePagerAdapter adapter;
    private PagerSlidingTabStrip tabStrip;
    /**
     * Written by PageChangeListener.onPageSelected each time a page is selected.
     */
    private int currentPosition;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_short_vedio_list, container, false);

        //标题
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);


        ImageView startV = (ImageView) view.findViewById(R.id.iv_start_v);
        Drawable drawable = ContextCompat.getDrawable(getActivity(),R.drawable.im_tab_topbar_msg_add_business);
        int themecolor = com.veldania.priritor.ydypt.utils.ThemeUtils.getThemeColor();
        // Both drawables in the array are the same icon tinted with the theme color, so every
        // state the selector maps them to looks identical.
        startV.setImageDrawable(SelectorUtils.createSelector(new Drawable[]{TintUtils.tint(drawable, themecolor), TintUtils.tint(drawable, themecolor)}));
        startV.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {


                        //短视频拍摄按钮
                        if (!AppNavigator.isLoggedIn()) {
                            LoginNavigator.startLogin(getActivity(),true);
                        } else {
                            //短视频录制相关设置
                            AliyunSnapVideoParam recordParam = new AliyunSnapVideoParam.Builder()
                                    //设置视频分辨率
                                    .setResolutionMode(3)
                                    //设置拍摄时的宽高比
                                    .setRatioMode(2)
                                    //录制模式
                                    .setRecordMode(2)
                                    //滤镜列表
                                    .setFilterList(ActivityUtils.getFilterList(getActivity()))
                                    //美颜等级
                                    .setBeautyLevel(80)
                                    //美颜状态，true表示打开美颜，false代表关闭美颜功能
                                    .setBeautyStatus(true)
                                    //摄像头类型
                                    .setCameraType(CameraType.FRONT)
                                    //闪光灯打开方式
                                    .setFlashType(FlashType.ON)
                                    //是否需要裁剪
                                    .setNeedClip(true)
                                    //最大录制时长
                                    .setMaxDuration(60000)
                                    //最小录制时长
                                    .setMinDuration(1000)
                                    //设置视频质量
                                    .setVideoQuality(VideoQuality.HD)
                                    //gop大小
                                    .setGop(5)
                                    //设置视频编码方式
                                    .setVideoCodec(VideoCodecs.H264_SOFT_OPENH264)
                                    //视频帧率大小
                                    .setFrameRate(25)
                                    //视频裁剪方式
                                    .setCropMode(VideoDisplayMode.FILL)
                                    //设置排序方式
                                    .setSortMode(0)
                                    .build();
                            // Recording starts only with a network; otherwise the click ends after
                            // building the parameters, with no message. The user's token goes to
                            // the recorder along with the parameters.
                            if (NetworkUtil.isNetworkAvailable()) {
                                AliyunVideoRecorder.startRecord(getActivity(), recordParam, UserManager.getInstance().getToken());
                            }

                        }

                    }
                });


        com.veldania.priritor.ydypt.utils.ThemeUtils.setTitleTextStyle(tv_title);


        // 垫上透明的view,计算状态栏高度
        if (config.AppConfig.getStyle() == config.AppConfig.STYLE_IMMERSIVE) {
            int stateBarHeight = StatusBarHelper.getStatusBarHeight(getActivity());
            View stateBarView = view.findViewById(R.id.state_bar);
            stateBarView.setVisibility(View.VISIBLE);
            // The cast requires state_bar to sit in a LinearLayout; any other parent type throws
            // ClassCastException here.
            LinearLayout.LayoutParams params =
                    (LinearLayout.LayoutParams) stateBarView.getLayoutParams();
            params.height = stateBarHeight;
            stateBarView.setLayoutParams(params);
        }


        viewPager = (ViewPagerWithTips) view.findViewById(R.id.vp_pages);
        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.index_indicator);
        tabStrip.setTextColorResource(R.color.black_101010);
        tabStrip.setIndicatorColorResource(R.color.black);
        tabStrip.setSelectedTextColor(getResources().getColor(R.color.black));
        tabStrip.setTextSize(getResources().getDimensionPixelSize(R.dimen.space_16));
        tabStrip.setTabPadding(getResources().getDimensionPixelOffset(R.dimen.space_0));
        tabStrip.setIndicatorHeight(getResources().getDimensionPixelOffset(R.dimen.space_3));
        tabStrip.setShouldExpand(true);
        tabStrip.setAllCaps(false);

        tabStrip.setTextBold(true);
        tabStrip.setUnderlineColorResource(R.color.bar_line_color);
        // Tab text clicks are routed to textViewOnclick on this fragment.
        tabStrip.setOnTextViewClickListener(this);
        tabStrip.setIndicatorPadding(11);
        tabStrip.setScrollOffset(30);

        // The child fragment manager is used because the pages are fragments nested inside this
        // fragment.
        adapter = new TitlePagerAdapter(getChildFragmentManager());
        adapter.setFragments(fragments);

        viewPager.setAdapter(adapter);
        tabStrip.setViewPager(viewPager);
        // Assigned after setViewPager so page selections on the strip reach PageChangeListener and
        // update currentPosition.
        tabStrip.pageChangeListener = new PageChangeListener();

        /***加载动画***/
        loadingView = new LoadingView(getActivity(), view.findViewById(R.id.ll_data_loading));
        // The retry button in the loading view repeats the same category request.
        loadingView.setLoadingListener(new LoadingView.LoadingListener() {
            @Override
            public final void clickRefresh() {
                loadVideoCates();
            }
        });

        //请求数据
        loadVideoCates();

        // The view is returned while the category request is still pending; tabs appear only after
        // onHttpResponse.
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }


    @Override
    public void textViewOnclick() {

    }

    @Override
    public final void refresh() {
        // The base refresh runs first, then the categories are requested again, which rebuilds
        // every page.
        super.refresh();

        loadVideoCates();
    }

    /**
     * Shows the loading view, if one exists, and queues an asynchronous request with this fragment
     * as listener; the result comes back through onHttpResponse or onHttpError.
     */
    final void loadVideoCates() {

        if (loadingView != null) {
            loadingView.showLoading();
        }

        VideoCategoriesRequest videoCatesReq = new VideoCategoriesRequest(100001, this);
        videoCatesReq.addOrgAlias("com.shangmai");
        RequestManager.getInstance().addRequest(videoCatesReq);
    }

    @Override
    public void onHttpResponse(HttpRequest request) {
        // The base handler runs before the loading view is hidden and the tabs are rebuilt.
        super.onHttpResponse(request);
        if (loadingView!=null) {
            loadingView.hideLoading();
        }

        // The cast requires the request's response to be an HttpResponse.
        HttpResponse response = (HttpResponse) request.getResponse();


        //解析数据
        List<DougouSubTitleBar> titleBars = new Gson().fromJson(response.getJsonArray(),new TypeToken<List<DougouSubTitleBar>>(){}.getType());

        //设置标题数据
        adapter.setTitles(titleBars);

        // Pages are rebuilt in title order, so tab i and page i share a category; for example
        // three categories give three pages with the ids of items 0, 1 and 2.
        fragments.clear();
        for (int i = 0; i < titleBars.size(); i++) {
            DougouSubFragment subFragment = new DougouSubFragment();
            Bundle bundle = new Bundle();
            // The category id under the key cid is the only argument each page receives.
            bundle.putString("cid",titleBars.get(i).getId());
            subFragment.setArguments(bundle);

            fragments.add(subFragment);
        }

        //更新界面
        tabStrip.notifyDataSetChanged();
        adapter.notifyDataSetChanged();
        // After both notifications the strip's highlight is re-synced to the pager's current item,
        // so the selected tab matches the visible page after a reload.
        tabStrip.setSelectedPosition(viewPager.getCurrentItem());
    }

    @Override
    public void onHttpError(HttpRequest request) {
        // On error only the loading view is hidden; tabs and pages from an earlier load stay as
        // they were.
        super.onHttpError(request);
        if (loadingView!=null) {
            loadingView.hideLoading();
        }

    }

    /**
     * ViewPager页面选择监听器
     *
     */
    final class PageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Keeps currentPosition equal to the index of the page the pager last selected.
         */
        @Override
        public final void onPageSelected( int position) {
            // 记录当前页
            currentPosition = position;
        }

        @Override
        public final void onPageScrollStateChanged( int arg0) {

        }

        @Override
        public final void onPageScrolled( int arg0, float arg1, int arg2) {

        }
    }
}
