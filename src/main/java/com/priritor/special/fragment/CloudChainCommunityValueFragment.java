/*
 * Shows one community's page: a header with logo, name, background, badges, membership buttons,
 * address and phone; a grid of channel shortcuts; a paged carousel of IM groups; and a tabbed news
 * pager. newInstance packs the community fields into arguments, which onCreate reads back, and
 * onViewCreated binds the views, fills the header if community data is already present, and starts
 * the CommunityDataPresenter request with code 150001 plus the IM group load. getListDataSuccess
 * fills the channel grid for that code, then starts a CloudChainPresenter whose menu result
 * reaches onCommunityNewsData and builds the news pager from the saved dynamic data. The host
 * activity pushes community details through setCommunityData, and when it marks them refreshed the
 * header and the IM groups are rebuilt. The click timestamp and the isManager flag are static, so
 * every instance of this fragment shares them.
 */
package com.priritor.special.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.priritor.business.activity.BusinessCommunityActivity;
import com.priritor.business.activity.BusinessIMGroupActivity;
import com.priritor.business.activity.BusinessJoinMemberActivity;
import com.priritor.business.activity.CreateIMGroupActivity;
import com.priritor.business.activity.MineInfoActivity;
import com.priritor.business.models.BusinessCarouseImageBean;
import com.priritor.business.models.BusinessChannelBean;
import com.priritor.business.models.BusinessCommunityInfoBean;
import com.priritor.business.models.BusinessCommunityInfoResponse;
import com.priritor.business.models.BusinessCommunityVipBean;
import com.priritor.business.models.BusinessDynamicListBean;
import com.priritor.business.models.BusinessIMGroup;
import com.priritor.business.models.BusinessValueListBean;
import com.priritor.special.models.entity.CloudChainGuideData;
import com.priritor.special.views.AppBarStateChangeListener;
import com.veldania.priritor.activeshow.activity.InCommunityActivity;
import com.veldania.priritor.activity.WebSrcViewActivity;
import com.veldania.priritor.circle.model.CommunityItemData;
import com.veldania.priritor.circle.view.PagerSlidingTabStrip;
import com.veldania.priritor.circle.view.PagerSlidingTabStrip1;
import com.veldania.priritor.fragment.BaseTabFragment;
import com.veldania.priritor.live.utils.LiveNetworkCheck;
import com.veldania.priritor.utils.DensityUtil;
import com.veldania.priritor.module.HomeBallBean;
import com.veldania.priritor.module.JSClick;
import com.veldania.priritor.module.MapAppInfo;
import com.veldania.priritor.module.listmodule.BaseListData;
import com.veldania.priritor.ui.ActivityBackgroundHelper;
import com.veldania.priritor.ui.LoadingView;
import com.veldania.priritor.utils.AppNavigator;
import com.veldania.priritor.utils.ImageLoaderHelper;
import com.veldania.priritor.view.MapAppPopupWindow;
import com.veldania.priritor.view.PhoneCallPopupWindow;
import com.veldania.priritor.utils.BitmapUtils;

import com.priritor.platform.utils.LoginNavigator;

import callback.ImGroupListCallback;
import app.business.nav.CommunityDataPresenter;
import app.business.nav.ImGroupPresenter;
import app.callback.CloudChainCallbacks;
import app.feed.CloudChainPresenter;
import app.form.AmountFormatter;
import app.form.FeatureSwitch;
import app.ui.CommunityNewsPagerAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import adapter.ChannelAdapter;
import adapter.ImGroupPagerAdapter;

import listdata.CarouselCallback;
import listdata.ListDataCallback;

