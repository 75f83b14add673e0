/*
 * Runs an invite-driven onboarding flow as a singleton tied to the context first passed to
 * getInstance. readClipboardInvite pulls a ten-character code framed by a delimiter from the
 * clipboard and asks for the inviter. The 51003 response then fills the shared flowState and may
 * open PullNewActivity, and saveFriendInfo and joinSilenceCommunity later read and extend that
 * state. Community joins and openings chain through the 51006 and 51007 responses, or through the
 * handler's queue of pending actions. A set-password or bind-phone guide dialog shows at most once
 * per calendar day, governed by preference flags and timestamps.
 */
package app.form;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.gctv.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.priritor.business.activity.BusinessCommunityActivity;
import com.priritor.business.models.BusinessAddSilenceOfficial;
import com.priritor.business.models.BusinessVipJoinBean;
import com.priritor.platform.utils.LoginNavigator;
import com.priritor.special.models.AddFriendInfo;
import com.priritor.special.models.FlowState;
import com.priritor.special.models.InviteInfo;
import com.veldania.priritor.circle.ui.CircleNavigator;
import com.veldania.priritor.common.utils.CacheManager;
import com.veldania.priritor.live.LiveHelper;
import com.veldania.priritor.live.model.MySelfInfo;
import com.veldania.priritor.module.User;
import com.veldania.priritor.net.HttpResponse;
import com.veldania.priritor.net.UrlConfig;
import com.veldania.priritor.pullnew.PullNewActivity;
import com.veldania.priritor.utils.AppNavigator;
import com.veldania.priritor.utils.NetworkUtil;
import com.veldania.priritor.utils.PreferenceUtil;
import com.veldania.priritor.utils.StringUtils;
import com.veldania.priritor.utils.UserManager;

import app.request.AutoCreateUserRequest;
import app.request.BindMobileRequest;
import app.request.CheckSafeInfoRequest;
import app.request.EstablishRelationRequest;
import app.request.InviterInfoRequest;
import app.request.LaxinInviteRequest;

