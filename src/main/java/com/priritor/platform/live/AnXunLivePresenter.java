/*
 * Drives a live video room panel on the TRTC SDK: startLive binds the layout's views and click
 * handlers, asks the server for a user signature, and on the reply configures encoding, network
 * and local view settings and enters the room. LiveRoomListener turns SDK callbacks into view
 * changes: local preview starts after entry, and remote users get a view in mainVideoLayout when
 * their video becomes available and lose it when they exit. HTTP replies, told apart by request
 * id, fill member nicknames and per-user auth codes into the layout. The hold view and a layout
 * slot trade places so one remote stream can fill the large area, and a currentViewIndex of -1
 * means the local camera is shown. Most methods use views that startLive looks up, so it must run
 * first.
 */
package com.priritor.platform.live;

import android.animation.ObjectAnimator;
import android.app.Service;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gctv.R;
import com.priritor.platform.module.AnXunGroupMemberInfo;
import com.priritor.platform.module.AnXunLiveAuthInfo;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.tencent.trtc.TRTCStatistics;
import com.tuita.sdk.im.db.module.Group;
import com.tuita.sdk.im.db.module.GroupMembers;
import com.veldania.priritor.im.services.ImService;
import com.veldania.priritor.live.net.req.LiveSignRequest;
import com.veldania.priritor.live.net.resp.LiveGetSignResp;
import com.veldania.priritor.ui.ToastUtil;
import com.veldania.priritor.utils.DensityUtil;
import com.veldania.priritor.utils.DialogUtil;
import com.veldania.priritor.utils.JsActionHandler;
import com.veldania.priritor.utils.UserManager;
import com.veldania.priritor.view.AutoScrollTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import http.HttpRequest;
import http.HttpResponseListener;
import http.RequestManager;

import liverequest.LiveAuthListRequest;
import liverequest.LiveMemberRequest;
import liverequest.LiveUserSignRequest;

/**
 * 视频直播Presenter
 * 逻辑：
 * 1.请求签名
 * 2.请求成功后创建TRTCParams对象
 * 3.调用enterRoom进入房间
 */