import config.AppConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CloudChainCommunityValueFragment extends BaseTabFragment  implements View.OnClickListener, PagerSlidingTabStrip1.TabStripListener, LoadingView.LoadingListener, ListDataCallback, CarouselCallback, ImGroupListCallback.Listener, CloudChainCallbacks.CloudChainListener {
    /**
     * Shared by every instance and by the IM group click handler through isDoubleClick, so a tap
     * in one place holds off taps anywhere else in this class for 1000 ms.
     */
    private static long lastClickTime;
    private String organization;
    /**
     * Disk-only cache options, used by bindCommunityInfo when it loads the header background
     * image.
     */
    public static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(false)
            .cacheOnDisk(true)
            .build();
    /**
     * 社群id
     */
    private String communityId;

    /**
     * 社群名称
     */
    private String communityName;

    /**
     * 社群logo
     */
    private String communityLogo;

    /**
     * 组织别名
     */
    private String orgAlias;

    /**
     * 列表类型
     */
    private int listType;

    /**
     * Copied from the vip bean's is_expired in bindCommunityInfo and passed to MineInfoActivity
     * from the join, ordinary and vip button clicks.
     */
    private int expiredFlag;

    private ImageView bgImage;
    private TextView titleText, nameText;
    private ImageView backButton, logoImage;
    /**
     * Static, so the last instance to bind decides its value; onCreateView resets it to false and
     * bindCommunityInfo sets it true for roles 1, 2 and 3.
     */
    public static boolean isManager = false;
    private LinearLayout indicatorContainer;

    // 图片指示器
    private ImageView[] indicators;

    private AppBarLayout appBar;

    private LinearLayout channelContainer;
    private LinearLayout imContainer;

    private LinearLayout headLayout;
    private LinearLayout locationLayout;
    private LinearLayout callLayout;
    private TextView addressText;
    private TextView distanceText;
    private LinearLayout descLayout;


    /**
     * IM圈子
     */
    private LinearLayout imLayout;
    private TextView imTitle;
    private ImageView categoryIcon;
    private RecyclerView channelRecycler;
    private ImageView officialIcon;
    private TextView norButton;
    private View joinButton;
    /**
     * Logo address from the last bound community info, loaded into the image cache and into the
     * logo view.
     */
    private String logoUrl;
    private TextView vipButton;
    private String category;
    private FrameLayout.LayoutParams pagerLayoutParams;
    // 商会资讯
    private PagerSlidingTabStrip tabStrip;
    private ViewPager newsPager;
    private CommunityNewsPagerAdapter newsPagerAdapter;
    private ViewPager imViewPager;

    private View authTag;
    private LinearLayout imMoreLayout;
    private CommunityDataPresenter communityPresenter;
    private ChannelAdapter channelAdapter;
    private ImGroupPresenter imGroupPresenter;
    private ImGroupPagerAdapter imAdapter;

    /**
     * Rebuilt on every successful 150001 result and given this fragment as its CloudChainListener,
     * so its menu result arrives in onCommunityNewsData.
     */
    private CloudChainPresenter communityDataPresenter;
    /**
     * 社群会员支付状态
     */
    private String payType;

    /**
     * 社群详情信息
     */
    private BusinessCommunityInfoResponse communityInfo;

    /**
     * 用户在社群中的角色
     */
    private int role;

    /**
     * 社群的主管理员用户名
     */
    private String adminUsername;

    private boolean initialized;
    private final String communityTag = "CloudChainCommunity";
    private String pageSize = "10";
    /**
     * Kept so onClick can anchor its map and phone popups on the news pager; onViewCreated's
     * parameter of the same name shadows it there.
     */
    View rootView = null;
    /**
     * Dynamic bean from the most recent list-data result, handed to the news pager adapter and to
     * the dynamic child fragments in onCommunityNewsData.
     */
    private BusinessDynamicListBean dynamicBean;
    /**
     * True when the latest list-data result carried at least one dynamic entry; read by the 150003
     * branch and by hasDynamicData.
     */
    private boolean dynamicNotEmpty;

    /**
     * 创建实例，列表类型为1
     *
     * @return The new instance
     */
    public static CloudChainCommunityValueFragment newInstance(String communityid, String community_name,
                                                               String community_logo, String community_org_alias, String admin_username, String mOrg_category) {
        // List type is always set to 1, so isChannelList() holds and onCreate copies back the
        // other arguments, including the admin username that later goes to CreateIMGroupActivity.
        CloudChainCommunityValueFragment fragment = new CloudChainCommunityValueFragment();
        Bundle args = new Bundle();
        args.putString("community_id", communityid);
        args.putString("community_name", community_name);
        args.putString("community_logo", community_logo);
        args.putString("community_org_alias", community_org_alias);
        args.putString("admin_username", admin_username);
        args.putString("category", mOrg_category);
        args.putInt("list_type", 1);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        this.listType = arguments.getInt("list_type");
        // The community fields are read only for list type 1; for any other type they stay null,
        // and so do the values later passed to the presenters.
        if (isChannelList()) {
            this.communityId = arguments.getString("community_id");
            this.communityName = arguments.getString("community_name");
            this.communityLogo = arguments.getString("community_logo");
            this.orgAlias = arguments.getString("community_org_alias");
            this.adminUsername = arguments.getString("admin_username");
            this.category = arguments.getString("category");
        }
    }

    /**
     * Resets the static isManager before any binding so a manager flag set by an earlier instance
     * does not carry into this one.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(com.gctv.R.layout.fragment_cloud_chain_community_list, container, false);
        initialized = true;
        isManager = false;
        return rootView;
    }


    /**
     * Finds and styles the views, wires the listeners, binds any community info already supplied,
     * and then either shows the network error or starts loading data.
     */
    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // The loading view wraps the ll_data_loading area; it stays visible until a 150001 result
        // hides it or a failure swaps it for the network error.
        loadingView = new LoadingView(context, rootView.findViewById(com.gctv.R.id.ll_data_loading));

        // 商会资讯
        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(com.gctv.R.id.cloud_chain_community_sliding_tab);
        newsPager = (ViewPager) rootView.findViewById(com.gctv.R.id.community_vp_container);
        appBar = (AppBarLayout) rootView.findViewById(com.gctv.R.id.app_bar_layout);
        headLayout = (LinearLayout) rootView.findViewById(com.gctv.R.id.head_layout);
        channelContainer = (LinearLayout) rootView.findViewById(com.gctv.R.id.business_header_channel_container);
        imContainer = (LinearLayout) rootView.findViewById(com.gctv.R.id.business_header_IM_container);


        titleText = (TextView) rootView.findViewById(com.gctv.R.id.cloud_chain_detail_tool_title);
        backButton = (ImageView)rootView.findViewById(com.gctv.R.id.cloud_chain_detail_tool_back);
        channelRecycler = (RecyclerView)rootView.findViewById(com.gctv.R.id.business_header_channel_gridview);
        imViewPager = (ViewPager) rootView.findViewById(com.gctv.R.id.business_header_im_viewpager);
        indicatorContainer = (LinearLayout) rootView.findViewById(com.gctv.R.id.business_header_banner_ll_indicator);
        imTitle = (TextView) rootView.findViewById(com.gctv.R.id.business_header_im_title);
        imLayout = (LinearLayout) rootView.findViewById(com.gctv.R.id.im_layout);
        // The IM section starts hidden; getIMGroupSuccess shows it and getIMGroupFail hides it
        // again.
        imLayout.setVisibility(View.GONE);

        callLayout = (LinearLayout) rootView.findViewById(com.gctv.R.id.shequn_call);
        callLayout.setOnClickListener(this);

        addressText = (TextView) rootView.findViewById(com.gctv.R.id.shequn_address);
        distanceText = (TextView) rootView.findViewById(com.gctv.R.id.shequn_juli);

        locationLayout = (LinearLayout) rootView.findViewById(com.gctv.R.id.shequn_location_layout);

        descLayout = (LinearLayout) rootView.findViewById(com.gctv.R.id.shequn_desc_layout);
        descLayout.setOnClickListener(this);


        logoImage = (ImageView) rootView.findViewById(com.gctv.R.id.zsiv_community_logo);
        bgImage = (ImageView) rootView.findViewById(com.gctv.R.id.iv_community_header_bg);
        nameText = (TextView) rootView.findViewById(com.gctv.R.id.tv_community_name);
        authTag = rootView.findViewById(com.gctv.R.id.iv_has_authenticate_tag);
        categoryIcon = (ImageView) rootView.findViewById(com.gctv.R.id.iv_category_type);
        officialIcon = (ImageView) rootView.findViewById(com.gctv.R.id.iv_official);
        joinButton = rootView.findViewById(com.gctv.R.id.tv_join_community);
        norButton = (TextView) rootView.findViewById(com.gctv.R.id.tv_nor);
        vipButton = (TextView) rootView.findViewById(com.gctv.R.id.tv_vip);
        imMoreLayout = (LinearLayout) rootView.findViewById(com.gctv.R.id.business_header_im_more);

        pagerLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        tabStrip.setIndicatorHeight(6);
        tabStrip.setDividerColor(context.getResources().getColor(com.gctv.R.color.transparent));
        tabStrip.setTextSize(context.getResources().getDimensionPixelSize(com.gctv.R.dimen.space_14));
        tabStrip.setSelectedTextColor(getResources().getColor(com.gctv.R.color.cloud_chain_sliding_text_table));
        tabStrip.setUnderlineHeight(1);
        tabStrip.setTextColor(context.getResources().getColor(com.gctv.R.color.cloud_chain_sliding_text_table));
        tabStrip.setIndicatorColor(context.getResources().getColor(com.gctv.R.color.cloud_chain_sliding_text_color_selected));
        tabStrip.setBackgroundColor(context.getResources().getColor(com.gctv.R.color.white));
        tabStrip.setVisibility(View.VISIBLE);
        norButton.setOnClickListener(this);
        vipButton.setOnClickListener(this);

        joinButton.setOnClickListener(this);
        imMoreLayout.setOnClickListener(this);
        // Expanded: enabled back icon, hidden title, transparent activity title bar. Collapsed:
        // the reverse with an opaque bar. Any state in between only resets the icon and the title
        // and leaves the bar alpha as it was. The cast needs a BusinessCommunityActivity host.
        appBar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.EXPANDED) {
                    backButton.setImageResource(com.gctv.R.drawable.btn_goback_enable);
                    titleText.setVisibility(View.INVISIBLE);
                    ((BusinessCommunityActivity)getActivity()).setTitleBarAlpha(0.0f);

                } else if (state == State.COLLAPSED) {
                    backButton.setImageResource(com.gctv.R.drawable.btn_goback_unenabled);
                    titleText.setVisibility(View.VISIBLE);
                    ((BusinessCommunityActivity)getActivity()).setTitleBarAlpha(1.0f);

                }else{
                    backButton.setImageResource(com.gctv.R.drawable.btn_goback_enable);
                    titleText.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Does nothing if setCommunityData has not run yet; the header is then filled only when
        // setCommunityData is later called with isRefreshed set to true.
        bindCommunityInfo();

        // The fragment registers as the loading listener, so a retry tap on the loading view
        // reaches clickRefresh.
        loadingView.showLoading();
        loadingView.setLoadingListener(this);
        // When offline the presenters are not created here; clickRefresh creates them later if the
        // host activity is unknown.
        if (!LiveNetworkCheck.isNetworkAvailable(context)) {
            loadingView.showNetError();
        } else {
            // The presenter must exist before requestData, which dereferences it; the channel
            // adapter is fetched here so that getListDataSuccess can attach it to the grid when
            // the 150001 result comes back.
            communityPresenter = new CommunityDataPresenter(getContext(),this,listType,communityId,communityName,orgAlias);
            requestData(150001);
            channelAdapter = communityPresenter.getChannelAdapter("BUSINESSADAPTER");
            setupImGroups();
        }
    }

    /**
     * Copies communityInfo into the header views and decides which membership buttons to show; it
     * can run again on refresh, so each branch sets visibility explicitly where it matters.
     */
    private void bindCommunityInfo() {
        if (communityInfo != null) {
            try{
                // An empty phone list makes the call row INVISIBLE, which keeps its space. If the
                // info or the phone array is missing, the exception is logged and the row keeps
                // its previous visibility.
                if(communityInfo.getInfo().getContact_tel().length == 0){
                    callLayout.setVisibility(View.INVISIBLE);
                }else{
                    callLayout.setVisibility(View.VISIBLE);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            BusinessCommunityInfoBean mInfo = communityInfo.getInfo();
            BusinessCommunityVipBean mIsvip = communityInfo.getIsvip();
            if (mInfo != null) {
                if (mInfo.getIs_auth()) {
                    authTag.setVisibility(View.VISIBLE);
                } else {
                    authTag.setVisibility(View.GONE);
                }

                // Category types "1", "2" and "3" each pick their own white icon; any other value
                // leaves the icon and its visibility as they were.
                if (TextUtils.equals(mInfo.getCategory_type(), "1")) {
                    categoryIcon.setImageResource(com.gctv.R.drawable.community_category_type_hangye_white);
                    categoryIcon.setVisibility(View.VISIBLE);
                } else if (TextUtils.equals(mInfo.getCategory_type(), "2")) {
                    categoryIcon.setImageResource(com.gctv.R.drawable.community_category_type_qiye_white);
                    categoryIcon.setVisibility(View.VISIBLE);
                } else if (TextUtils.equals(mInfo.getCategory_type(),"3")) {
                    categoryIcon.setImageResource(com.gctv.R.drawable.community_category_type_xq_white);
                    categoryIcon.setVisibility(View.VISIBLE);
                }

                // The official badge is only ever switched on here, so a later refresh without the
                // flag leaves it visible.
                if (mInfo.getIs_official() == 1) {
                    officialIcon.setVisibility(View.VISIBLE);
                }
                organization = mInfo.getOrganization();
                logoUrl = mInfo.getLogo_url();
                // The logo is fetched twice: once into the loader's cache with
                // InCommunityActivity's options and no listener, once displayed straight into the
                // logo view.
                ImageLoader.getInstance().loadImage(logoUrl, InCommunityActivity.options, null);
                ImageLoaderHelper.loader.displayImage(logoUrl, logoImage, ImageLoaderHelper.displayOptions);
                nameText.setText(organization);

                String bg_url = mInfo.getBg_url();
                if (!TextUtils.isEmpty(bg_url)) {
                    // The background is loaded asynchronously; when it completes it becomes both
                    // the activity background (as a byte array) and the header image, while
                    // failure or cancellation changes nothing.
                    ImageLoader.getInstance().loadImage(bg_url, displayOptions, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            //如果在loading过程中fragment和activity已经被销毁则直接返回，防止下面空指针
                            if (getActivity() == null || bitmap == null) {
                                return;
                            }
                            ActivityBackgroundHelper.setBackground(getActivity(), BitmapUtils.toByteArray(bitmap));
                            bgImage.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });
                }

            }

            // isPay "1" shows the ordinary button labelled with getOrdinary, "2" shows the vip
            // button with getVipName, "3" hides all three, and any other value, including null,
            // shows only the join button.
            if (mIsvip != null) {
                String isPay = mIsvip.getIsPay();
                expiredFlag = mIsvip.getIs_expired();
                if ("1".equals(isPay)) {
                    norButton.setVisibility(View.VISIBLE);
                    norButton.setText(mInfo.getOrdinary());
                    vipButton.setVisibility(View.GONE);
                    joinButton.setVisibility(View.GONE);
                } else if ("2".equals(isPay)) {
                    norButton.setVisibility(View.GONE);
                    vipButton.setVisibility(View.VISIBLE);
                    vipButton.setText(mInfo.getVipName());
                    joinButton.setVisibility(View.GONE);
                } else if ("3".equals(isPay)) {
                    norButton.setVisibility(View.GONE);
                    vipButton.setVisibility(View.GONE);
                    joinButton.setVisibility(View.GONE);
                } else {
                    joinButton.setVisibility(View.VISIBLE);
                    norButton.setVisibility(View.GONE);
                    vipButton.setVisibility(View.GONE);
                }
            }


            // Roles 1 to 3 override the membership buttons chosen above. Example: isPay "2" first
            // shows the vip button, then role 2 hides it again and sets isManager.
            int memberRole = communityInfo.getRole();
            if (memberRole == 1 || memberRole == 2 || memberRole == 3) {
                norButton.setVisibility(View.GONE);
                vipButton.setVisibility(View.GONE);
                joinButton.setVisibility(View.GONE);
                isManager = true;
            }
            // The location row is shown only when is_show equals "1"; the address and description
            // texts are set either way.
            if (mInfo != null) {
            addressText.setText(communityInfo.getInfo().getPosition_info());
            distanceText.setText(communityInfo.getInfo().getDesc_info());
            if("1".equals(communityInfo.getInfo().getIs_show())){
                locationLayout.setVisibility(View.VISIBLE);
            }else{
                locationLayout.setVisibility(View.GONE);
            }
            }
        }
    }

    /**
     * Replaces the IM group presenter with a fresh one carrying the current payType and starts its
     * load, whose result returns through getIMGroupSuccess or getIMGroupFail. The old presenter is
     * released first so that repeated calls from setCommunityData leave only one presenter active.
     */
    private void setupImGroups(){
        // IM群组
            // IMGroup处理
            if (imGroupPresenter != null) {
                imGroupPresenter.release();
            }
            imGroupPresenter = new ImGroupPresenter(getContext(), orgAlias, communityName, communityLogo, 0, this);
            imGroupPresenter.setPayType(payType);
            imGroupPresenter.loadData();
            // The pager adapter is created once and reused across reloads; only its data changes
            // in getIMGroupSuccess.
            if (imAdapter == null) {
                imAdapter = new ImGroupPagerAdapter(context);
            }
            imViewPager.setAdapter(imAdapter);
            // A tap on a group first goes through the shared one-second debounce, then needs a
            // login. A non-null group is entered directly, and a null group opens the full group
            // list.
            imAdapter.setClickListener(new ImGroupPagerAdapter.ImGroupClickListener() {
                @Override
                public void onImGroupClick(BusinessIMGroup imGroup) {
                    if (isDoubleClick()) {
                        return;
                    }

                    if (!AppNavigator.isLoggedIn()) {
                        LoginNavigator.startLogin(context, true);
                    } else {
                        if(imGroup != null){ //点击item直接进入群
                            imGroupPresenter.enterImGroup(imGroup);
                        }else{
                            // Falls back to "0" when the community info has no vip bean.
                            String isVip = "0";
                            BusinessCommunityVipBean mIsvip = communityInfo.getIsvip();
                            if(mIsvip != null)
                                isVip = mIsvip.getIsPay();
                            BusinessIMGroupActivity.newInstance(getContext(), orgAlias, communityName, communityLogo, role, isVip);
                        }
                    }
                }
            });
    }

    /**
     * True only for list type 1, which newInstance always sets.
     */
    private boolean isChannelList() {
        return listType == 1;
    }


    /**
     * 一秒内重复点击时返回true
     */
    public static boolean isDoubleClick() {
        // Time is measured from the last accepted click, because rejected clicks do not update
        // lastClickTime. Example: accepted at 0 ms, a tap at 600 ms is rejected, a tap at 1000 ms
        // is accepted because 1000 is not below 1000.
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - lastClickTime;
        if (timeD < 1000) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    /**
     * 按请求码请求社群数据
     */
    public final void requestData(int pullid) {
        // Requires communityPresenter, which exists only after onViewCreated found a network or
        // clickRefresh created it.
        communityPresenter.requestData(pullid);
    }


    /**
     * With a known host activity, the refresh is handed to its getCommunityInfo. Otherwise the
     * presenter, channel adapter and IM groups are created on first use, which covers a start
     * without network, and the 150001 request is sent again.
     */
    @Override
    public void clickRefresh() {
        if(communityActivity != null){
            communityActivity.getCommunityInfo();
        }else{
        if (communityPresenter == null) {
            communityPresenter = new CommunityDataPresenter(getContext(),this,listType,communityId,communityName,orgAlias);
            channelAdapter = communityPresenter.getChannelAdapter("BUSINESSADAPTER");
            setupImGroups();
        }
        requestData(150001);
        }
    }

    /**
     * dynamicNotEmpty is worked out from the nested dynamic list before the switch, so both
     * request codes see the value for this result.
     */
    @Override
    public void getListDataSuccess(int request_id, BusinessValueListBean data) {
        List<BaseListData> dynamic = data.getDynamic().getDynamic();
        if(dynamic != null && dynamic.size() != 0){
            dynamicNotEmpty = true;
        }else{
            dynamicNotEmpty = false;
        }
        switch (request_id) {
            case 150001:
                final ArrayList<BusinessChannelBean> nav = data.getNav();
                if (nav != null && nav.size() >0) {
                    // The first nav entry's line_num sets the grid's column count; for example "4"
                    // lays the channels out four per row.
                    Integer lineNums = Integer.valueOf(nav.get(0).getLine_num());
                    GridLayoutManager mgr = new GridLayoutManager(context, lineNums);
                    channelRecycler.setLayoutManager(mgr);
                    channelRecycler.setAdapter(channelAdapter);
                    // Entries are removed through the iterator so the list can be changed during
                    // the walk; the shop and live channels are dropped when their feature switch
                    // is off.
                    Iterator<BusinessChannelBean> iterator = nav.iterator();
                    while (iterator.hasNext()) {
                        String nav_name = iterator.next().getNav_name();
                        if (TextUtils.equals(nav_name, "商城")) {
                            //根据特性开关控制是否隐藏商城频道
                            if (!FeatureSwitch.isShopEnabled()) {
                                iterator.remove();
                            }
                        } else if (TextUtils.equals(nav_name, "直播")) {
                            if (!FeatureSwitch.isLiveEnabled()) {
                                iterator.remove();
                            }
                        }
                    }
                    // The channel container is shown only when at least one nav entry arrived.
                    channelContainer.setVisibility(View.VISIBLE);
                    channelAdapter.setData(nav);
                    channelAdapter.notifyDataSetChanged();
                }

                // Each 150001 success hides the loading view and starts a new menu request for
                // orgAlias.
                loadingView.hideLoading();
                communityDataPresenter = new CloudChainPresenter(this);
                communityDataPresenter.requestCommunityMenu(orgAlias);

                break;
            // The loop keeps overwriting myFragment, so the last CCCommunityMenuDynamicFragment
            // among the child fragments gets the update. An empty dynamic list shows its no-data
            // state, and a non-empty one is appended.
            case 150003:
                CCCommunityMenuDynamicFragment myFragment = null;
                final List<Fragment> mFragList = getChildFragmentManager().getFragments();
                if (mFragList != null) {
                    for (int i = 0; i < mFragList.size(); i++) {
                        if (mFragList.get(i) instanceof CCCommunityMenuDynamicFragment)
                            myFragment = (CCCommunityMenuDynamicFragment) mFragList.get(i);
                    }
                }
                if(!dynamicNotEmpty && myFragment!=null){
                    myFragment.showNoData();
                }

                if(dynamic != null && dynamic.size() > 0){
                    if(myFragment != null)
                        myFragment.addDynamicData(data.getDynamic());
                }

                break;
        }

        // Stored after either branch so that a later onCommunityNewsData hands the newest dynamic
        // data to the pager and its fragments.
        dynamicBean = data.getDynamic();
    }

    /**
     * Item-list and carousel results from the shared callbacks are not used by this screen.
     */
    @Override
    public void getListDataSuccess(int request_id, List<CommunityItemData> listData) {

    }

    @Override
    public void getCarouselSuccess(int request_id, List<BusinessCarouseImageBean> listData, String wlinkurl) {

    }

    /**
     * Only a 150001 failure while offline changes the screen, by showing the network error; any
     * other failure leaves the loading view as it was.
     */
    @Override
    public final void onRequestFailed(int request_id) {
        switch (request_id) {

            case 150001:
                if (!LiveNetworkCheck.isNetworkAvailable(context)) {
                    this.loadingView.showNetError();
                }
                break;
        }
    }

    /**
     * Shows the header and IM section. For the channel list it fills the pager adapter, builds one
     * indicator dot per real group when there are at least two, and starts in the middle so
     * swiping works both ways. It then sets the count title, the pager height and the indicator
     * row visibility.
     */
    @Override
    public void getIMGroupSuccess(List list) {
        headLayout.setVisibility(View.VISIBLE);
        imLayout.setVisibility(View.VISIBLE);
            int size = list.size();
            if (isChannelList() && imAdapter != null) {
                imContainer.setVisibility(View.VISIBLE);
                imAdapter.setData(list);
                if (imAdapter.getRealCount() > 0) {
                    // With exactly one real group the array holds a single null entry and no dot
                    // is added; updateIndicator skips null entries.
                    indicators = new ImageView[imAdapter.getRealCount()];
                    indicatorContainer.removeAllViews();
                    if (indicators.length > 1) {
                        for (int i = 0; i < indicators.length; i++) {
                            ImageView img = new ImageView(context);
                            // 指示器尺寸
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    DensityUtil.dip2px(context, 8.0F),
                                    DensityUtil.dip2px(context, 8.0F));
                            // 指示器间距
                            params.leftMargin = DensityUtil.dip2px(context, 3.0F);
                            indicators[i] = img;
                            indicators[i].setLayoutParams(params);
                            indicatorContainer.addView(indicators[i]);
                        }
                    }
                }

                // 设置循环
                int middle = imAdapter.getCount() / 2;
                // 跳到中间以实现无限左右滑动效果
                imViewPager.setCurrentItem(middle, false);
                // 设置图片指示器
                updateIndicator(0);
                // The listener is replaced on every call to this method, so only the latest
                // group load's listener is attached to the pager.
                imViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i2) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Maps the virtual page back to a real group index; for example with 3
                        // real groups, page 7 selects dot 1.
                        position = position % imAdapter.getRealCount();
                        updateIndicator(position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {
                    }
                });
            }

            // The title shows the total_count carried by the first group, passed through
            // AmountFormatter, not the number of groups in the list.
            String total_count = "(共" + AmountFormatter.formatAmount("" + ((BusinessIMGroup) list.get(0)).getTotal_count()) + "个)";
            imTitle.setText(total_count);
            ViewGroup.LayoutParams layoutParams = imViewPager.getLayoutParams();
            try{
                // One group gets a 70 dp pager and two or more get 140 dp; if resolving the size
                // throws, the previous height is kept.
                if(size == 1){
                    layoutParams.height = DensityUtil.dip2px(getContext(), 70.0F);
                }else{
                    layoutParams.height = DensityUtil.dip2px(getContext(), 140.0F);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            imViewPager.setLayoutParams(layoutParams);

            // Indicators are hidden for fewer than two groups, matching the case where no dots
            // were built.
            if(size < 2){
                indicatorContainer.setVisibility(View.GONE);
            }else{
                indicatorContainer.setVisibility(View.VISIBLE);
            }
    }

    /**
     * 更新指示器样式
     */
    private void updateIndicator(int position) {
        // The focused dot's drawable depends on AppConfig.isPriritorApp(); every other dot gets
        // the unfocused drawable, and null slots are skipped.
        for (int i = 0; indicators.length > 0 && i < indicators.length; i++) {
            ImageView imageView = indicators[i];
            if (null != imageView) {
                if (i == position) {
                    imageView.setBackgroundResource(AppConfig.isPriritorApp() ? com.gctv.R.drawable.banner_ind_business_focus_priritor : com.gctv.R.drawable.banner_ind_business_focus);
                } else {
                    imageView.setBackgroundResource(com.gctv.R.drawable.banner_ind_business_unfocus);
                }
            }
        }
    }

    /**
     * A failed group load hides the whole IM section, including any groups shown earlier.
     */
    @Override
    public void getIMGroupFail() {
         imLayout.setVisibility(View.GONE);
    }

    @Override
    public void finishThis() {

    }

    /**
     * Set by setCommunityData; once set, clickRefresh hands refreshes to this activity instead of
     * requesting data itself.
     */
    private BusinessCommunityActivity communityActivity;
    /**
     * Stores the host, the info, the pay type (null when there is no vip bean) and the role. The
     * pay type is forwarded to any existing IM presenter. The info must not be null, and with
     * isRefreshed true the views from onViewCreated must already exist, because the header is
     * rebound and the IM presenter rebuilt.
     */
    public final void setCommunityData(BusinessCommunityActivity activity, BusinessCommunityInfoResponse communityInfoResponse, boolean isRefreshed) {
            communityActivity = activity;
            communityInfo = communityInfoResponse;
            BusinessCommunityVipBean isvip = communityInfo.getIsvip();
            payType = isvip != null ? isvip.getIsPay() : null;
            role = communityInfoResponse.getRole();

            if (imGroupPresenter != null) {
                imGroupPresenter.setPayType(payType);
            }

            if (isRefreshed) {
                // 更新社群信息
                bindCommunityInfo();
                // 更新群组
                setupImGroups();
            }

    }

    /**
     * Every button goes through the shared one-second debounce, so a tap that follows any accepted
     * click in this class within a second is ignored.
     */
    @Override
    public void onClick(View v) {
        if (!isDoubleClick()) {
            switch (v.getId()) {
                // Creating a group needs a login; the admin username from the arguments and the
                // current role go to CreateIMGroupActivity.
                case com.gctv.R.id.business_header_im_create_group:
                    if (!AppNavigator.isLoggedIn()) {
                        LoginNavigator.startLogin(context, true);
                    } else {
                        CreateIMGroupActivity.invoke(context, orgAlias, adminUsername, role);
                    }
                    break;
                case com.gctv.R.id.tv_join_community:

                    // When both access_auth and is_buy_vip equal "1", the join-member screen
                    // opens; otherwise the profile screen starts with request code 10001 and the
                    // expired flag.
                    BusinessCommunityInfoBean mInfo = communityInfo.getInfo();
                    if(mInfo.getAccess_auth().equals("1") && mInfo.getIs_buy_vip().equals("1")){
                        BusinessJoinMemberActivity.startBusinessJoinMemberActivity(getActivity(), orgAlias, payType, organization);
                    }else {

                    MineInfoActivity.startMineInfoActivityForResult(getActivity(), orgAlias, organization, payType, 10001, expiredFlag, mInfo.getAccess_auth(),
                            mInfo.getIs_buy_vip(), null);
                    }
                    break;
                // The ordinary and vip buttons share the profile path with request code 10001.
                case com.gctv.R.id.tv_nor:
                case com.gctv.R.id.tv_vip:
                    BusinessCommunityInfoBean mInfo1 = communityInfo.getInfo();
                    MineInfoActivity.startMineInfoActivityForResult(getActivity(), orgAlias, organization, payType, 10001, expiredFlag, mInfo1.getAccess_auth(),
                            mInfo1.getIs_buy_vip(),null);
                    break;
                case com.gctv.R.id.business_header_im_more:
                    // List type 0 broadcasts a tab switch to IM; fragments built by newInstance
                    // have list type 1 and open the group list with the pay state, defaulting to
                    // "0".
                    if(listType == 0){
                        Intent intent = new Intent();
                        intent.setAction("main.activity.change.tab");
                        intent.putExtra("tabType", "IM");
                        context.sendBroadcast(intent);
                    }else {
                        String isVip = "0";
                        BusinessCommunityVipBean mIsvip = communityInfo.getIsvip();
                        if(mIsvip != null)
                            isVip = mIsvip.getIsPay();
                        BusinessIMGroupActivity.newInstance(getContext(), orgAlias, communityName, communityLogo, role, isVip);
                    }
                    break;


                case com.gctv.R.id.shequn_desc_layout:
                    // Builds a map destination from the community's coordinates and address. With
                    // no map apps a toast is shown and the method returns, with one app it starts
                    // directly, and with several a chooser pops up at the bottom of the news
                    // pager.
                    JSClick jsClick = new JSClick();
                    jsClick.setDlat(communityInfo.getInfo().getLat());
                    jsClick.setDlng(communityInfo.getInfo().getLng());
                    jsClick.setDname(communityInfo.getInfo().getPosition_info());
                    List<MapAppInfo> systemMap = WebSrcViewActivity
                            .getSystemMap(getActivity());
                    if (null == systemMap || systemMap.size() == 0) {

                        Toast.makeText(getActivity(), "您还没有下载地图", Toast.LENGTH_LONG)
                                .show();
                        return;
                    }
                    //地图数量为1时，直接启动地图应用
                    if (systemMap.size() == 1) {
                        WebSrcViewActivity.startup(getActivity(),
                                systemMap.get(0), jsClick);
                    }
                    if (systemMap.size() > 1) {
                        MapAppPopupWindow popwindow = new MapAppPopupWindow(getActivity(),
                                systemMap, jsClick);
                        popwindow.showAtLocation((View) rootView.findViewById(com.gctv.R.id.community_vp_container), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                    break;
                case com.gctv.R.id.shequn_call:
                        // Each contact number becomes a MapAppInfo with an empty second field so
                        // the phone popup can list it.
                        List<MapAppInfo> maps = new ArrayList<>();
                        for (String str : communityInfo.getInfo().getContact_tel()) {
                            maps.add(new MapAppInfo(str,""));
                        }
                        PhoneCallPopupWindow window = new PhoneCallPopupWindow(getActivity(), maps);
                        window.showAtLocation((View) rootView.findViewById(com.gctv.R.id.community_vp_container), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
            }
        }
    }

    /**
     * Releases the IM presenter before the fragment is torn down.
     */
    @Override
    public void onDestroy() {
        if (imGroupPresenter != null) {
            imGroupPresenter.release();
        }
        super.onDestroy();
    }


    /**
     * Ball clicks, guide data and add-organization results from CloudChainListener are not acted
     * on here.
     */
    @Override
    public final void onBallClick(int preposition, int curposition) {

    }

    @Override
    public void onGuideData(CloudChainGuideData cloudChainGuideData) {

    }

    @Override
    public void onAddOrgSuccess(String type) {

    }

    /**
     * The pager adapter is built only on the first call, from that call's news list and the
     * dynamic bean held at that moment; later calls keep it but still reselect the page, rebind
     * the tab strip and push the latest dynamic bean to the dynamic child fragments.
     */
    @Override
    public void onCommunityNewsData(List<HomeBallBean> mCommunityNewsData) {

        if(newsPagerAdapter == null){
            newsPagerAdapter = new CommunityNewsPagerAdapter(getChildFragmentManager(),mCommunityNewsData,dynamicBean);
            newsPager.setAdapter(newsPagerAdapter);
        }

        // The last page flagged with isStop 1 becomes current; for example flags 0, 1, 0, 1 select
        // page 3.
        if(mCommunityNewsData != null && mCommunityNewsData.size()>0){
            for(int m =0 ;m <mCommunityNewsData.size();m++){
                if(mCommunityNewsData.get(m).getIsStop() == 1){
                    newsPager.setCurrentItem(m);
                }
            }
        }
        // The tab strip is bound after the current page is set, so its tabs reflect that
        // selection.
        tabStrip.setViewPager(newsPager);
        final List<Fragment> mFragList = getChildFragmentManager().getFragments();
        if(mFragList != null ){
            for(int i = 0;i<mFragList.size();i++){
                if(mFragList.get(i)instanceof CCCommunityMenuDynamicFragment)
                    ((CCCommunityMenuDynamicFragment)mFragList.get(i)).setDynamicData(dynamicBean);
            }
        }

    }

    /**
     * False until a list-data result arrives, then true only if the latest one had at least one
     * dynamic entry.
     */
    public final boolean hasDynamicData(){
        return dynamicNotEmpty;
    }


}
