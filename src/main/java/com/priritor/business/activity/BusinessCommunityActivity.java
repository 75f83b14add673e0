/*
 * Shows one community's home screen, keyed by its org alias, and drives the requests that fill it.
 * onCreate reads the launch extras and starts an org-alias request; each onResume calls
 * clickRefresh, which requests the community info (id 35002) and the download address (id 35015).
 * Replies come back through onHttpResponse. The 35002 reply stores the community fields, rebuilds
 * the function popup, adds or updates the value fragment, may show the reward dialog once, and
 * asks for the message flag (id 35014) when the user has a role. Clicks, share targets and two
 * nested dialogs then use the stored alias, logo, name and role.
 */
package com.priritor.business.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.gctv.R;
import com.google.gson.JsonObject;
import com.priritor.business.models.BusinessCommunityInfoBean;
import com.priritor.business.models.BusinessCommunityInfoResponse;
import com.priritor.business.models.BusinessCommunityVipBean;
import com.priritor.special.fragment.CloudChainCommunityValueFragment;
import com.tuita.sdk.PlatformInfo;
import com.veldania.priritor.MainApplication;
import com.veldania.priritor.activity.QRCodeActivity;
import com.veldania.priritor.activity.ShareTargetListener;
import com.veldania.priritor.bases.BaseActivity;
import com.veldania.priritor.fragment.MyFragmentTabHost;
import com.veldania.priritor.im.ac.IMShareActivity;
import com.veldania.priritor.im.module.ImShareNews;
import com.veldania.priritor.im.util.ImageLoadOptions;
import com.veldania.priritor.im.util.PhotoUtils;
import com.veldania.priritor.utils.DensityUtil;
import com.veldania.priritor.module.User;
import com.veldania.priritor.net.HttpResponse;
import com.veldania.priritor.net.NetConfig;
import com.veldania.priritor.net.UrlConfig;
import com.veldania.priritor.platform.ac.SrpWebViewActivity;
import com.veldania.priritor.share.ShareDialogHelper;
import com.veldania.priritor.share.ShareFriendHelper;
import com.veldania.priritor.share.ShareQzoneHelper;
import com.veldania.priritor.share.ShareWeiboHelper;
import com.veldania.priritor.share.ShareWeixinHelper;
import com.veldania.priritor.ui.LoadingView;
import com.veldania.priritor.ui.ToastUtil;
import com.veldania.priritor.utils.ActivityUtils;
import com.veldania.priritor.utils.AppNavigator;
import com.veldania.priritor.utils.BitmapUtils;
import com.veldania.priritor.utils.DesktopShortcutUtils;
import com.veldania.priritor.utils.StringUtils;
import com.veldania.priritor.utils.UserManager;
import com.veldania.priritor.ydypt.utils.ThemeUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import request.CommunityInfoRequest;
import request.CommunityRoleRequest;
import request.DownloadUrlRequest;
import request.OrgAliasRequest;


import hg.ShareContent;

import config.AppConfig;
import config.LauncherShortcutHelper;

import app.form.PullNewManager;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import http.HttpRequest;
import http.RequestManager;

import appinfo.AppInfo;