public class AnXunLivePresenter implements View.OnClickListener,
        TRTCVideoViewLayout.LayoutEventListener, TrafficLocationManager.TrafficInfoListener, HttpResponseListener {

    /**
     * Callbacks for the panel's own buttons; the owner decides what a panel click and a close
     * click do.
     */
    public interface LiveButtonClickListener {
        void onPanelClick();

        void onCloseClick();
    }

    public static final String TAG = AnXunLivePresenter.class.getSimpleName();
    public static String CHANGE_TO_LOCAL_ACTION = "anxun.changetolocal";
    /**
     * Renders the local camera; startLocalPreview hands it to the SDK, and it is tagged with the
     * current userId.
     */
    private TXCloudVideoView defaultVideoView;
    private TRTCVideoViewLayout mainVideoLayout;
    private View rootView;
    private RelativeLayout layoutRoot;
    /**
     * View shown in the large area of layoutRoot. It starts as the placeholder tagged
     * "video_hold_view_user_id", and after each swap in refreshViewLayout it points at whichever
     * view was moved into the large area.
     */
    private TXCloudVideoView holdView;
    private LiveRoomListener roomListener;
    private AutoScrollTextView trafficInfoView;
    private AnXunLiveView liveView;
    private ImageView startLiveButton;
    private ImageView closeButton;
    private View changeCameraButton;
    private TRTCCloud trtcCloud;
    private TRTCCloudDef.TRTCParams trtcParams;
    private int containerWidth;
    private int containerHeight;
    private String userId;
    private int sdkAppId;
    private Context context;
    private String ownerId;
    /**
     * Holds "ANXUN_LIVE_START_SELECTOR" after a pause and "ANXUN_LIVE_STOP_SELECTOR" after a
     * start; the camera switch is skipped while it holds the former.
     */
    public String buttonState = "";

    /**
     * Local IM store that refreshGroupMembers reads for the group owner and the member nicknames.
     */
    ImService groupManager = ImService.getInstance();

    private RelativeLayout bigLayout;
    /**
     * True between startLocalPreview (with an SDK instance) and stopLocalPreview; it decides pause
     * versus start on the live button and gates the bitrate watch in onStatistics.
     */
    private boolean localPreviewing;
    /**
     * Index in mainVideoLayout of the slot chosen for the large area, or -1 while the local camera
     * is shown; onViewIndexChanged sets it and switchToLocalView resets it.
     */
    private int currentViewIndex = -1;
    private RelativeLayout liveListView;
    private View noDataView;
    private boolean listOpen;
    /**
     * Users whose video is currently available; cleared before each enterRoom attempt so a failed
     * attempt leaves no stale ids.
     */
    private HashSet<String> remoteUsers = new HashSet<>();
    /**
     * Makes only the first onContainerSizeChanged hide and re-show the list panel; later calls
     * just store the sizes.
     */
    private boolean needsLayout = true;
    /**
     * Schedules the entry retries; RetryEnterRoomTask clears everything posted to it before
     * requesting a new signature.
     */
    public Handler handler = new Handler();
    private long roomId;
    /**
     * Set by onEnterRoom and not cleared anywhere in this class; RetryEnterRoomTask requests a new
     * signature only while it is false.
     */
    private boolean enterRoomSucceeded;
    /**
     * Maps a userId string to a nickname, merged from the local group store and the member
     * request; later entries overwrite earlier ones and nothing is removed.
     */
    private HashMap<String, String> memberNames = new HashMap<>();
    private LiveButtonClickListener clickListener;

    /**
     * Only stores references; no view lookup or SDK setup happens until startLive.
     */
    public AnXunLivePresenter(Context context, View rootView, LiveButtonClickListener listener) {
        this.sdkAppId = TrtcConfig.getSdkAppId();
        this.context = context;
        this.rootView = rootView;
        this.clickListener = listener;
    }

    public final void setLiveView(AnXunLiveView liveView) {
        this.liveView = liveView;
    }

    public final boolean isLiveListOpen() {
        return listOpen;
    }

    /**
     * Looks up the views and registers this object as their click listener, starts the signature
     * and member requests, and only then takes the shared SDK instance and attaches the listener.
     * The signature reply normally arrives after that, and it still creates an instance itself if
     * the field is null.
     */
    public final void startLive(long roomId) {
        this.roomId = roomId;
        ToastUtil.show(context, "" + roomId);
        layoutRoot = rootView.findViewById(R.id.rl_video_default_root);
        defaultVideoView = rootView.findViewById(R.id.video_view_default);
        // On the first call userId can still be null here; requestTrtcSign reads it, and the sign
        // reply tags this view again.
        defaultVideoView.setUserId(userId);
        holdView = rootView.findViewById(R.id.fl_video_hold_view);
        // This exact tag marks the placeholder; refreshViewLayout and isShowingLocal compare
        // against it to tell whether the local slot is in the large area.
        holdView.setUserId("video_hold_view_user_id");

        bigLayout = rootView.findViewById(R.id.rl_video_default_big_layout);
        rootView.findViewById(R.id.iv_change_to_small).setOnClickListener(this);

        changeCameraButton = rootView.findViewById(R.id.iv_change_camera);
        changeCameraButton.setOnClickListener(this);

        startLiveButton = rootView.findViewById(R.id.anxun_btn_start_live);
        startLiveButton.setOnClickListener(this);

        trafficInfoView = rootView.findViewById(R.id.tv_traffic_info);

        rootView.setOnClickListener(this);
        liveListView = rootView.findViewById(R.id.rl_root_live_list_view);
        liveListView.setOnClickListener(this);

        mainVideoLayout = rootView.findViewById(R.id.ll_mainview);
        mainVideoLayout.setEventListener(this);
        closeButton = rootView.findViewById(R.id.button_close);
        noDataView = rootView.findViewById(R.id.none_data);
        closeButton.setOnClickListener(this);

        // Runs before trtcCloud is assigned below, which is why the reply handler checks for a
        // null instance.
        requestTrtcSign();

        // Request id 70005 routes the reply to the nickname branch of onHttpResponse.
        LiveMemberRequest request = new LiveMemberRequest(70005, this);
        request.setRoomId(roomId + "");
        RequestManager.getInstance().addRequest(request);

        Log.d(TAG, "startLive");

        roomListener = new LiveRoomListener(this);
        trtcCloud = TRTCCloud.sharedInstance(context);
        trtcCloud.setListener(roomListener);
    }

    /**
     * Fetches a signature for the current user. On reply it builds TRTCParams with the room id
     * cast to int, applies encoder, QoS and local view settings, and enters the room. A failed
     * request and a successful reply both schedule RetryEnterRoomTask after 2000 ms, so the cycle
     * repeats until onEnterRoom sets enterRoomSucceeded.
     */
    private void requestTrtcSign() {
        LiveSignRequest signRequest = new LiveSignRequest(1006, new HttpResponseListener() {
            @Override
            public void onHttpError(HttpRequest request) {
                handler.postDelayed(new RetryEnterRoomTask(), 2000);
            }

            @Override
            public void onHttpResponse(HttpRequest request) {
                try {
                    LiveGetSignResp signResp = (LiveGetSignResp) request.getResponse();

                    String userSig = signResp.getSignId();
                    // The cast keeps only the low 32 bits of the long room id; for example,
                    // 4294967297 becomes 1.
                    trtcParams = new TRTCCloudDef.TRTCParams(sdkAppId, userId, userSig, (int) roomId, "", "");

                    // Recreates the instance when destroyTrtc has run after an exit, and
                    // reattaches the existing listener.
                    if (trtcCloud == null) {
                        trtcCloud = TRTCCloud.sharedInstance(context);
                        trtcCloud.setListener(roomListener);
                    }

                    TRTCCloudDef.TRTCVideoEncParam encParam = new TRTCCloudDef.TRTCVideoEncParam();
                    encParam.videoResolution = 7;
                    encParam.videoFps = 15;
                    encParam.videoBitrate = 600;
                    encParam.videoResolutionMode = 1;
                    trtcCloud.setVideoEncoderParam(encParam);

                    TRTCCloudDef.TRTCNetworkQosParam qosParam = new TRTCCloudDef.TRTCNetworkQosParam();
                    qosParam.controlMode = 1;
                    qosParam.preference = 2;
                    trtcCloud.setNetworkQosParam(qosParam);

                    trtcCloud.setPriorRemoteVideoStreamType(1);
                    trtcCloud.setLocalViewMirror(0);
                    defaultVideoView.setUserId(userId);

                    trtcCloud.enableCustomVideoCapture(false);
                    trtcCloud.setBeautyStyle(0, 5, 5, 5);
                    trtcCloud.setLocalViewFillMode(TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT);
                    trtcCloud.setLocalViewRotation(TRTCCloudDef.TRTC_VIDEO_ROTATION_0);
                    trtcCloud.setAudioRoute(TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER);
                    trtcCloud.setGSensorMode(0x02);
                    trtcCloud.enableAudioVolumeEvaluation(0);
                    remoteUsers.clear();
                    // 调用Trtc SDK中的enterRoom()接口进入房间
                    trtcCloud.enterRoom(trtcParams, TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL);
                    // 指定用户自定义采集音频
                    trtcCloud.enableCustomAudioCapture(true);
                    handler.postDelayed(new RetryEnterRoomTask(), 2000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Read before the request is sent, so the reply handler builds TRTCParams with this value.
        userId = UserManager.getInstance().getUserId();
        signRequest.setParams(userId, 1);
        RequestManager.getInstance().addRequest(signRequest);
        mainVideoLayout.setSelfUserId(userId);
    }

    /**
     * Passes one user's auth code to the layout; it is ignored before startLive has bound the
     * layout.
     */
    public final void setUserAuth(String vid, int ack) {
        if (mainVideoLayout != null) {
            mainVideoLayout.setUserAuth(vid, ack);
        }
    }

    // 未能进入房间时重新请求签名
    final class RetryEnterRoomTask implements Runnable {
        @Override
        public void run() {
            // removeCallbacksAndMessages(null) drops everything pending on the shared handler,
            // including other queued retries, so only one retry chain stays active.
            if (!enterRoomSucceeded) {
                ToastUtil.show(context, roomId + "");
                handler.removeCallbacksAndMessages(null);
                requestTrtcSign();
            }
        }
    }

    /**
     * Receives SDK callbacks and reaches the presenter through presenterRef, skipping those steps
     * when the reference has been cleared.
     */
    final class LiveRoomListener extends TRTCCloudListener {
        private WeakReference<AnXunLivePresenter> presenterRef;

        public LiveRoomListener(AnXunLivePresenter videoCallActivity) {
            presenterRef = new WeakReference<>(videoCallActivity);
        }

        @Override
        public void onError(int errorCode, String msg, Bundle extraInfo) {
            Log.d(TAG, "sdk callback onError");
            AnXunLivePresenter activity = presenterRef.get();
            if (activity != null) {
                // Only error code -3301 makes the panel leave the room; every other error is just
                // logged.
                if (errorCode == -3301) {
                    activity.exitRoom();
                }
            }
        }

        @Override
        public void onWarning(int warningCode, String warningMsg, Bundle extraInfo) {
            Log.d(TAG, "sdk callback onWarning");
        }

        /**
         * Marks success so pending retries stop, then starts the local preview and loads member
         * names. It also mutes all remote audio and stops local audio, so this side neither plays
         * nor sends sound.
         */
        @Override
        public void onEnterRoom(long l) {
            enterRoomSucceeded = true;
            AnXunLivePresenter activity = presenterRef.get();
            if (activity != null) {
                TRTCVideoViewLayout.onRoomEntered();
            }
            startLocalPreview();
            refreshGroupMembers();
            if (trtcCloud != null) {
                trtcCloud.muteAllRemoteAudio(true);
                trtcCloud.stopLocalAudio();
            }
            ToastUtil.show(context, "进入房间成功，开始本地渲染");

        }

        @Override
        public void onExitRoom(int i) {
            // Destroys the shared instance and nulls trtcCloud, so isPlaying turns false and the
            // next sign reply creates a fresh instance.
            destroyTrtc();
        }

        @Override
        public void onUserEnter(String s) {
            // The member refresh is throttled to once per 2000 ms, so a burst of joins triggers at
            // most one read.
            refreshGroupMembers();
            AnXunLivePresenter activity = presenterRef.get();
            if (activity != null) {
                TXCloudVideoView remoteView = activity.mainVideoLayout.obtainVideoView(s);
                if (remoteView != null) {
                    remoteView.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onUserExit(String s, int i) {
            AnXunLivePresenter activity = presenterRef.get();
            if (activity != null) {
                try {
                    activity.trtcCloud.stopRemoteView(s);
                    // If the leaving user fills the large area, the viewer is told and the panel
                    // switches back to the local camera before the user's view is removed from the
                    // layout.
                    if (holdView instanceof TXCloudVideoView && TextUtils.equals(holdView.getUserId(), s)) {
                        Log.e("changeViewByIndex", "onUserExit :" + currentViewIndex);
                        DialogUtil.showMessage(context, "您观看的用户已经退出了直播，已为您切换回观看自己。");
                        if (liveView != null) {
                            liveView.showChangeToLocalButton(false);
                        }
                        switchToLocalView();
                    }
                    activity.mainVideoLayout.removeVideoView(s);
                    activity.remoteUsers.remove(s);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onUserVideoAvailable(String s, boolean b) {
            AnXunLivePresenter activity = presenterRef.get();
            if (activity != null) {
                if (b) {
                    // Renders the new stream into the user's layout view in fit mode; the view's
                    // user tag is set later on the UI thread through rootView.post.
                    final TXCloudVideoView remoteView = activity.mainVideoLayout.obtainVideoView(s);
                    if (remoteView != null) {
                        activity.trtcCloud.setRemoteViewFillMode(s, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT);
                        activity.trtcCloud.startRemoteView(s, remoteView);
                        rootView.post(new Runnable() {
                            @Override
                            public void run() {
                                remoteView.setUserId(s);
                            }
                        });
                    }
                    activity.remoteUsers.add(s);
                    // Each newly available stream triggers a fresh auth list request (id 70003).
                    fetchLiveAuthList();
                } else {
                    // The stream stops here, but the view stays in the layout until onUserExit
                    // removes it.
                    activity.trtcCloud.stopRemoteView(s);
                    activity.remoteUsers.remove(s);
                }
            }
        }

        @Override
        public void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList) {

        }

        /**
         * Counts consecutive zero-bitrate samples across the local stream entries; any non-zero
         * sample resets it to 0.
         */
        private int zeroBitrateCount = 0;

        @Override
        public void onStatistics(TRTCStatistics statistics) {
            super.onStatistics(statistics);
            if (localPreviewing) {
                long sendBytes = statistics.sendBytes;
                Log.d(TAG, "onStatistics:sendBytes " + sendBytes);
                for (TRTCStatistics.TRTCLocalStatistics s : statistics.localArray) {
                    Log.d(TAG, "onStatistics:statistics " + s.videoBitrate);
                    if (s.videoBitrate == 0) {
                        zeroBitrateCount++;
                        // From the eleventh zero sample in a row the bound service leaves the
                        // room; the counter keeps growing until a non-zero sample arrives.
                        if (zeroBitrateCount > 10) {
                            //多次0码率
                            LiveServiceManager.getBoundInstance().leaveRoom();
                        }
                    } else {
                        zeroBitrateCount = 0;
                    }
                }
            }
        }
    }

    /**
     * Leaves through the held instance, or through the shared instance when the field is null;
     * exceptions are only logged. The listener's onExitRoom then destroys the instance.
     */
    public final void exitRoom() {
        try {
            if (trtcCloud != null) {
                trtcCloud.exitRoom();
            } else if (trtcCloud == null) {
                TRTCCloud trtcCloud = TRTCCloud.sharedInstance(context);
                trtcCloud.exitRoom();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases the shared instance; nulling the field makes the later null checks skip SDK calls.
     */
    public final void destroyTrtc() {
        TRTCCloud.destroySharedInstance();
        trtcCloud = null;
    }

    /**
     * Requests fresh auth codes, shows the list and slides it in, then swaps the views as
     * refreshViewLayout decides.
     */
    public final void openLiveList() {
        fetchLiveAuthList();
        liveListView.setVisibility(View.VISIBLE);
        animateListPanel(true);
        Log.e("changeViewByIndex", "openLiveList :" + currentViewIndex);
        refreshViewLayout();
    }

    public final void fetchLiveAuthList() {
        LiveAuthListRequest request = new LiveAuthListRequest(70003, this);
        request.setRoomId(roomId + "");
        RequestManager.getInstance().addRequest(request);
    }

    /**
     * Swaps the large-area view with a layout slot; with currentViewIndex at -1 nothing moves. If
     * holdView is still the placeholder, the chosen slot's view moves into the large area.
     * Otherwise the slot now holding the placeholder is used, which puts the placeholder back.
     * Each view takes the other's layout params and position, the toolbars swap, and holdView
     * points at the moved view. The camera button then shows only for index -1.
     */
    private void refreshViewLayout() {
        Log.e("changeViewByIndex", "changeOutViewToList :" + currentViewIndex);
        int index = currentViewIndex;
        Log.e("changeViewByIndex", "changeViewByIndex :" + index);
        if (index != -1) {
            if (!TextUtils.equals(holdView.getUserId(), "video_hold_view_user_id")) {
                index = mainVideoLayout.indexOfUserId("video_hold_view_user_id");
            }
            TXCloudVideoView videoView = mainVideoLayout.getVideoViewAt(index);
            if (videoView != null) {
                ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
                mainVideoLayout.removeView(videoView);

                ViewGroup.LayoutParams holdParams = holdView.getLayoutParams();
                int origIndex = layoutRoot.indexOfChild(holdView);
                layoutRoot.removeView(holdView);

                mainVideoLayout.addView(holdView, layoutParams);
                mainVideoLayout.setVideoViewAt(index, holdView);

                // Reusing origIndex keeps the large-area view at the same child position, so its
                // stacking order within layoutRoot does not change.
                layoutRoot.addView(videoView, origIndex, holdParams);

                setToolbarVisible(holdView, true);
                setToolbarVisible(videoView, false);

                holdView = videoView;
            }
        }
        if (currentViewIndex == -1) {
            changeCameraButton.setVisibility(View.VISIBLE);
        } else {
            changeCameraButton.setVisibility(View.GONE);
        }
    }

    /**
     * Shows or hides the view's toolbar child and brings it to the front; views without a toolbar
     * are left as they are.
     */
    private static void setToolbarVisible(View view, boolean visible) {
        View toolbar = view.findViewById(R.id.layout_toolbar);
        if (toolbar != null) {
            toolbar.setVisibility(visible ? View.VISIBLE : View.GONE);
            toolbar.bringToFront();
        }
    }

    /**
     * Static, so the 1000 ms click guard spans every presenter instance.
     */
    private static double lastClickTime = 0;

    @Override
    public void onClick(View v) {
        boolean ignore = false;
        double time = System.currentTimeMillis();
        // Clicks within 1000 ms of the last accepted click are dropped. For example, with clicks
        // at 1000 and 1800 ms the second is ignored, and since the time updates only on accepted
        // clicks, a click at 2000 ms passes.
        if ((time - lastClickTime) < 1000) {
            ignore = true;
        } else {
            lastClickTime = time;
        }
        if (!ignore) {
            switch (v.getId()) {
                case R.id.iv_change_to_small:
                    if (clickListener != null) {
                        clickListener.onPanelClick();
                    }
                    break;
                // The shrink icon and a click on the root both report a panel click to the owner.
                case R.id.rl_root:
                    if (clickListener != null) {
                        clickListener.onPanelClick();
                    }
                    break;
                case R.id.iv_change_camera:
                    try {
                        // Skipped while paused; exceptions, such as trtcCloud being null after
                        // destroyTrtc, are only logged.
                        if (!"ANXUN_LIVE_START_SELECTOR".equals(AnXunLivePresenter.this.buttonState)) {
                            trtcCloud.switchCamera();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.anxun_btn_start_live:
                    // With preview on, a running live is paused and the button shows the start
                    // icon. Without preview, the panel enters the current group's room if no live
                    // is running and the group id is non-zero. It then always shows the stop icon
                    // and joins the current group.
                    if (AnXunLivePresenter.this.localPreviewing) {
                        if (LiveServiceManager.getBoundInstance().isLiveRunning()) {
                            startLiveButton.setImageResource(R.drawable.anxun_live_start_selector);
                            AnXunLivePresenter.this.buttonState = "ANXUN_LIVE_START_SELECTOR";
                            LiveServiceManager.getBoundInstance().pauseLive();
                        }
                    } else {
                        try {
                            if (!LiveServiceManager.getBoundInstance().isLiveRunning()) {
                                long currentRoomId = JsActionHandler.getCurrentGroupId();
                                if (currentRoomId != 0) {
                                    LiveServiceManager.getBoundInstance().enterRoom(currentRoomId);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        AnXunLivePresenter.this.buttonState = "ANXUN_LIVE_STOP_SELECTOR";
                        startLiveButton.setImageResource(R.drawable.anxun_live_stop_selector);
                        LiveServiceManager.getBoundInstance().joinCurrentGroup();
                    }
                    break;
                case R.id.button_close:
                    if (clickListener != null) {
                        clickListener.onCloseClick();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Swaps with the old index still set and only afterwards resets it to -1; with the order
     * reversed, refreshViewLayout would skip the swap and the remote view would stay in the large
     * area.
     */
    public final void switchToLocalView() {
        Log.e("changeViewByIndex", "changeDefaultToLocal :" + currentViewIndex);
        refreshViewLayout();
        currentViewIndex = -1;
        changeCameraButton.setVisibility(View.VISIBLE);
    }

    /** Pushing the local camera to the room. */
    public final boolean isStreaming() {
        return localPreviewing;
    }

    /** In the room: entered and not yet left. */
    public final boolean isPlaying() {
        return enterRoomSucceeded && trtcCloud != null;
    }

    /**
     * Uses the view tag once holdView is bound; the index is consulted only before startLive has
     * set holdView.
     */
    public final boolean isShowingLocal() {
        return (holdView != null ? TextUtils.equals(holdView.getUserId(), "video_hold_view_user_id") : currentViewIndex == -1);
    }

    /**
     * Called by the layout when a slot is chosen. It records the index, asks the bound service to
     * start live and shows the back-to-local button, but moves no views; openLiveList and
     * closeLiveList do that.
     */
    @Override
    public final void onViewIndexChanged(int index) {
        currentViewIndex = index;
        if (LiveServiceManager.getBoundInstance() != null) {
            LiveServiceManager.getBoundInstance().startLive();
        }
        if (liveView != null) {
            liveView.showChangeToLocalButton(true);
        }
    }

    /**
     * Requests a signature for the room, the owner and the selected user. When ownerId is unknown,
     * refreshGroupMembers fills it synchronously from the local group store, provided the call is
     * not throttled and the group exists.
     */
    @Override
    public final void onRemoteUserSelected(String userId) {
        if (TextUtils.isEmpty(ownerId)) {
            refreshGroupMembers();
        }
        LiveUserSignRequest request = new LiveUserSignRequest(70002, this);
        request.setParams(roomId + "", ownerId, userId);
        RequestManager.getInstance().addRequest(request);
    }

    @Override
    public final void onHasUserChanged(boolean hasUsers) {
        if (hasUsers) {
            noDataView.setVisibility(View.GONE);
        } else {
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static like lastClickTime, so the 2000 ms window is shared by all instances.
     */
    private static double lastRefreshTime;

    public final void refreshGroupMembers() {
        boolean ignore = false;
        double time = System.currentTimeMillis();
        if ((time - lastRefreshTime) < 2000) {
            ignore = true;

        } else {
            lastRefreshTime = time;
        }
        if (!ignore) {
            // Looks up the group in the local IM store by room id; nothing changes when there is
            // no such group.
            Group group = groupManager.getGroup(roomId);
            if (group != null) {
                ownerId = group.getOwner_id() + "";
                List<GroupMembers> memberList = groupManager.getGroupMembers(roomId);
                //缓存群成员列表
                for (GroupMembers groupMember : memberList) {
                    // Keys are member ids converted to strings, the same form the 70005 reply
                    // branch uses.
                    memberNames.put(groupMember.getMember_id() + "", groupMember.getNick_name());
                }
                mainVideoLayout.setMemberNames(memberNames);
            }
        }
    }

    /**
     * Slides the list out and swaps the large-area view as openLiveList does.
     */
    public final void closeLiveList() {
        animateListPanel(false);
        Log.e("changeViewByIndex", "closeLiveList :" + currentViewIndex);
        refreshViewLayout();
    }

    /**
     * Records the open state first, then runs a 500 ms decelerating animation: opening goes from
     * the current Y to 0, closing goes from 0 to containerHeight.
     */
    private void animateListPanel(boolean expand) {
        listOpen = expand;
        ObjectAnimator listAnim;
        if (expand) {
            listAnim = ObjectAnimator.ofFloat(liveListView, "", liveListView.getY(), 0);
        } else {
            listAnim = ObjectAnimator.ofFloat(liveListView, "", 0, containerHeight);
        }
        listAnim.setInterpolator(new DecelerateInterpolator());
        listAnim.setDuration(500);
        listAnim.start();
    }

    /**
     * Stores the size used by the closing animation and expandLiveView. On the first call only,
     * the list is hidden and made visible again 500 ms later, the same as the animation's
     * duration.
     */
    public final void onContainerSizeChanged(int height, int width) {
        containerHeight = height;
        containerWidth = width;
        if (needsLayout) {
            animateListPanel(false);
            if (liveListView != null) {
                liveListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        liveListView.setVisibility(View.VISIBLE);
                    }
                }, 500);
            }
            needsLayout = false;
        }
    }

    @Override
    public void onHttpStart(HttpRequest request) {

    }

    /**
     * Dispatches by request id. 70005 merges nicknames into memberNames, and 70003 replaces the
     * layout's auth map with vid-to-ack codes, where a repeated vid keeps its last ack. Other ids
     * are ignored.
     */
    @Override
    public void onHttpResponse(HttpRequest request) {
        switch (request.getRequestId()) {
            case 70005:
                ArrayList<AnXunGroupMemberInfo> memberList = (ArrayList<AnXunGroupMemberInfo>) request.getResponse();
                for (AnXunGroupMemberInfo member : memberList) {
                    memberNames.put(member.getUserId() + "", member.getNickName());
                }
                mainVideoLayout.setMemberNames(memberNames);
                break;
            case 70003:
                ArrayList<AnXunLiveAuthInfo> infoList = (ArrayList<AnXunLiveAuthInfo>) request.getResponse();
                HashMap<String, Integer> authMap = new HashMap<>();
                for (AnXunLiveAuthInfo info : infoList) {
                    authMap.put(info.getVid(), info.getAck());
                }
                mainVideoLayout.setAuthInfo(authMap);
                break;
            default:
                break;
        }
    }

    /**
     * Handles only a failed auth request: the layout gets an empty auth map, and when the context
     * is a Service, a toast is posted through a new handler on the main looper.
     */
    @Override
    public void onHttpError(HttpRequest request) {
        switch (request.getRequestId()) {
            case 70003:
                HashMap<String, Integer> authMap = new HashMap<>();
                mainVideoLayout.setAuthInfo(authMap);
                if (context instanceof Service) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show(context, "");
                        }
                    });
                }

                break;
            default:
                break;
        }
    }

    /**
     * Clears the flag before stopping, so onStatistics stops counting even when no instance
     * exists.
     */
    public final void stopLocalPreview() {
        localPreviewing = false;
        if (trtcCloud != null) {
            trtcCloud.stopLocalPreview();
        }
    }

    /**
     * The flag is set only when an instance exists, so isStreaming stays false before the SDK is
     * created.
     */
    public final void startLocalPreview() {
        if (trtcCloud != null) {
            localPreviewing = true;
            trtcCloud.startLocalPreview(true, defaultVideoView);
        }
    }

    /**
     * Uses containerWidth, which stays 0 until onContainerSizeChanged has run; the height is a
     * fixed 225 dp, and the big-layout controls become visible.
     */
    public final void expandLiveView() {
        int width = containerWidth;
        int height = DensityUtil.dip2px(context, 225);
        layoutRoot.getLayoutParams().width = width;
        layoutRoot.getLayoutParams().height = height;
        layoutRoot.requestLayout();
        bigLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shrinks to a 150 dp square and hides the big-layout controls.
     */
    public final void shrinkLiveView() {
        int height = DensityUtil.dip2px(context, 150);
        int width = height;
        layoutRoot.getLayoutParams().width = width;
        layoutRoot.getLayoutParams().height = height;
        layoutRoot.requestLayout();
        bigLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the location text from TrafficLocationManager; it is ignored before startLive has
     * bound the text view.
     */
    @Override
    public final void onTrafficCondition(String location) {
        if (trafficInfoView != null) {
            trafficInfoView.setText(location);
        }
    }
}
