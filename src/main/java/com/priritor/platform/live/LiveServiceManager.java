/*
 * Coordinates a bound live-streaming service through static state. getInstance creates the single
 * manager, registers a receiver for enter, leave and auth broadcasts plus the close-system-dialogs
 * intent, and binds AnXunLiveService; the binder is stored when the connection arrives. Many
 * static helpers then forward to that binder and its liveRoomController, so they rely on the
 * binding having completed. getBoundInstance gates use on the overlay permission and the binder.
 * When enterRoom's microphone probe fails, a background poll checks every 100 ms for a running
 * session and, after 31 misses, posts message 6 so LiveHandler re-enters or leaves the current
 * group's room.
 */
package com.priritor.platform.live;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import config.AppConfig;

import com.gctv.R;
import com.priritor.special.views.CustomDialog;
import com.tuita.sdk.PushConstants;
import com.veldania.priritor.MainApplication;
import com.veldania.priritor.activity.SplashActivity;
import com.veldania.priritor.im.ac.AnXunIMChatActivity;
import com.veldania.priritor.net.NetConfig;
import com.veldania.priritor.utils.ActivityStack;
import com.veldania.priritor.utils.JsActionHandler;
import com.veldania.priritor.utils.NetworkUtil;
import com.veldania.priritor.utils.ThreadPoolHelper;
import com.veldania.priritor.videorecord.CameraActivity;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安迅里面的逻辑控制类
 *
 */
@SuppressLint("NewApi")
public final class LiveServiceManager {

    /**
     * Created once by getInstance and not reset here; getBoundInstance hands it out only once
     * liveBinder is non-null.
     */
    private static LiveServiceManager instance;
    /**
     * Set in onServiceConnected and null until the asynchronous bind completes; many static
     * methods below dereference it without a null check, so callers must wait for the connection
     * first.
     */
    private static AnXunLiveService.LiveBinder liveBinder;
    /**
     * Activity used to build intents and dialogs; each entry point that needs it fills it from
     * ActivityStack when it is null.
     */
    static Activity currentActivity;

    /**
     * Room id from the last startLive that reported success; cleared to 0 by leaveRoom or by
     * reconnectRoom when offline, and compared with the gid of leave broadcasts.
     */
    private static long currentRoomId;

    private LiveActionReceiver receiver;

    /**
     * Created together with the instance; startPolling returns at once while it is null, so
     * polling only works after getInstance.
     */
    static LiveHandler handler;

    /**
     * Set true when the manager is first created and false in stopService.
     */
    public static boolean serviceStarted;

    /**
     * Once true, getBoundInstance skips the permission block entirely and goes straight to the
     * binder check.
     */
    private static boolean permissionDenied;

    /**
     * Built once against the activity current at that time and reused by getBoundInstance;
     * showOverlayPermissionDialog only dismisses it.
     */
    public static CustomDialog overlayDialog;
    /**
     * Replaced with a new dialog on every showOverlayPermissionDialog call, bound to the activity
     * passed in.
     */
    public static CustomDialog activityOverlayDialog;

    /**
     * 为true时不进入直播间
     */
    public static boolean roomEntryBlocked = false;
    /**
     * 轮询是否正在进行
     */
    public static volatile boolean pollingActive;

    /**
     * Counts consecutive 100 ms poll ticks without a live session; reset by every startPolling
     * call and after 31 misses.
     */
    static volatile int pollCount = 0;