public class BusinessCommunityActivity extends BaseActivity implements
		View.OnClickListener, ShareTargetListener, MyFragmentTabHost.TabChangeListener, LoadingView.LoadingListener {
	public static final String COMMUNITY_ID = "community_id";
	public static final String COMMUNITY_LOGO = "community_logo";
	public static final String COMMUNITY_NAME = "community_name";
	public static final String ORG_ALIAS = "org_alias";
	public static final String FROM_LIVE = "from_live";
	public static final String ORG_CATEGORY = "category";
	public static final String REWARD_COIN_NAME = "reward_coin_name";
	public static final String REWARD_COIN_NUM = "reward_coin_num";
	public static final String JOIN_TYPE = "join_type";
	/**
	 * Reward count from the launch extra, 0 when absent; the reward dialog appears only when this
	 * is above 0 and joinType is "1".
	 */
	private int rewardCoinNum;
	private String rewardCoinName;
	private String categoryType;
	private String orgAlias;
	/**
	 * Last community info from a 35002 reply; it stays null until one arrives, so the QR code and
	 * share paths check it before use.
	 */
	private BusinessCommunityInfoBean communityInfo;
	private View backButton, shareButton, functionButton, manageView, titleLayout, lookThroughView, createImGroupView, redCircleView;
	private LinearLayout shortcutView;
	RewardDialog rewardDialog;
	protected LoadingView loadingView;
	private View titleBar, manageRootView, settingRootView;
	private TextView titleText;
	private CloudChainCommunityValueFragment valueFragment;
	private PopupWindow functionPopup;
	/**
	 * Role from the info reply. 0 hides the admin menu items and skips the message check; 1, 2 and
	 * 3 show them.
	 */
	private int role;
	private View createImGroupRootView;
	private View lookThroughRootView;
	private OpenAppDialog openAppDialog;
	private ImageView openAppImage;

	private ShareDialogHelper shareHelper;
	private BusinessCommunityVipBean vipInfo;
	/**
	 * Starts empty and is replaced only by a non-empty "android_url" from the 35015 reply;
	 * OpenAppDialog opens it when the app is not installed.
	 */
	private String downloadUrl = "";
	private String adminUsername;

	private String communityId;

	private String communityLogo;
	private String communityName;
	private ShareContent shareContent;
	/**
	 * Kept between share calls: if the logo is empty, getShareContent leaves the bitmap from an
	 * earlier call in place.
	 */
	private Bitmap shareBitmap;
	private ImageView smallRedCircle;
	/**
	 * Set to "0" once the reward dialog has been shown, so later info replies (each onResume
	 * refreshes) do not show it again.
	 */
	private String joinType;
	private ImageView openAppWhiteImage;
	
	
	/**
	 * Builds the launch intent from the four basic extras. Android needs FLAG_ACTIVITY_NEW_TASK
	 * when starting an activity from a context that is not an Activity, such as a service or the
	 * application.
	 */
	public static void invoke(Context context, String community_id, String community_logo, String community_name, String org_alias) {
		Intent intent = new Intent(context, BusinessCommunityActivity.class);
		intent.putExtra(COMMUNITY_ID, community_id);
		intent.putExtra(COMMUNITY_LOGO, community_logo);
		intent.putExtra(COMMUNITY_NAME, community_name);
		intent.putExtra(ORG_ALIAS, org_alias);
		if (!(context instanceof Activity)) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
	
	/**
	 * Adds the reward coin name and count and the join type, so a reply with joinType "1" and a
	 * count above 0 shows the reward dialog.
	 */
	public static void invoke(Context context, String community_id, String community_logo, String community_name, String org_alias, String reward_coin_name, int reward_coin_num, String join_type) {
		Intent intent = new Intent(context, BusinessCommunityActivity.class);
		intent.putExtra(COMMUNITY_ID, community_id);
		intent.putExtra(COMMUNITY_LOGO, community_logo);
		intent.putExtra(COMMUNITY_NAME, community_name);
		intent.putExtra(ORG_ALIAS, org_alias);
		intent.putExtra(REWARD_COIN_NAME, reward_coin_name);
		intent.putExtra(REWARD_COIN_NUM, reward_coin_num);
		intent.putExtra(JOIN_TYPE, join_type);
		if (!(context instanceof Activity)) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
	
	/**
	 * Adds the category; onCreate stores it until the first info reply overwrites it with the
	 * server's category.
	 */
	public static void invoke(Context context, String community_id, String community_logo, String community_name, String org_alias, String category) {
		Intent intent = new Intent(context, BusinessCommunityActivity.class);
		intent.putExtra(COMMUNITY_ID, community_id);
		intent.putExtra(COMMUNITY_LOGO, community_logo);
		intent.putExtra(COMMUNITY_NAME, community_name);
		intent.putExtra(ORG_ALIAS, org_alias);
		intent.putExtra(ORG_CATEGORY, category);
		if (!(context instanceof Activity)) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * The title bar starts fully transparent. The extras are read before any request, because the
	 * alias sent falls back to AppConfig.getOrgAlias() when the extra is empty.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_community);
		backButton = findViewById(R.id.iv_back);
		titleLayout = findViewById(R.id.title_layout);
		smallRedCircle = (ImageView) findViewById(R.id.small_red_circle);
		titleBar = findViewById(R.id.ll_white_title_bar);
		ThemeUtils.setTitleBarStyle(titleBar);
		titleText = (TextView) findViewById(R.id.tv_title);
		setTitleBarAlpha(0);
		shareButton = findViewById(R.id.iv_share);
		openAppImage = (ImageView) findViewById(R.id.tv_open_app);
		openAppWhiteImage = (ImageView) findViewById(R.id.tv_open_app_white);
		functionButton = findViewById(R.id.iv_community_function);
		loadingView = new LoadingView(this, findViewById(R.id.ll_data_loading));
		loadingView.setLoadingListener(this);

		backButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		openAppImage.setOnClickListener(this);
		openAppWhiteImage.setOnClickListener(this);
		functionButton.setOnClickListener(this);
		
		Intent intent = getIntent();
		communityId = intent.getStringExtra(COMMUNITY_ID);
		communityLogo = intent.getStringExtra(COMMUNITY_LOGO);
		communityName = intent.getStringExtra(COMMUNITY_NAME);
		orgAlias = intent.getStringExtra(ORG_ALIAS);
		categoryType = intent.getStringExtra(ORG_CATEGORY);
		rewardCoinName = intent.getStringExtra(REWARD_COIN_NAME);
		rewardCoinNum = intent.getIntExtra(REWARD_COIN_NUM, 0);
		joinType = intent.getStringExtra(JOIN_TYPE);
		titleText.setText(communityName);

		// Request id 11111 has no case in onHttpResponse, so its reply falls into the default
		// branch there.
		OrgAliasRequest orgAliasRequest = new OrgAliasRequest(11111, this);
		orgAliasRequest.setParams(StringUtils.isEmpty(orgAlias) ? AppConfig.getOrgAlias() : orgAlias);
		RequestManager.getInstance().addRequest(orgAliasRequest);
	}

	/**
	 * getPackageInfo throws NameNotFoundException for a package that is not installed, leaving
	 * packageInfo null and the result false.
	 */
	private boolean isAppInstalled(String packname) {
		boolean isExist = false;
		PackageInfo packageInfo = null;
		try {
			packageInfo = getPackageManager().getPackageInfo(packname, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (packageInfo != null) {
			isExist = true;
		}

		return isExist;
	}

	/**
	 * 标题栏透明度，超过0.5时完全不透明
	 * @param alpha
	 */
	public void setTitleBarAlpha(float alpha) {
		// Clamps before applying: -0.2 becomes 0, 0.3 stays 0.3, 0.6 becomes 1. Writing !(alpha >=
		// 0) rather than alpha < 0 also sends NaN to 0, because every comparison with NaN is
		// false.
		if (!(alpha >= 0)) {
			alpha = 0;
		}
		if (alpha > 0.5f) {
			alpha = 1;
		}
		titleBar.setAlpha(alpha);
	}

	/**
	 * Request id 35002 is the case onHttpResponse uses to fill the page. It sends the current
	 * orgAlias, which a previous reply may have replaced.
	 */
	public void getCommunityInfo() {
		CommunityInfoRequest request = new CommunityInfoRequest(35002, this);
		request.setParams(orgAlias);
		RequestManager.getInstance().addRequest(request);
	}

	/**
	 * 获取下载地址
	 */
	public void getDownUrl() {
		// Its 35015 reply sets downloadUrl and shows the open or download icons.
		DownloadUrlRequest request = new DownloadUrlRequest(35015, this);
		request.setParams(orgAlias);
		RequestManager.getInstance().addRequest(request);
	}
	
	/**
	 * 判断是否有新消息（显示红点）
	 */
	public void check_message() {
		// Id 35014. The reply is a Boolean that switches both red dots, the one in the popup and
		// the one on the title bar.
		CommunityRoleRequest request = new CommunityRoleRequest(35014, this);
		request.setParams(orgAlias);
		RequestManager.getInstance().addRequest(request);
	}

	/**
	 * The alias is cleared only when the activity is finishing, not when it is merely hidden; the
	 * 35002 reply is what sets it.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (isFinishing()) {
			PlatformInfo.currentOrgAlias = "";
		}
	}

	/**
	 * Each return to the screen re-requests the info and the download address; this is also what
	 * loads the page the first time.
	 */
	@Override
	public void onResume() {
		super.onResume();
		clickRefresh();
	}

	@Override
	public void onHttpResponse(HttpRequest request) {
		switch (request.getRequestId()) {
		// The reply replaces the launch extras with the server's values, including orgAlias, which
		// later requests and URLs then use.
		case 35002:
			BusinessCommunityInfoResponse infoResponse = (BusinessCommunityInfoResponse) request.getResponse();
			if (infoResponse != null) {
				communityInfo = infoResponse.getInfo();
				if (communityInfo != null) {
					categoryType = communityInfo.getCategory_type();
					communityId = communityInfo.getId();
					communityName = communityInfo.getOrganization();
					titleText.setText(communityName);
					communityLogo = communityInfo.getLogo_url();
					adminUsername = communityInfo.getAdmin_username();
					orgAlias = communityInfo.getOrg_alias();
					PlatformInfo.currentOrgAlias = orgAlias;
				}
				vipInfo = infoResponse.getIsvip();
				role = infoResponse.getRole();
				// The popup is rebuilt on each reply, so its menu visibility follows the newest
				// role and category. initPopup is always passed false here, and the 35014 reply
				// then corrects the red dot.
				initPopup(false);

				// The fragment is added only on the first info response. Later responses reuse it
				// and tell setCommunityData it already existed.
				boolean fragmentExisted = true;
				if (valueFragment == null) {
					valueFragment = CloudChainCommunityValueFragment.newInstance(
							communityId, communityName, communityLogo, orgAlias, adminUsername, categoryType);
					FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
					fragmentTransaction.add(R.id.content_layout, valueFragment);
					fragmentTransaction.show(valueFragment);
					fragmentTransaction.commit();
					fragmentExisted = false;
				}
				valueFragment.setCommunityData(this, infoResponse, fragmentExisted);
				loadingView.hideLoading();
				// Example: launched with a count of 50 and join type "1", the first reply shows
				// the dialog and sets joinType to "0", so a reply after onResume finds "0" and
				// skips it.
				if (rewardCoinNum > 0 && "1".equals(joinType)) {
					joinType = "0";
					if (rewardDialog == null) {
						rewardDialog = new RewardDialog(context);
					}
					if (!rewardDialog.isShowing()) {
						rewardDialog.show();
					}
				}
				
				// The message check runs only after initPopup, because its reply writes to
				// redCircleView, which initPopup creates.
				if(role != 0){
					check_message();
				}
			}
			break;

		case 35015:
			HttpResponse response = (HttpResponse) request
					.getResponse();
			if (response != null) {
				JsonObject object = response.getBody();
				// An empty URL breaks out early, leaving the icons and downloadUrl as they were.
				// Otherwise the alias is used as a package name to pick icons: open icons if that
				// package is installed, download icons if not.
				if (object.has("android_url")) {
					String download_url = object.get("android_url").getAsString();
					if (TextUtils.isEmpty(download_url)) {
						break;
					}
					downloadUrl = download_url;
					String packageName = orgAlias;

					openAppWhiteImage.setVisibility(View.VISIBLE);
					openAppImage.setVisibility(View.VISIBLE);
					if (isAppInstalled(packageName)) {
						openAppImage.setImageResource(R.drawable.icon_open_gray);
						openAppWhiteImage.setImageResource(R.drawable.icon_open_white);
					} else {
						openAppImage.setImageResource(R.drawable.icon_download_gray);
						openAppWhiteImage.setImageResource(R.drawable.icon_download_white);
					}
				}
			}

			break;
			
		case 35014 :
			// redCircleView is the dot inside the popup and smallRedCircle the one on the title
			// bar; both always get the same visibility.
			Boolean hasMessage = (Boolean) request.getResponse();
			if(hasMessage){
				redCircleView.setVisibility(View.VISIBLE);
				smallRedCircle.setVisibility(View.VISIBLE);
			}else{
				redCircleView.setVisibility(View.GONE) ;
				smallRedCircle.setVisibility(View.GONE) ;
			}
			break ;
		
		default:
			break;
		}
	}

	/**
	 * Creates a new PopupWindow from the inflated layout each call. The state flag sets the
	 * popup's red dot. Every admin row is hidden first; roles 1 to 3 then show create-group,
	 * look-through and manage, and settings as well only when AppConfig.isSettingEnabled() is
	 * true. Click listeners for those rows are attached only for these roles.
	 */
	public void initPopup(boolean state) {
		View contentView = View.inflate(this, R.layout.business_community_funciton_pop, null);
		functionPopup = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Focusable plus outside-touchable with a background drawable set lets a tap outside the
		// popup dismiss it; on older platform versions this dismissal does not work without a
		// background.
		functionPopup.setFocusable(true);
		functionPopup.setOutsideTouchable(true);
		functionPopup.setBackgroundDrawable(new BitmapDrawable());
		//创建群组
		createImGroupView = contentView.findViewById(R.id.create_community_im_group);
		createImGroupRootView = contentView.findViewById(R.id.create_community_im_group_root);
		//查看申请
		lookThroughView = contentView.findViewById(R.id.community_look_through);
		lookThroughRootView = contentView.findViewById(R.id.community_look_through_root);
		//社群管理
		manageView = contentView.findViewById(R.id.community_manage);
		manageRootView = contentView.findViewById(R.id.community_manage_root);
		//系统设置
		settingRootView = contentView.findViewById(R.id.community_setting_root);
		contentView.findViewById(R.id.community_setting).setOnClickListener(this);
		
		redCircleView = contentView.findViewById(R.id.red_circle);
		if(state ==true){
			redCircleView.setVisibility(View.VISIBLE) ;
		}else{
			redCircleView.setVisibility(View.GONE) ;
		}
		
	
		
		if (role == 0) {
			createImGroupRootView.setVisibility(View.GONE);
			lookThroughRootView.setVisibility(View.GONE);
			if (vipInfo != null && "0".equals(vipInfo.getIsPay())) {
			}else{
			}
			settingRootView.setVisibility(View.GONE);
			manageRootView.setVisibility(View.GONE);
		} else {
			createImGroupRootView.setVisibility(View.GONE);
			lookThroughRootView.setVisibility(View.GONE);
			settingRootView.setVisibility(View.GONE);
			manageRootView.setVisibility(View.GONE);
		}
		if(role ==1 || role == 2 || role ==3){
			createImGroupRootView.setVisibility(View.VISIBLE);
			lookThroughRootView.setVisibility(View.VISIBLE);
			manageRootView.setVisibility(View.VISIBLE);
			if(AppConfig.isSettingEnabled()){
				settingRootView.setVisibility(View.VISIBLE);
			}
			createImGroupView.setOnClickListener(this);
			lookThroughView.setOnClickListener(this);
			manageView.setOnClickListener(this);
		}
		contentView.findViewById(R.id.community_about).setOnClickListener(this);
		contentView.findViewById(R.id.community_qr_code).setOnClickListener(this);
		// The shortcut row is shown for every category except "3".
		shortcutView = (LinearLayout) contentView.findViewById(R.id.community_shortcut);
		shortcutView.setOnClickListener(this);
		shortcutView.setVisibility(View.GONE);
		if (!"3".equals(categoryType)) {
			shortcutView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Only a failed info request shows the network error view; failures of the other requests
	 * leave the screen unchanged.
	 */
	@Override
	public void onHttpError(HttpRequest request) {
		switch (request.getRequestId()) {
		case 35002:
			loadingView.showNetError();
			break;

		default:
			break;
		}
	}

	/**
	 * Any result for request code 10001 reloads the community info, whatever the result code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10001) {
			getCommunityInfo();
		}
	}

	/**
	 * Each menu item dismisses the popup. The web pages get a title and "no_share" of "1" and are
	 * built from the clouding host plus the current orgAlias.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:// 返回
			finish();
			break;
		case R.id.create_community_im_group:// 创建社群
			CreateIMGroupActivity.invoke(
					BusinessCommunityActivity.this, orgAlias, adminUsername, role);
			if (functionPopup != null) {
				functionPopup.dismiss();
			}
			break;
		case R.id.community_look_through://查看申请 
			if(functionPopup != null){
				functionPopup.dismiss() ;
			}
			
			Map<String ,String> params = new HashMap<String, String> ();
			params.put("web_title", "申请审核") ;
			//不分享
			params.put("no_share", "1") ;
			AppNavigator.openWebPage(this, UrlConfig.getCloudingHost() + "SocialManage/orgCheck?org_alias=" + orgAlias, "interactWeb",
					params);
			break ;
		case R.id.community_setting :
			if(functionPopup != null){
				functionPopup.dismiss() ;
			}
			// If the string from SrpWebViewActivity.setParams begins with "&", that "&" is dropped
			// before joining, so "&a=1" becomes ...?org_alias=x&a=1 rather than a double "&&".
			String settingUrl  = UrlConfig.getCloudingHost() + "ZsorgCli/setConfig?org_alias=" + orgAlias ;
			User user = UserManager.getInstance().getUser() ;
			boolean isSetting = false ;
			// Settings mode is turned on only for a logged-in user whose userType is "1".
			if (user != null && user.userType().equals("1")) {
				isSetting = true;
		}
			StringBuilder settingParams = new StringBuilder();
			settingParams = SrpWebViewActivity.setParams(settingUrl, settingParams, user, isSetting) ;
			String settingParam = settingParams.toString();
			settingParam = settingParam.startsWith("&") ? settingParam.substring(1) : settingParam;
			settingUrl = settingUrl + "&" + settingParam ;
			Map<String ,String> paramSettings = new HashMap<String, String> ();
			paramSettings.put("web_title", "O2O设置") ;
			//不分享
			paramSettings.put("no_share", "1") ;
			AppNavigator.openWebPage(this, settingUrl, "interactWeb",
					paramSettings);
			break ;
		case R.id.community_manage:// 社群管理
			if(functionPopup != null){
				functionPopup.dismiss() ;
			}
			Map<String ,String> paramManages = new HashMap<String, String> ();
			paramManages.put("web_title", "社群管理") ;
			//不分享
			paramManages.put("no_share", "1") ;
			AppNavigator.openWebPage(this,
					UrlConfig.getCloudingHost() + "SocialManage/index?org_alias=" + orgAlias + "&pfvc=" + NetConfig.getPfvc() + "&ydytype=1",
					"interactWeb", paramManages);
			break;
		case R.id.community_about:// 关于

			Map<String ,String> paramAbouts = new HashMap<String, String> ();
			paramAbouts.put("web_title", "关于") ;
			//不分享
			paramAbouts.put("no_share", "1") ;
			AppNavigator.openWebPage(this, UrlConfig.getCloudingHost() + "SocialManage/orgDetails?org_alias=" + orgAlias, "interactWeb",
					paramAbouts);
			if (functionPopup != null) {
				functionPopup.dismiss();
			}
			break;
		case R.id.community_qr_code:// 二维码
			Intent qrCodeIntent = new Intent(this, QRCodeActivity.class);
			qrCodeIntent.putExtra("name", communityName);
			qrCodeIntent.putExtra("image", communityLogo);
			qrCodeIntent.putExtra("orgs_id", orgAlias);
			qrCodeIntent.putExtra("auth_tag", communityInfo != null && communityInfo.getIs_auth());
			qrCodeIntent.putExtra("category_type", communityInfo != null ? communityInfo.getCategory_type() : null);
			startActivity(qrCodeIntent);
			if (functionPopup != null) {
				functionPopup.dismiss();
			}
			
			break;
		case R.id.community_shortcut:// 快捷方式
			// From API 23 (M) the shortcut is created here only if checkPermissions returns true;
			// earlier versions create it directly.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				String[] permissions = new String[]{"com.android.launcher.permission.INSTALL_SHORTCUT", "com.android.launcher.permission.UNINSTALL_SHORTCUT"};
				if (checkPermissions(permissions))
					createDesktopShortcut();
			} else {
				createDesktopShortcut();
			}
			if (functionPopup != null) {
				functionPopup.dismiss();
			}
			break;
		case R.id.tv_open_app:// 打开其他应用
		case R.id.tv_open_app_white:
		
			if (openAppDialog == null) {
				openAppDialog = new OpenAppDialog(this);
			}
			openAppDialog.show();
			break;
		case R.id.iv_share:// 分享
			if (shareHelper == null) {
				// The helper is made once and reused; it calls back onShareTargetPicked with the
				// chosen position.
				shareHelper = new ShareDialogHelper(this, this, "14");
			}
			shareHelper.show();
			break;
		// Example: a button whose bottom is at 100 px places the popup 140 px from the top and 9
		// px from the right edge.
		case R.id.iv_community_function:// 功能点
			if (functionPopup == null) {
				initPopup(false);
			}
			functionPopup.showAtLocation(view, Gravity.TOP | Gravity.RIGHT, 9, (int) (view.getBottom() * 1.4));
			break;
		}

	}

	/**
	 * After a permission request is granted, this creates the shortcut that the click path
	 * skipped.
	 */
	@Override
	protected final void onPermissionGranted(int permissionRequestCode) {
		super.onPermissionGranted(permissionRequestCode);
		createDesktopShortcut();
	}

	@Override
	protected final void onPermissionDenied() {
		super.onPermissionDenied();
	}

	/**
	 * The map uses the same keys that onCreate reads from the intent. The logo is looked up first
	 * in PhotoUtils' image-loader disk cache, then in the shared ImageLoader cache. A found bitmap
	 * gets corner radius 18 and is scaled to 45 dp square; if neither cache has it, icon stays
	 * null when passed to addShortcut. A toast always follows, whether or not the launcher added
	 * the shortcut.
	 */
	private void createDesktopShortcut() {
		LauncherShortcutHelper.onShortcutCreate(this);

		Map<String, Object> bundle = new HashMap<String, Object>();
		bundle.put(COMMUNITY_ID, communityId);
		bundle.put(COMMUNITY_LOGO, communityLogo);
		bundle.put(COMMUNITY_NAME, communityName);
		bundle.put(ORG_ALIAS, orgAlias);
		bundle.put(ORG_CATEGORY, categoryType);

		Bitmap icon = null;
		File file = PhotoUtils.getImageLoader().getDiskCache().get(communityLogo);
		if (file != null) {
			icon = BitmapFactory.decodeFile(file.getAbsolutePath());
		}
		if (icon == null) {
			file = ImageLoader.getInstance().getDiskCache().get(communityLogo);
			if (file != null) {
				icon = BitmapFactory.decodeFile(file.getAbsolutePath());
			}
		}
		if (icon != null) {
			icon = BitmapUtils.toRoundCorner(icon, 18, true);
			icon = BitmapUtils.zoom(icon, DensityUtil.dip2px(this, 45),
					DensityUtil.dip2px(this, 45));
		}
		DesktopShortcutUtils.addShortcut(this, BusinessCommunityActivity.class, icon,
				communityName, bundle, orgAlias);

		ToastUtil.show(
						this,
						"已尝试添加到桌面，如果在桌面未能找到该快捷方式的图标，请检查系统权限设置中是否开启了“创建桌面快捷方式”功能。") ;
	}

	/**
	 * Without an SD card, or without a network, only a toast is shown. Otherwise the content is
	 * built first and handed to the helper for positions 1, 2, 3, 9, 11 or 12; any other position
	 * builds the content and does nothing more.
	 */
	@Override
	public void onShareTargetPicked(int pos) {
		if (!ActivityUtils.isSdCardAvailable()) {
			Toast.makeText(
					MainApplication.getInstance(),
					this.getString(R.string.sdcard_exist),
					Toast.LENGTH_SHORT).show();
			return;
		}

		RequestManager.getInstance();
		if (RequestManager.isNetworkAvailable(this)) {

			shareContent = getShareContent();
			switch (pos) {
			case 1:
				ShareFriendHelper.getInstance();
				ShareFriendHelper.share(this, shareContent);
				break;
			case 2:
				ShareWeiboHelper.getInstance().share(shareContent, false);
				break;
			case 3:
				ShareWeiboHelper.getInstance().share(shareContent, true);
				break;
			// Position 9 wraps the name, alias, image URL, link and content in an ImShareNews with
			// the type "shangmai".
			case 9:// 搜友APP
				ImShareNews imsn = new ImShareNews(communityName,
						orgAlias, shareContent.getImageUrl(), shareContent.getUrl(),
						shareContent.getContent(), "shangmai", orgAlias);
				IMShareActivity.startWebToSYIMFriendAct(this, imsn);
				break;

			case 11:
				ShareQzoneHelper.getInstance().share(this, shareContent);
				break;
			case 12:
				ShareWeixinHelper.getInstance().share(this, shareContent);
				break;
			}
		} else {
			
			ToastUtil.show(this, getString(R.string.nonetworkerror), 0) ;
		}
	}

	/**
	 * Also the loading view's retry callback, so a retry after a network error re-runs both
	 * requests.
	 */
	@Override
	public void clickRefresh() {
		getCommunityInfo();
		getDownUrl();
	}

	/**
	 * These tab-host callbacks are empty here, and checkLogin always returns false.
	 */
	@Override
	public boolean checkLogin(String tabId) {
		return false;
	}

	public void setCurrentTabByTag(String containerName) {
	}

	@Override
	public void setTabBadgeCount(int index, int count) {
	}

	public void setCurrentTabByIndex(int index) {
	}

	/**
	 * Built once on the first qualifying reply and reused. Its content is created in onCreate from
	 * the outer activity's logo, coin count and name.
	 */
	public final class RewardDialog extends Dialog {

		private Context context;
		ImageView orgLogoView;
		TextView coinInfoText;
		TextView confirmButton;

		RewardDialog(Context context) {
			super(context, R.style.common_dialog_style);
			this.context = context;
		}

		@Override
		protected final void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.reward_dialog);
			coinInfoText = (TextView) findViewById(R.id.tv_reward_coin_info);
			confirmButton = (TextView) findViewById(R.id.dialog_confirm);
			orgLogoView = (ImageView) findViewById(R.id.iv_org_logo);
			ImageLoader.getInstance().displayImage(communityLogo, orgLogoView,
							ImageLoadOptions.DEFAULT);
			confirmButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View v) {
					rewardDialog.dismiss();
				}
			});
			// Only the amount and coin name are coloured: 50 and a name three characters long make
			// "50" plus the name, so chars 0 to 5 are red and the fixed suffix keeps its default
			// colour.
			String contentText = rewardCoinNum + rewardCoinName;
			SpannableStringBuilder builder = new SpannableStringBuilder();
			builder.append(contentText);
			builder.append("奖励金已入账");
			builder.setSpan(
					new ForegroundColorSpan(getResources().getColor(R.color.red)),
					0, contentText.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			coinInfoText.setText(builder);
		}
	}

	/**
	 * The confirm button either launches the app whose package name equals orgAlias or opens
	 * downloadUrl. The button colours come from PullNewManager.tabTextColor, and the casts assume
	 * both backgrounds are GradientDrawables.
	 */
	public final class OpenAppDialog extends Dialog implements View.OnClickListener {
		private Context context;
		private Button cancelButton, confirmButton;
		private TextView contentText;

		public OpenAppDialog(Context context) {
			super(context, R.style.common_dialog_style);
			this.context = context;
		}

		@Override
		protected final void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.confirm_dialog);
			cancelButton = (Button) findViewById(R.id.dialog_cancel);
			confirmButton = (Button) findViewById(R.id.dialog_confirm);
			contentText = (TextView) findViewById(R.id.tv_content);
			contentText.setText(getString(R.string.tip_confirm_open_other,
					getString(R.string.app_name)));
			confirmButton.setOnClickListener(this);
			cancelButton.setOnClickListener(this);

			((GradientDrawable)cancelButton.getBackground())
					.setStroke(
							DensityUtil.dip2px(context,
									1), PullNewManager.tabTextColor);
			cancelButton.setTextColor(PullNewManager.tabTextColor);
			((GradientDrawable)confirmButton.getBackground())
					.setColor(PullNewManager.tabTextColor);
		}

		@Override
		public final void onClick(View v) {
			switch (v.getId()) {

			case R.id.dialog_confirm:
				String packageName = BusinessCommunityActivity.this.orgAlias;

				// When installed, the first activity that answers MAIN/LAUNCHER in that package is
				// started by explicit component. If none answers, nothing starts and the dialog
				// still closes.
				if (isAppInstalled(packageName)) {

					String pkg = packageName;
					String cls = null;
					PackageInfo pi = null;
					try {
						pi = getPackageManager().getPackageInfo(pkg, 0);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}

					if (pi != null) {
						Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
						resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
						resolveIntent.setPackage(pi.packageName);

						List<ResolveInfo> apps = BusinessCommunityActivity.this
								.getPackageManager().queryIntentActivities(
										resolveIntent, 0);
						ResolveInfo ri = apps.isEmpty() ? null : apps.iterator().next();
						if (ri != null) {
							String packagestr = ri.activityInfo.packageName;
							cls = ri.activityInfo.name;
							Intent intent = new Intent(Intent.ACTION_MAIN);
							intent.addCategory(Intent.CATEGORY_LAUNCHER);
							ComponentName cn = new ComponentName(packagestr, cls);
							intent.setComponent(cn);
							BusinessCommunityActivity.this
									.startActivity(intent);
						}
					}

				} else {

					// If downloadUrl is still the initial empty string, this view intent carries
					// an empty URI.
					Uri uri = Uri.parse(BusinessCommunityActivity.this.downloadUrl);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					BusinessCommunityActivity.this.startActivity(it);

				}

				dismiss();
				break;
			case R.id.dialog_cancel:
				dismiss();
				break;
			}
		}

	}

	/**
	 * Decodes the logo from the ImageLoader disk cache under its formatted URL. On failure it asks
	 * PhotoUtils to load the image into a throwaway ImageView and then reads the cache again. If
	 * both reads fail, the bitmap is null. The link is the invite URL and the title is built from
	 * the user, community and app names; the slogan is taken only when the info has loaded.
	 */
	public ShareContent getShareContent() {
		String imagePath = "";
		if (!TextUtils.isEmpty(communityLogo)) {
			imagePath = communityLogo;
			if (!TextUtils.isEmpty(imagePath)) {
				try {
					shareBitmap = BitmapUtils.decodeBitmap(ImageLoader.getInstance().getDiskCache().get(StringUtils.formatImageUrl(imagePath)).getAbsolutePath());
					}
				catch (Exception e) {
					shareBitmap = null;
				}
				if (shareBitmap == null) {
					PhotoUtils
							.loadImage(PhotoUtils.UriType.HTTP,
									StringUtils.formatImageUrl(imagePath),
									new ImageView(this), ImageLoadOptions.DEFAULT);
					try {
						File file = ImageLoader.getInstance().getDiskCache().get(StringUtils.formatImageUrl(imagePath));
						shareBitmap = BitmapUtils.decodeBitmap(file != null ? file
								.getAbsolutePath() : "");
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		String url = UrlConfig.getShareToFriendHost() + "m/user/reginvite?" + getShareUrlParam() ;
		String title = UserManager.getInstance().getUserName() + "邀请您加入【" + communityName
				+ "】- " + AppInfo.appName + "APP";
		return new ShareContent(title, url, shareBitmap, communityInfo != null ? communityInfo.getSlogan() : null, communityLogo) ;
	}
	/**
	 * Example: alias "abc" gives "s_name=abc&pfappname=<app
	 * alias>&plat_type=<type>&invited_userid=<id>&new_app=1&ext=", with ext left empty.
	 */
	public String getShareUrlParam() {
		StringBuilder Myparams = new StringBuilder();
		Myparams.append("s_name=").append(orgAlias)
				.append("&pfappname=")
				.append(AppConfig.getOrgAlias())
				.append("&plat_type=")
				.append(AppConfig.getPlatType())
				.append("&invited_userid=")
				.append(UserManager.getInstance().getUserId()).append("&new_app=1&ext=");
		
		return Myparams.toString();
	}
	
	/**
	 * Same layout as getShareUrlParam, but s_name is always empty instead of the community alias.
	 */
	public String getShareCommunityUrlParam() {
		StringBuilder Myparams = new StringBuilder();
		Myparams.append("s_name=").append("")
				.append("&pfappname=")
				.append(AppConfig.getOrgAlias())
				.append("&plat_type=")
				.append(AppConfig.getPlatType())
				.append("&invited_userid=")
				.append(UserManager.getInstance().getUserId()).append("&new_app=1&ext=");
		
		return Myparams.toString();
	}
}