import crypto.CipherUtil;
import config.AppConfig;
import business.JoinBusinessRequest;
import business.SilenceJoinRequest;
import game.GameChannelLogin;
import http.HttpRequest;
import http.HttpResponseListener;
import http.RequestManager;
import http.SocialBindRequester;
import account.UserInfoRequest;
import appinfo.AppInfo;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class PullNewManager implements HttpResponseListener {
    /**
     * The selected-tab text colour computed by initThemeColors; since it is static, each
     * construction overwrites it.
     */
    public static int tabTextColor;
    private static PullNewManager instance;
    /**
     * A FIFO queue of action codes, where 1 opens the circle by alias and 2 opens the community
     * page; the handler takes one per message. The constructor replaces it with an empty list, and
     * tapping a guide link clears it.
     */
    private static ArrayList<Integer> pendingActions;
    private final String tag = "PullNewManager";
    /**
     * readClipboardInvite tries these in order, and the first delimiter that frames exactly ten
     * characters wins.
     */
    public static final String[] invitationDelimiters = {"¥", "~", "!", "@", "#", "$", "%", "^", "&", "*"};
    /**
     * Filled from the 42001 response, where 1 means set or bound; showGuideText picks its text
     * from this pair together with isBindMobile.
     */
    private int isSetPwd;
    private int isBindMobile;
    /**
     * Set when the inviter lookup reports shequn_invite 1, and nothing in this class sets it back
     * to false. While true, it blocks the automatic circle openings in the 51006 and 51007 cases.
     */
    private boolean isShequnInvite = false;
    /**
     * DismissListener and the inner dialog write through this field.
     */
    protected PreferenceUtil prefs = PreferenceUtil.getInstance();
    /**
     * Each readClipboardInvite call creates this object anew. The 51003 handler, saveFriendInfo,
     * joinSilenceCommunity and the handler all dereference it, so that call has to come first.
     */
    private FlowState flowState;
    /**
     * Latches after showGuideIfNeeded launches login, so login starts once until
     * checkClipboardOnResume clears it.
     */
    private boolean permissionDialogShown;
    private boolean hasClipInvite; // 是否有剪贴板邀请
    private boolean pendingRegister;
    private boolean allowVisit; // 是否允许游客模式
    /**
     * The colour that NoUnderlineSpan paints the guide links with.
     */
    private int highlightColor = Color.parseColor("#2C67D9");
    /**
     * The last code found on the clipboard; if reading throws, it keeps its value from an earlier
     * call.
     */
    private String inviteCode = null;
    private BusinessAddSilenceOfficial silenceOfficial;
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that created
     * the singleton. Each message consumes one queued action, and an empty queue makes the message
     * a no-op.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (pendingActions != null && !pendingActions.isEmpty()) {
                // Both actions read flowState fields filled by the 51003 response and
                // saveFriendInfo. Case 1 casts context to Activity, so the singleton must have
                // been created from an Activity.
                int action = pendingActions.remove(0);
                switch (action) {
                    case 1:
                        CircleNavigator.openCircle((Activity) context, flowState.getCommunity_Alias(), "");
                        break;
                    case 2:
                        BusinessCommunityActivity.invoke(context, "", flowState.getCommunity_Icon(),
                                flowState.getCommunity_Name(), flowState.getCommunity_Alias(),
                                flowState.getCoin_name(), flowState.getCoin_num(), "1");
                        break;
                    default:
                        break;
                }
            }
        }
    };
    private SetPasswordGuideDialog setPasswordDialog;
    /**
     * The context of the first getInstance call; it is cast to Activity in several places.
     */
    private Context context;

    /**
     * Assigns a new list to the static queue, which drops anything queued earlier, and recomputes
     * the theme colours.
     */
    private PullNewManager(Context context) {
        this.context = context;
        pendingActions = new ArrayList<Integer>();
        initThemeColors();  //初始化主题颜色
    }

    /**
     * Only the first caller's context is kept; once the instance exists, later arguments are
     * ignored.
     */
    public static PullNewManager getInstance(Context context) {
        if (null == instance) {
            synchronized (PullNewManager.class) {
                if (null == instance) {
                    instance = new PullNewManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns the static instance rather than this, which is the same object when it was created
     * through getInstance. showGuideIfNeeded overwrites the flag from a resource anyway.
     */
    public final PullNewManager setAllowVisit(boolean allowVisit) {
        this.allowVisit = allowVisit;
        return instance;
    }

    /**
     * Unless config disables clipboard invites, overwrites the clipboard so the same code is not
     * read again. Then clears both flags so showGuideIfNeeded can act on the next check.
     */
    public final void checkClipboardOnResume() {
        if (!AppConfig.isClipboardInviteDisabled()) {
            clearClipboard();
        }
        hasClipInvite = false;
        permissionDialogShown = false;
    }

    /**
     * 关闭拉新功能返回true
     */
    public static boolean isInviteDisabled() {
        // A missing key defaults to true, so the feature counts as enabled until a failed inviter
        // or relation request stores false.
        return !PreferenceUtil.getInstance().getBoolean("action_laxin_status", true);
    }

    /**
     * Returns at once when config disables pull-new; otherwise it replaces flowState before
     * parsing, so each call discards the previous invite's state.
     */
    public final void readClipboardInvite() {
        if (AppConfig.isPullNewDisabled()) {
            return;
        }
        flowState = new com.priritor.special.models.FlowState();
        try {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // 获取剪贴板的剪贴数据集
            ClipData clipData = cm.getPrimaryClip();
            String foundCode = null;
            if (clipData != null) {
                // 从数据集中获取（粘贴）第一条文本数据
                ClipData.Item item = clipData.getItemAt(0);
                if (item != null) {
                    // 获取文本数据
                    String pasteData = item.getText() == null ? null : item.getText().toString();
                    if (!TextUtils.isEmpty(pasteData)) {
                        // Example: for ab¥K1L2M3N4P5¥cd the ¥ indexes are 2 and 13, and 13 - 1 - 2
                        // = 10, so the code is K1L2M3N4P5. A delimiter whose first and last
                        // occurrences do not enclose exactly ten characters is skipped, even if an
                        // inner pair would.
                        for (String delimiter : invitationDelimiters) {
                            int firstIndex = pasteData.indexOf(delimiter);
                            int lastIndex = pasteData.lastIndexOf(delimiter);
                            // indexOf and lastIndexOf both return -1 when the delimiter is absent,
                            // so this only skips a missing delimiter. A single occurrence gives
                            // equal indexes and fails the next test.
                            if (firstIndex == -1 || lastIndex == -1) {
                                continue;
                            }
                            if (lastIndex > firstIndex) {
                                if (lastIndex - 1 - firstIndex == 10) { // 截取
                                    foundCode = pasteData.substring(firstIndex + 1, lastIndex);
                                    Log.d(tag, "readClipData firstIndex:" + firstIndex + ",lastIndex:" + lastIndex);
                                    Log.d(tag, "readClipData substring:" + foundCode);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            // Assigned after the loop, so when nothing matches the null clears any earlier code.
            inviteCode = foundCode;
        } catch (Exception e) {
            Log.e(tag, "read past fail:" + e.toString());
        }
        // The config switch overrides a found code and sends the flow to the login guide instead.
        hasClipInvite = !TextUtils.isEmpty(inviteCode);
        if (AppConfig.isClipboardInviteDisabled()) {
            hasClipInvite = false;
        }
        // A found code re-enables the invite status before the lookup. The 51003 response
        // continues the flow, and a 51003 failure stores false again.
        if (hasClipInvite) {
            PreferenceUtil.getInstance().put("action_laxin_status", true);
            Log.d(tag, "获取邀请人信息");
            InviterInfoRequest getInviteInfo = new InviterInfoRequest(51003, this);
            getInviteInfo.addKoulingParams(inviteCode);
            RequestManager.getInstance().addRequest(getInviteInfo);
            // When there is no network, this manager is also registered as a listener on the
            // request manager.
            if (!NetworkUtil.isNetworkAvailable()) {
                RequestManager.getInstance().addListener(this);
            }
        } else {
            showGuideIfNeeded();
        }
    }


    /**
     * Acts only when no guide has been shown yet, no clipboard invite is pending and nobody is
     * logged in. The allowVisit resource overrides any value from setAllowVisit, and the string 0
     * forces the login screen.
     */
    public final void showGuideIfNeeded() {
        if (!permissionDialogShown && !hasClipInvite && !AppNavigator.isLoggedIn()) {
            allowVisit = !TextUtils.equals("0", context.getResources().getString(R.string.allowVisit));
            if (!allowVisit) {
                LoginNavigator.startLogin(context, true);
                permissionDialogShown = true;
            }
        }
    }

    /**
     * 自动创建用户
     */
    public static void autoCreateAccount(HttpResponseListener login) {
        Log.d("PullNewManager", "自动创建账户");
        AutoCreateUserRequest request = new AutoCreateUserRequest(51001, login);
        // The current millisecond time goes out as the IMEI value, so each call sends a different
        // value; the response goes to the given listener, not to this manager.
        request.setImei(String.valueOf(System.currentTimeMillis()));
        RequestManager.getInstance().addRequest(request);
    }

    /**
     * 添加好友
     */
    public static void addFriend(String orgAlias, String friendId, HttpResponseListener listener) {
        Log.d("PullNewManager", "添加好友 org_alias：" + orgAlias + "，friendid：" + friendId);
        LaxinInviteRequest laxinInviteRequest = new LaxinInviteRequest(51002, listener);
        // The logged-in user's id is sent between the organisation alias and the friend id.
        laxinInviteRequest.addInviteParams(orgAlias, UserManager.getInstance().getUserId(), friendId);
        RequestManager.getInstance().addRequest(laxinInviteRequest);
    }

    /**
     * 建立关系链
     */
    public final void createRelation(InviteInfo inviteInfo, HttpResponseListener listener) {
        Log.d("PullNewManager", "建立关系链");
        EstablishRelationRequest establishRelationRequest = new EstablishRelationRequest(51004, listener);
        // Sends the singleton's context together with the invite data.
        establishRelationRequest.addInviteParams(context, inviteInfo);
        RequestManager.getInstance().addRequest(establishRelationRequest);
    }

    /**
     * 手机号注册
     */

    public static void registerByPhone(String mobile, String verifyCode, String userName, HttpResponseListener listener) {
        // Only the caller's listener sees the response; onHttpResponse here has no case for 51008.
        BindMobileRequest bindMobileRequest = new BindMobileRequest(51008, listener);
        bindMobileRequest.setMobileParams(mobile, verifyCode, userName);
        RequestManager.getInstance().addRequest(bindMobileRequest);
    }

    private void clearClipboard() {
        Log.d("PullNewManager", "清除粘贴版");
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The replacement text is only spaces, which matches no delimiter, so a later
        // readClipboardInvite finds no code.
        cm.setPrimaryClip(ClipData.newPlainText(null, "      "));
    }

    @Override
    public void onHttpResponse(HttpRequest request) {
        // Dispatches on the id each request was created with; ids without a case, such as 10001,
        // reach default.
        int requestId = request.getRequestId();
        HttpResponse response = (HttpResponse) request.getResponse();
        switch (requestId) {
            case 51003: {
                // Any exception here, including a null flowState when readClipboardInvite has not
                // run, is swallowed and ends the case.
                try {
                    JsonObject body = response.getBody();
                    Log.d("PullNewManager", "获取邀请人信息成功:" + body.toString());
                    InviteInfo inviteInfo = new Gson().fromJson(body, InviteInfo.class);

                    if (AppNavigator.isLoggedIn()) {
                        String currentUserId = UserManager.getInstance().getUserId();
                        if (currentUserId != null && currentUserId.equals(inviteInfo.getUserid())) { // 在登录的情况下，扫描自己的口令，将剪切板清空
                            checkClipboardOnResume();
                            return;
                        }
                    }
                    flowState.setInvited_Name(inviteInfo.getUsername()); // 受邀人姓名
                    flowState.setInvited_Icon(inviteInfo.getUser_image()); // 受邀人头像
                    flowState.setCommunity_Icon(inviteInfo.getLogo_url());// 社区图标
                    flowState.setCommunity_Name(inviteInfo.getOrganization());// 社区名称
                    flowState.setCommunity_Alias(inviteInfo.getOrg_alias());// 社区alias
                    if (inviteInfo.getShequn_invite() == 1) {
                        isShequnInvite = true;
                    }

                    // Unless this flag has been stored as true, the invite data stays in flowState
                    // but PullNewActivity is not started.
                    boolean PERMISSION_DIALOG_FLAG = PreferenceUtil.getInstance().getBoolean("PERMISSION_DIALOG_FLAG", false);
                    if (!PERMISSION_DIALOG_FLAG) {
                        return;
                    }
                    Intent intent = new Intent(context, PullNewActivity.class);
                    intent.putExtra("inviteInfo", inviteInfo);
                    context.startActivity(intent);
                } catch (Exception e) {
                }
                break;
            }
            case 51004: {
                try {
                    JsonObject body = response.getBody();
                    Log.d("PullNewManager", "创建关系链成功:" + body.toString());
                } catch (Exception e) {
                }
                break;
            }
            case 668: {
                // Stores the body's JSON text as-is under this key.
                String loginResultString = ((HttpResponse) request.getResponse()).getBody().toString();
                PreferenceUtil.getInstance().put("action_third_login_list", loginResultString);
                break;
            }
            case 42001: { // 获取绑定信息
                JsonObject body = response.getBody();
                isSetPwd = body.get("isSetPwd").getAsInt();
                isBindMobile = body.get("isBindMobile").getAsInt();
                // When both values are 1 there is nothing to prompt for, so the suppression flag
                // is set permanently.
                if (isSetPwd == 1 && isBindMobile == 1) {
                    PreferenceUtil.getInstance().put("action_show_set_password_phone", true);
                    break;
                }
                // This flag is also set by the dialog's don't-show-again box and by the window
                // cutoff below; once set, it ends the check.
                if (PreferenceUtil.getInstance().getBoolean("action_show_set_password_phone", false)) {
                    break;
                }
                long lastShowTime = PreferenceUtil.getInstance().getLong("action_show_set_password_phone_last_time", 0L);
                long firstShowTime = PreferenceUtil.getInstance().getLong("action_show_set_password_phone_first_time", 0L);
                boolean newday = false;
                boolean inSevenDay = false;
                Calendar calendar = Calendar.getInstance();
                long curr = System.currentTimeMillis();
                calendar.setTime(new Date(curr));
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                int second = calendar.get(Calendar.SECOND);
                int MilliSecond = calendar.get(Calendar.MILLISECOND);
                // newday compares the time since the last show with the time since local midnight.
                // Example: at 10:30:00.000 the bound is (10*60+30)*60*1000 = 37,800,000 ms. A show
                // at 20:00 the previous day was 52,200,000 ms ago, so newday is true; a show at
                // 09:00 today is not. A stored 0 always counts as a new day.
                if (curr - lastShowTime > ((hour * 60 + minute) * 60 + second) * 1000 + MilliSecond) {
                    newday = true;
                }
                // The window is eight days, 691,200,000 ms, measured from the first-show time, and
                // once it passes the guide is suppressed permanently. A first-show time of 0 also
                // falls into the else branch and sets the flag.
                if (System.currentTimeMillis() - firstShowTime < 8L * 24L * 60L * 60L * 1000L) {
                    inSevenDay = true;
                } else {
                    PreferenceUtil.getInstance().put("action_show_set_password_phone", true);
                }
                Log.e(tag, "newday" + newday + "inSevenDay" + inSevenDay);
                // All three conditions must hold: a recorded first show, no show yet today, and
                // still inside the window.
                if (firstShowTime != 0 && newday && inSevenDay) {
                    // The dialog is created once and reused. A new DismissListener is attached
                    // each time, so dismissing the dialog stores the time that the next newday
                    // test reads.
                    if (setPasswordDialog == null) {
                        setPasswordDialog = new SetPasswordGuideDialog(context);
                        setPasswordDialog.setCanceledOnTouchOutside(false);
                    }
                    setPasswordDialog.setOnDismissListener(new DismissListener(this));
                    setPasswordDialog.show();
                    // This call must follow show(), because Dialog.onCreate, which looks up the
                    // text views, runs on the first show; called earlier, it would find null
                    // views.
                    setPasswordDialog.showGuideText();
                }
                break;
            }
            case 51006: {
                // is_join takes priority: when organisations to join are listed, a 51007 join
                // request goes out for each non-empty alias and the open step is skipped here. The
                // 51007 case then opens the community that matches open_org.
                silenceOfficial = new Gson().fromJson(response.getBody(), new TypeToken<BusinessAddSilenceOfficial>() {
                }.getType());
                if (silenceOfficial.getIs_join() == 1 && silenceOfficial.getJoin_org() != null && silenceOfficial.getJoin_org().size() > 0) {
                    // 加入圈子
                    for (String value : silenceOfficial.getJoin_org()) {
                        if (!TextUtils.isEmpty(value)) {
                            JoinBusinessRequest request11 = new JoinBusinessRequest(51007, PullNewManager.this);
                            request11.setParams(value, UserManager.getInstance().getUserId(), "1", "0");
                            RequestManager.getInstance().addRequest(request11);
                        }
                    }
                    break;
                }
                // Opens the circle directly only for non-shequn invites; for shequn invites,
                // joinSilenceCommunity queues the opening on the handler instead.
                if (silenceOfficial.getIs_open() == 1 && !TextUtils.isEmpty(silenceOfficial.getOpen_org()) && !isShequnInvite) {
                    // 进入圈子
                    CircleNavigator.openCircle((Activity) context, silenceOfficial.getOpen_org(), "");
                }
                break;
            }
            case 51007: {
                // Every join response is checked, but only the one whose org alias equals open_org
                // opens the community page. That also requires is_open to be 1 and the invite not
                // to be a shequn invite.
                if (!isShequnInvite) {
                    BusinessVipJoinBean joincommuBean = new Gson().fromJson(response.getBody(), new TypeToken<BusinessVipJoinBean>() {
                    }.getType());
                    if (silenceOfficial != null && !TextUtils.isEmpty(silenceOfficial.getOpen_org())
                            && silenceOfficial.getOpen_org().equals(joincommuBean.getOrg_alias()) && silenceOfficial.getIs_open() == 1) {
                        // 进入圈子加入
                        BusinessCommunityActivity.invoke(context, "", joincommuBean.getOrg_logo(), joincommuBean.getOrg_name(),
                                silenceOfficial.getOpen_org(), joincommuBean.getCoin_name(), joincommuBean.getCoin_num(), joincommuBean.getJoin_type());
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onHttpError(HttpRequest request) {
        // A failed inviter lookup or relation request stores false under the invite-status key.
        // isInviteDisabled then returns true until a later clipboard code stores true again.
        int requestId = request.getRequestId();
        switch (requestId) {
            case 51003:
                Log.d("PullNewManager", "获取邀请人信息失败");
                PreferenceUtil.getInstance().put("action_laxin_status", false);
                break;
            case 51004:
                Log.d("PullNewManager", "建立关系链失败");
                PreferenceUtil.getInstance().put("action_laxin_status", false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onHttpStart(HttpRequest request) {

    }

    public void loginSuccess(User user) {
        // Stores identity fields from the user, writing openid and the refresh token under both
        // the plain and the laxin-prefixed keys.
        PreferenceUtil.getInstance().put("super_star_id", user.getInviterType());
        user.userType_$eq("1");
        PreferenceUtil.getInstance().put("CenterUserId", user.getCenterUserId());
        PreferenceUtil.getInstance().put("openid", user.getOpenid());
        PreferenceUtil.getInstance().put("refreshToken", user.getRefreshToken());
        PreferenceUtil.getInstance().put("laxinRefreshToken", user.getRefreshToken());
        PreferenceUtil.getInstance().put("laxinOpenId", user.getOpenid());
        Log.i("Tuita", "loginSuccess:" + user);
        Log.i("laxinRefreshToken", "loginSuccess");
        // Has to come before the cache write below, which reads the user id back from UserManager.
        UserManager.getInstance().setUser(user);
        PreferenceUtil.getInstance().put("user_update", true);
        new SocialBindRequester(context).bind(111, user.token(), this);

        // 直播登录成功
        LiveHelper.getInstance();
        LiveHelper.init(context);
        LiveHelper.getInstance();
        LiveHelper.login(user.userId() + "", user.name(), user.image());
        MySelfInfo.getInstance().setId(user.userId() + "");
        // Long.parseLong throws NumberFormatException if the stored user id is not a decimal
        // number.
        CacheManager.getInstance().put(Long.parseLong(UserManager.getInstance().getUserId()), "community_last_refresh_time", "1"); //登录成功刷新数据

        PreferenceUtil.getInstance().put("ydy_trade_username",
                CipherUtil.encrypt(user.userName()));
        // Masking with Long.MAX_VALUE clears the sign bit, so the stored password is the encrypted
        // decimal text of a non-negative random long.
        PreferenceUtil.getInstance().put("ydy_trade_password",
                CipherUtil.encrypt(String.valueOf(new SecureRandom().nextLong() & Long.MAX_VALUE)));

        // 重置是否是第一次登录标志
        PreferenceUtil.getInstance().put("first_msg_login_flag", false);

        // 通知后台获取一次用户信息
        UserInfoRequest loginreq = new UserInfoRequest(10001, this);
        // The 10001 response reaches onHttpResponse, which has no case for it.
        loginreq.prepare();
        RequestManager.getInstance().addRequest(loginreq);
        // 发送广播，刷新首页
        Intent homeintent = new Intent("com.updatehomeWebview");
        context.sendBroadcast(homeintent);

        // 云通分支
        if (AppConfig.isYuntong()) {
            Intent updatehomeintent = new Intent("action_flush_yuntong_home_data");
            context.sendBroadcast(updatehomeintent);
        }

        if (AppConfig.isGameChannelEnabled()) {
            // 登录手游渠道
            new GameChannelLogin((Activity) context, new GameChannelLogin.Callback() {
                @Override
                public final void onResult(boolean need) {
                }
            }).start();
        }
    }

    /**
     * Clears the clipboard first so the consumed code is not offered again. For shequn invites it
     * queues an action based on the community type from saveFriendInfo: free queues 2 and pay
     * queues 1. A message then drains one entry; any other type sends the message without adding
     * to the queue.
     */
    public final void joinSilenceCommunity() {
        clearClipboard();
        SilenceJoinRequest addRequest = new SilenceJoinRequest(51006, this);
        addRequest.setSilenceParams(AppConfig.getSilenceJoinParam());
        RequestManager.getInstance().addRequest(addRequest);
        if (isShequnInvite) {
            if ("free".equals(flowState.getCommunityType())) {
                pendingActions.add(2);
            } else if ("pay".equals(flowState.getCommunityType())) {
                pendingActions.add(1);
            }
            handler.sendEmptyMessage(0);
        }
    }

    public final void saveFriendInfo(AddFriendInfo friendInfo) {
        if (friendInfo != null) {
            // Coin fields are copied only when the friend has an organisation and a positive coin
            // count; otherwise flowState keeps its earlier values.
            if (friendInfo.getHad_org() == 1) {
                if (friendInfo.getCoin_num() > 0) {
                    flowState.setCoin_logo(friendInfo.getCoin_logo()); //搜票Log
                    flowState.setCoin_name(friendInfo.getCoin_name()); //搜票名称
                    flowState.setCoin_num(friendInfo.getCoin_num()); //搜票数量
                    flowState.setOrg_name(friendInfo.getOrg_name()); //社区名称
                }
            }
            // Any value other than 0 is treated as paid.
            if (friendInfo.getIs_payorg() == 0) { //0是免费圈子  1是收费圈子
                flowState.setCommunityType("free");
            } else {
                flowState.setCommunityType("pay");
            }
        }
    }

    /**
     * Sends the 42001 safety check only while the suppression flag is false, and the response
     * decides whether the guide dialog appears.
     */
    public final void checkSetPasswordPhone() {
        if (!PreferenceUtil.getInstance().getBoolean("action_show_set_password_phone", false)) {
            CheckSafeInfoRequest request = new CheckSafeInfoRequest(42001, this);
            request.addSafeParams();
            RequestManager.getInstance().addRequest(request);
        }
    }

    /**
     * Clears the suppression flag and both timestamps read by the 42001 case. The dialog there
     * still needs a non-zero first-show time before it can appear.
     */
    public final void resetPasswordGuide() {
        if (prefs == null) {
            prefs = PreferenceUtil.getInstance();
        }
        PreferenceUtil.getInstance().put("action_show_set_password_phone", false);
        PreferenceUtil.getInstance().put("action_show_set_password_phone_last_time", 0L);
        PreferenceUtil.getInstance().put("action_show_set_password_phone_first_time", 0L);
    }

    /**
     * 初始化颜色
     */
    public static void initThemeColors() {
        // Uses element 1 of each parsed colour list. A white selected-tab colour is replaced by
        // #3F51B5 (red 63, green 81, blue 181) when the bottom-background resource reads true, and
        // by the title colour otherwise. When the title is white too, #3F51B5 is used regardless.
        int titleColor = (Integer) StringUtils.parseColors(AppInfo.getString(R.string.YdyptTitleOrTabbarBackColor)).get(1);
        // This local shadows the static field of the same name, which is assigned further down.
        int tabTextColor = (Integer) StringUtils.parseColors(AppInfo.getString(R.string.ydyptTabbarTitleSelectColor)).get(1);
        boolean BOTTOMBGSTATUS = Boolean.parseBoolean(AppInfo.getString(R.string.home_bottom_bg_status));
        String titleHexColor = colorToHex(titleColor);
        String tabHexColorSel = colorToHex(tabTextColor);
        PullNewManager.tabTextColor = tabTextColor;
        // colorToHex returns lowercase digits, white being #ffffff, hence the case-insensitive
        // comparison.
        if ("#FFFFFF".equalsIgnoreCase(tabHexColorSel)) {
            if (BOTTOMBGSTATUS) {
                String defaultColor = "#3F51B5";
                int red = Integer.parseInt(defaultColor.substring(1, 3), 16);
                int green = Integer.parseInt(defaultColor.substring(3, 5), 16);
                int blue = Integer.parseInt(defaultColor.substring(5, 7), 16);
                PullNewManager.tabTextColor = Color.argb(255, red, green, blue);
            } else {
                PullNewManager.tabTextColor = titleColor;
            }
        }
        if ("#FFFFFF".equalsIgnoreCase(tabHexColorSel) && "#FFFFFF".equalsIgnoreCase(titleHexColor)) {
            String defaultColor = "#3F51B5";
            int red = Integer.parseInt(defaultColor.substring(1, 3), 16);
            int green = Integer.parseInt(defaultColor.substring(3, 5), 16);
            int blue = Integer.parseInt(defaultColor.substring(5, 7), 16);
            PullNewManager.tabTextColor = Color.argb(255, red, green, blue);
        }
    }

    /**
     * Each channel is written with Integer.toHexString without zero padding; for example, 255,
     * 255, 255 gives #ffffff.
     */
    private static String colorToHex(int color) {
        StringBuffer sb = new StringBuffer();
        sb.append("#");
        sb.append(Integer.toHexString(Color.red(color)));
        sb.append(Integer.toHexString(Color.green(color)));
        sb.append(Integer.toHexString(Color.blue(color)));
        return sb.toString();
    }


    /**
     * An inner class that reads the outer isSetPwd, isBindMobile, prefs and pendingActions, so it
     * needs the manager instance that created it.
     */
    public final class SetPasswordGuideDialog extends Dialog implements View.OnClickListener {
        /**
         * Opens the bind-mobile page, empties the pending action queue and dismisses, which makes
         * DismissListener record the show time.
         */
        private NoUnderlineSpan buildMobileSpan = new NoUnderlineSpan() {
            @Override
            public final void onClick(View view) {
                HashMap extra = new HashMap();
                AppNavigator.openWebPage(context, UrlConfig.getCommonRegister() + "SecurityCenter/BuildMobile", "interactWeb", extra);
                pendingActions.clear();
                SetPasswordGuideDialog.this.dismiss();
            }

        };

        public SetPasswordGuideDialog(Context context) {
            super(context, R.style.common_dialog_style);
            // This field, not the outer context, is the one the span click handlers use.
            this.context = context;
        }

        private CheckBox checkNotShowAgain;
        private TextView contentView1;
        private TextView contentView2;
        private TextView contentView3;
        private TextView cancelView;
        private Context context;
        // 设置密码点击事件
        private NoUnderlineSpan setPasswordSpan = new NoUnderlineSpan() {

            @Override
            public void onClick(View widget) {
                HashMap extra = new HashMap();
                AppNavigator.openWebPage(context, UrlConfig.getCommonRegister() + "SecurityCenter/setPassword", "interactWeb", extra);
                pendingActions.clear();
                SetPasswordGuideDialog.this.dismiss();
            }

        };

        /**
         * Chooses by the 42001 values. When neither is set, both links go into the third text
         * view; when exactly one is missing, the second view gets a single link and the third is
         * hidden. The case with both set never reaches here.
         */
        public final void showGuideText() {
            if (isSetPwd == 0 && isBindMobile == 0) {
                contentView3.setVisibility(View.VISIBLE);
                SpannableStringBuilder spannText = new SpannableStringBuilder();
                spannText.append("【设置密码】及【绑定手机号】");
                // Span offsets count characters: in 【设置密码】及【绑定手机号】, indexes 0 to 5 form the first
                // bracket group and 7 to 13 the second, so the exclusive ends are 6 and 14.
                spannText.setSpan(setPasswordSpan, 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置密码点击
                spannText.setSpan(buildMobileSpan, 7, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 手机号点击
                // LinkMovementMethod is what lets ClickableSpan receive taps.
                contentView3.setMovementMethod(LinkMovementMethod.getInstance());
                contentView3.setText(spannText);
            }
            if (isSetPwd == 0 && isBindMobile == 1) {
                contentView3.setVisibility(View.GONE);
                SpannableStringBuilder spannText = new SpannableStringBuilder();
                spannText.append("处置：【设置密码】");
                // In 处置：【设置密码】 the bracket group covers indexes 3 to 8, so the exclusive end is 9.
                spannText.setSpan(setPasswordSpan, 3, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置密码点击
                contentView2.setMovementMethod(LinkMovementMethod.getInstance());
                contentView2.setText(spannText);
            }
            if (isSetPwd == 1 && isBindMobile == 0) {
                contentView3.setVisibility(View.GONE);
                SpannableStringBuilder spannText = new SpannableStringBuilder();
                spannText.append("处置：【绑定手机号】");
                // In 处置：【绑定手机号】 the bracket group covers indexes 3 to 9, so the exclusive end is
                // 10.
                spannText.setSpan(buildMobileSpan, 3, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 手机号点击
                contentView2.setMovementMethod(LinkMovementMethod.getInstance());
                contentView2.setText(spannText);
            }
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // Views are looked up here, during the first show. Only the cancel view gets a click
            // listener, since the links handle their own taps.
            super.onCreate(savedInstanceState);
            setContentView(R.layout.priritor_main_user_guide_set_dialog);
            checkNotShowAgain = (CheckBox) findViewById(R.id.cb_not_show_again);
            contentView1 = (TextView) findViewById(R.id.tv_content_1);
            contentView2 = (TextView) findViewById(R.id.tv_content_2);
            contentView3 = (TextView) findViewById(R.id.tv_content_3);
            cancelView = (TextView) findViewById(R.id.tv_cancel);
            cancelView.setOnClickListener(this);
        }

        @Override
        public final void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_cancel:
                    // A checked box sets the flag that stops checkSetPasswordPhone from asking
                    // again. The dismiss that follows still triggers DismissListener.
                    if (checkNotShowAgain.isChecked()) {
                        prefs.put("action_show_set_password_phone", true);
                    }
                    dismiss();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Styles guide-text links in highlightColor without an underline. The base click does nothing,
     * and each instance overrides it.
     */
    public class NoUnderlineSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(PullNewManager.this.highlightColor);
            ds.setUnderlineText(false); // 去掉下划线
        }
    }
}