    /**
     * One connection object serves every bind attempt; disconnect does nothing, so liveBinder
     * keeps its last value.
     */
    private static ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName arg0) {

        }

        @Override
        public void onServiceConnected(ComponentName arg0, IBinder arg1) {
            // The cast expects the service's onBind to return its LiveBinder.
            liveBinder = (AnXunLiveService.LiveBinder) arg1;
        }
    };

    private LiveServiceManager(Activity activity) {
        currentActivity = activity;
        // Registering on the application context lets the receiver outlive the activity passed in.
        IntentFilter filter = new IntentFilter();
        filter.addAction(PushConstants.ACTION_REQUEST_AUTH);
        filter.addAction(PushConstants.ACTION_LEAVE_ROOM);
        filter.addAction(PushConstants.ACTION_ENTER_ROOM);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        receiver = new LiveActionReceiver();

        // API 33 and above require an explicit not-exported flag for runtime receivers; older
        // versions instead accept only senders holding the package-scoped permission.
        if (Build.VERSION.SDK_INT >= 33) {
            activity.getApplicationContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.getApplicationContext().registerReceiver(receiver, filter, activity.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    /**
     * 获取直播管理类，首次调用时绑定直播服务
     * @param activity 当前的Activity
     * @return 直播管理类
     */
    public static LiveServiceManager getInstance(Activity activity) {
        // Only the first caller's activity goes to the constructor and the handler; later calls
        // return the existing instance without binding again.
        if (instance == null) {
            instance = new LiveServiceManager(activity);
            handler = new LiveHandler(activity);
            serviceStarted = true;
            // Binding is asynchronous, so liveBinder is still null when getInstance returns.
            bindLiveService();
        }
        return instance;
    }

    private static void bindLiveService() {
        if (currentActivity == null) {
            currentActivity = ActivityStack.getCurrentActivity();
        }
        Intent intent = new Intent(currentActivity, AnXunLiveService.class);
        // A failed bind is printed and swallowed, leaving liveBinder null so the next
        // getBoundInstance call tries again.
        try {
            currentActivity.getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the manager only when usable. On M and above without overlay permission, the first
     * call may show a settings dialog and returns null; later calls skip that check. Afterwards
     * null is returned while the binder is missing, and each such call starts another bind
     * attempt.
     */
    public static LiveServiceManager getBoundInstance() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(MainApplication.getInstance())) {
                if (!permissionDenied) {
                    if (AppConfig.isLiveEnabled()) {
                        if (currentActivity == null) {
                            currentActivity = ActivityStack.getCurrentActivity();
                        }
                        // Splash screens get no dialog, but the permission is still marked as
                        // denied below.
                        if (!((currentActivity instanceof SplashActivity) || (currentActivity instanceof SplashActivity))) {
                            try {
                                // The dialog is created only once; its button uses currentActivity
                                // as it stands at click time, not at creation.
                                if (overlayDialog == null) {
                                    overlayDialog = new CustomDialog(currentActivity, R.layout
                                            .anxun_go_settiing_dialog);
                                    overlayDialog.setCanceledOnTouchOutside(false);
                                    overlayDialog.setCancelable(false);
                                    TextView text = (TextView) overlayDialog.findViewById(R.id.dialog_message_info);
                                    text.setText("    未获取您的使用权限，"+ NetConfig.appName + "无法为您提供服务。请在应用权限设置中打开权限（显示在最前，悬浮窗）。");
                                    Button confirm = (Button) overlayDialog.findViewById(R.id.dialog_confirm);
                                    confirm.setText("去设置");
                                    confirm.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View arg0) {
                                            currentActivity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + currentActivity.getPackageName())), 0);
                                            overlayDialog.dismiss();
                                        }
                                    });
                                }
                                if (overlayDialog != null && !overlayDialog.isShowing()) {
                                    overlayDialog.show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Set even when no dialog was shown, for example with live disabled or on a
                    // splash screen, so this prompt happens at most once per process.
                    permissionDenied = true;
                    return null;
                }
            }
        }
        if (liveBinder == null) {
            bindLiveService();
            return null;
        } else {
            return instance;
        }
    }

    /**
     * Unlike getBoundInstance, this builds a fresh dialog on each call and ignores
     * permissionDenied, so it can prompt repeatedly. It first dismisses the shared overlayDialog
     * if it is still showing.
     */
    public static void showOverlayPermissionDialog(final Activity activity) {
        try {
            // Any exception from the owner lookup or the dismiss is printed and ignored, so the
            // new dialog is still attempted.
            if (overlayDialog != null && overlayDialog.isShowing() && !overlayDialog.getOwnerActivity().isFinishing()) {
                overlayDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(MainApplication.getInstance())) {
                if (AppConfig.isLiveEnabled()) {
                    if (!((activity instanceof SplashActivity) || (activity instanceof SplashActivity))) {
                        try {
                            // Dismisses the previous per-activity dialog so it is not left on
                            // screen behind its replacement.
                            if (activityOverlayDialog != null && activityOverlayDialog.isShowing()
                                    && !activityOverlayDialog.getOwnerActivity().isFinishing()) {
                                activityOverlayDialog.dismiss();
                            }
                            activityOverlayDialog = new CustomDialog(activity, R.layout.anxun_go_settiing_dialog);
                            activityOverlayDialog.setCanceledOnTouchOutside(false);
                            activityOverlayDialog.setCancelable(false);
                            TextView text = (TextView) activityOverlayDialog.findViewById(R.id.dialog_message_info);
                            text.setText("    未获取您的使用权限，" + NetConfig.appName + "无法为您提供服务。请在应用权限设置中打开权限（显示在最前，悬浮窗）。");
                            Button confirm = (Button) activityOverlayDialog.findViewById(R.id.dialog_confirm);
                            confirm.setText("去设置");
                            confirm.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                            Uri.parse("package:" + activity.getPackageName())), 0);
                                    activityOverlayDialog.dismiss();
                                }
                            });
                            if (activityOverlayDialog != null && !activityOverlayDialog.isShowing()) {
                                activityOverlayDialog.show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        }
    }

    /**
     * Null-safe read of the binder's started flag; false until the service is bound.
     */
    public static boolean isLive() {
        return liveBinder == null ? false : liveBinder.started;
    }

    /**
     * 权限检测监听
     */
    @SuppressLint({"NewApi", "InlinedApi"})
    private static boolean checkAudioPermission() {
        // Probes microphone access by actually recording: it starts an AudioRecord at 44100 Hz
        // mono 16-bit and reads one minimum-sized buffer. It returns false if starting throws, if
        // the state is not recording (busy or denied), or if the read returns no samples. The
        // recorder is released on every path.
        int bufferSize = android.media.AudioRecord.getMinBufferSize(44100,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);

        boolean isGranted = true;

        // The recorder's internal buffer is 100 times the minimum size, while only bufferSize
        // shorts are read.
        AudioRecord mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, 44100,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                bufferSize * 100);
        short[] mAudioBuffer = new short[bufferSize];
        try {
            mAudioRecord.startRecording();
        } catch (Exception e) {
            mAudioRecord.release();
            return false;
        }

        if (mAudioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            isGranted = false;
            mAudioRecord.stop();
            mAudioRecord.release();
            Log.d("CheckAudioPermission", "录音机被占用");
        } else {
            int read = mAudioRecord.read(mAudioBuffer, 0, bufferSize);
            if (read <= 0) {
                isGranted = false;
                mAudioRecord.stop();
                mAudioRecord.release();
                Log.d("CheckAudioPermission", "录音的结果为空");
            } else {
                mAudioRecord.stop();
                mAudioRecord.release();
                isGranted = true;
            }
        }
        return isGranted;
    }

    /**
     * 进入直播间，roomid为0时取当前群组
     */
    @SuppressLint("NewApi")
    public static void enterRoom(long roomid) {
        // Every refusal path resets lastEnterRoomTime to 0. Refusals are: a splash or camera
        // screen, roomEntryBlocked, a controller buttonState equal to "ANXUN_LIVE_START_SELECTOR",
        // a session already started, a failed microphone probe, or no current group. The time is
        // stamped only once a room id is settled.
        try {
            if (currentActivity == null) {
                currentActivity = ActivityStack.getCurrentActivity();
            }
            if (currentActivity instanceof SplashActivity
                    || currentActivity instanceof CameraActivity) {
                AnXunIMChatActivity.lastEnterRoomTime = 0;
                return;
            }
            if (roomEntryBlocked) {
                AnXunIMChatActivity.lastEnterRoomTime = 0;
                return;
            }
            if (liveBinder != null) {
                // With no controller, the empty string is compared instead, which cannot match, so
                // entry continues.
                if ("ANXUN_LIVE_START_SELECTOR".equals(liveBinder.getService().liveRoomController != null
                        ? liveBinder.getService().liveRoomController.buttonState : "")) {
                    AnXunIMChatActivity.lastEnterRoomTime = 0;
                    return;
                }
            }
            if (liveBinder != null && liveBinder.started) {
                AnXunIMChatActivity.lastEnterRoomTime = 0;
                return;
            }
            // On a failed probe, reconnectRoom tears down only when offline, and startPolling
            // begins the background retry loop.
            if (!checkAudioPermission()) {
                reconnectRoom();
                startPolling();
                AnXunIMChatActivity.lastEnterRoomTime = 0;
                return;
            }
            // Example: enterRoom(0) with current group 42 starts room 42; if getCurrentGroupId
            // returns -1, entry stops here.
            if (roomid == 0) {
                long tempRoomid = JsActionHandler.getCurrentGroupId();
                if (tempRoomid == -1) {
                    AnXunIMChatActivity.lastEnterRoomTime = 0;
                    return;
                } else {
                    roomid = tempRoomid;
                }
            }
            // 记录进入直播间的时间
            AnXunIMChatActivity.lastEnterRoomTime = System.currentTimeMillis();
            // currentRoomId changes only when startLive reports success. If the binder is still
            // null, nothing starts but lastEnterRoomTime stays stamped.
            if (liveBinder != null) {
                boolean startLive = liveBinder.startLive(roomid);
                if (startLive) {
                    currentRoomId = roomid;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires a bound service; unlike isLive, it does not check liveBinder for null.
     */
    public static boolean isLiveRunning() {
        return liveBinder.started;
    }

    public static long getCurrentRoomId() {
        return currentRoomId;
    }

    /**
     * 离开直播间
     */
    public static void leaveRoom() {
        // Clearing pollingActive ends any running poll loop after its current sleep. Playback is
        // paused and the window minimized before the session is stopped.
        try {
            currentRoomId = 0;
            pollingActive = false;
            liveBinder.pausePlayback();
            liveBinder.minimizeWindow();
            if (liveBinder.started) {
                liveBinder.stopIfStarted();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only when the network is down, clearing the room and stopping the live session; with
     * connectivity it does nothing.
     */
    public static void reconnectRoom() {
        try {
            if (!NetworkUtil.isNetworkAvailable()) {
                currentRoomId = 0;
                liveBinder.pausePlayback();
                liveBinder.minimizeWindow();
                liveBinder.stopLive();
                currentRoomId = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭直播服务
     */
    public static void stopService() {
        serviceStarted = false;
        liveBinder.stopService();
    }

    /**
     * Forwards auth data only during a started session that has a controller; otherwise the data
     * is dropped.
     */
    public static void sendAck(String data, int command) {
        if (liveBinder != null && liveBinder.started && liveBinder.getService().liveRoomController != null) {
            liveBinder.getService().liveRoomController.setUserAuth(data, command);
        }
    }

    /**
     * Starts the current group's room when no session is running, or restarts the local preview
     * when one is; with no group it only resets lastEnterRoomTime.
     */
    public static void joinCurrentGroup() {
        if (liveBinder.getService().liveRoomController != null) {
            if (!liveBinder.started) {
                long groupId = JsActionHandler.getCurrentGroupId();
                if (groupId == -1) {
                    AnXunIMChatActivity.lastEnterRoomTime = 0;
                } else {
                    liveBinder.startLive(groupId);
                }
            } else {
                liveBinder.getService().liveRoomController.startLocalPreview();
            }
        }
    }

    /**
     * Minimizes the window and stops the local preview, but leaves the session started.
     */
    public static void pauseLive() {
        if (liveBinder.started && liveBinder.getService().liveRoomController != null) {
            liveBinder.minimizeWindow();
            liveBinder.getService().liveRoomController.stopLocalPreview();
        }
    }

    public static boolean isStreaming() {
        return liveBinder.started && liveBinder.getService().liveRoomController != null
                && liveBinder.getService().liveRoomController.isStreaming();
    }

    public static void stopLive() {
        try {
            if (liveBinder.started && liveBinder.getService().liveRoomController != null) {
                liveBinder.getService().closeLiveWindow();
                liveBinder.stopLive();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only restores the window layout through the binder; it does not start a session.
     */
    public static void startLive() {
        liveBinder.restoreLayout();
    }

    /**
     * Only pauses playback; the session and the binding stay as they are.
     */
    public static void releaseLive() {
        liveBinder.pausePlayback();
    }

    public static boolean isPlaying() {
        return liveBinder.started && liveBinder.getService().liveRoomController != null
                && liveBinder.getService().liveRoomController.isPlaying();
    }

    /** Gives the room a screen to tell of its changes; before the service is bound there is no room to tell. */
    public static void attachView(AnXunLiveView view) {
        if (liveBinder != null && liveBinder.started && liveBinder.getService().liveRoomController != null) {
            liveBinder.getService().liveRoomController.setLiveView(view);
        }
    }

    /**
     * Close-system-dialogs while streaming restores the live layout. Other actions need a JSON
     * "data" extra. Leave reads "gid" and acts only for the current room, also stopping the
     * service; enter reads "groupId"; auth reads info.ack and info.vid and passes them to sendAck.
     */
    private final class LiveActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context ctx, Intent intent) {
            // When not streaming, close-system-dialogs falls into the else branch, where it
            // returns unless it carries a data extra.
            if (TextUtils.equals(intent.getAction(), Intent.ACTION_CLOSE_SYSTEM_DIALOGS) && liveBinder != null
                    && isStreaming()) {
                startLive();
            } else {
                String data = intent.getStringExtra("data");
                if (data == null) {
                    return;
                }
                if (TextUtils.equals(intent.getAction(), PushConstants.ACTION_LEAVE_ROOM)) {
                    try {
                        JSONObject temp = new JSONObject(data);
                        long roomid = temp.getLong("gid");
                        if (roomid == currentRoomId) {
                            leaveRoom();
                            stopService();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (TextUtils.equals(intent.getAction(), PushConstants.ACTION_ENTER_ROOM)) {
                    try {
                        JSONObject temp = new JSONObject(data);
                        long roomid = temp.getLong("groupId");
                        enterRoom(roomid);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (TextUtils.equals(intent.getAction(), PushConstants.ACTION_REQUEST_AUTH)) {
                    try {
                        JSONObject temp = new JSONObject(data);
                        JSONObject res = temp.getJSONObject("info");
                        int ack = res.getInt("ack");
                        String session = res.getString("vid");
                        sendAck(session, ack);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Holds the activity weakly so a pending message does not keep it alive; messages are ignored
     * once it has been collected.
     */
    public static final class LiveHandler extends Handler {

        private final WeakReference<Activity> activityRef;

        public LiveHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message restarts polling first, including messages other than 6.
            startPolling();
            Activity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case 6:
                        try {
                            // getBoundInstance is called afresh on each use and may itself trigger
                            // a bind or the permission dialog. A group id of 0 or -1 leaves the
                            // room; any other id enters it.
                            if (getBoundInstance() != null) {
                                currentRoomId = JsActionHandler.getCurrentGroupId();
                                if (currentRoomId == 0 || currentRoomId == -1) {
                                    getBoundInstance().leaveRoom();
                                } else {
                                    getBoundInstance().enterRoom(currentRoomId);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        }
    }

    /**
     * Resets the miss counter on every call but launches a worker only when none is running;
     * pollingActive serves as both the guard and the stop signal. The 20 ms sleep blocks the
     * caller, including the thread that delivers LiveHandler messages.
     */
    public static void startPolling() {
        try {
            if (!AppConfig.isLiveEnabled() || handler == null) {
                return;
            }
            SystemClock.sleep(20);
            pollCount = 0;
            if (!pollingActive) {
                pollingActive = true;
                ThreadPoolHelper.getInstance().execute(new Runnable() {

                    @Override
                    public void run() {
                        // Example: with no live session, ticks from 26 on (about 2.6 s) stamp
                        // lastEnterRoomTime. Tick 31 (about 3.1 s) stops the loop and posts
                        // message 6, whose handler calls startPolling again. Retries therefore
                        // repeat until a session starts or the manager becomes unavailable.
                        while (pollingActive) {
                            LiveServiceManager temp = getBoundInstance();
                            if (temp != null) {
                                boolean isLive = getBoundInstance().isLiveRunning();
                                if (!isLive) {
                                    pollCount++;
                                    // 超过25次仍未进入直播间，就让直播间可以进了
                                    if (pollCount > 25) {
                                        AnXunIMChatActivity.lastEnterRoomTime = System.currentTimeMillis();
                                    }
                                    if (pollCount > 30) {
                                        pollCount = 0;
                                        pollingActive = false;
                                        handler.sendEmptyMessage(6);
                                    }
                                } else {
                                    // A started session ends the loop without posting a message.
                                    pollingActive = false;
                                }
                            } else {
                                // A null bound instance, from missing permission or binder, also
                                // ends the loop, and nothing restarts it from here.
                                pollingActive = false;
                            }
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
