/*
 * Runs the chat screen for one conversation chosen by the TARGET_ID and TARGET_TYPE extras: type 0
 * loads a contact, type 1 a group and type 4 a service entry, and a missing record ends the
 * screen. init builds the views, a MessageManager that sends voice, image and video rows, and a
 * VoiceRecorder. onResume reads stored history through MessageHistoryDao and convertHistory into
 * messageList, the list the ChatListAdapter draws. Broadcast receivers then append new messages,
 * mark sends as succeeded or failed through the uuid-keyed pendingMessages map, and turn rows into
 * tips. Sent whisper rows count down on a one-second timerTask, and camera or video capture leaves
 * the live room and sets LiveServiceManager.roomEntryBlocked, which onActivityResult clears.
 */
package com.veldania.priritor.im.ac;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priritor.image.helper.BitmapLoader;
import com.priritor.image.helper.BitmapSaver;
import com.priritor.platform.live.AnXunLiveView;
import com.priritor.platform.live.AnXunLivePresenter;
import com.priritor.platform.live.LiveServiceManager;
import com.tuita.sdk.PushService;
import com.tuita.sdk.TuitaBroadcastActions;
import com.tuita.sdk.TuitaSession;
import com.tuita.sdk.im.db.module.Contact;
import com.tuita.sdk.im.db.module.Group;
import com.tuita.sdk.im.db.module.MessageHistory;
import com.tuita.sdk.im.db.module.MessageRecent;
import com.tuita.sdk.im.db.module.ServiceMessage;
import com.tuita.sdk.im.db.module.ServiceMessageChild;
import com.tuita.sdk.im.db.module.ServiceMessageRecent;
import com.veldania.priritor.MainApplication;
import com.veldania.priritor.R;
import com.veldania.priritor.bases.BaseActivity;
import com.veldania.priritor.circle.activity.CircleSelImgGroupActivity;
import com.veldania.priritor.common.utils.JsonHelper;
import com.veldania.priritor.im.download.ExpressionPackageLoader;
import com.veldania.priritor.im.module.GroupMember;
import com.veldania.priritor.im.module.MsgContent;
import com.veldania.priritor.im.render.MessageManager;
import com.veldania.priritor.im.render.MsgUtils;
import com.veldania.priritor.im.services.ImService;
import com.veldania.priritor.im.util.ChatStateListener;
import com.veldania.priritor.im.util.ContactNameHelper;
import com.veldania.priritor.im.util.ImNavigator;
import com.veldania.priritor.im.view.RightSwipeView;
import com.veldania.priritor.module.ChatMsgEntity;
import com.veldania.priritor.module.ImageUrlInfo;
import com.veldania.priritor.module.User;
import com.veldania.priritor.ui.ToastUtil;
import com.veldania.priritor.ui.pulltorefresh.PullToRefreshBase;
import com.veldania.priritor.ui.pulltorefresh.PullToRefreshListView;
import com.veldania.priritor.ui.webview.CustomWebView;
import com.veldania.priritor.utils.ActivityUtils;
import com.veldania.priritor.utils.BitmapUtils;
import com.veldania.priritor.utils.JsActionHandler;
import com.veldania.priritor.utils.ChatMoreMenu;
import com.veldania.priritor.utils.PreferenceUtil;
import com.veldania.priritor.utils.StringUtils;
import com.veldania.priritor.utils.ThreadPoolHelper;
import com.veldania.priritor.utils.UserManager;
import com.veldania.priritor.videorecord.CameraActivity;
import com.veldania.priritor.ydypt.utils.ThemeUtils;

import app.business.nav.GroupNavHandler;

import voice.VoiceManager;
import voice.VoiceRecorder;

import chatdb.MessageHistoryDao;

import config.AppConfig;

import com.veldania.priritor.utils.AppNavigator;

import chatlist.ChatListAdapter;

import gif.GifItemListener;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天界面
 */
@SuppressLint("NewApi")
public class AnXunIMChatActivity extends IMBaseActivity implements View.OnClickListener, AnXunLiveView, MessageManager.MessageManagerListener, ChatStateListener, GifItemListener {
	/**
	 * Static gate read by onResume: the history reload runs only while this is true (or
	 * forceRefresh is set), and onStop sets it back to true.
	 */
	public static boolean isFillListData = true;
	public static final String ASK_INTEREST = "com.veldania.im.ask.interest";
	/**
	 * Static marker that init resets to 0 and every image or video send sets to 2; onResume skips
	 * the history reload when it is 2 or 3, so the resume after a send keeps the in-memory list
	 * with the row just added.
	 */
	public static int isDetailOpen = 0;
	/**
	 * Request code passed to CameraActivity.invoke and matched in onActivityResult to read the
	 * recorded video's paths and duration.
	 */
	public static final int REQUEST_CODE_VIDEO_RECORD = 20001;
	public static final String KEY_GET_CARD_ID = "KEY_GET_CARD_ID";
	public static final String KEY_GET_GROUPCARD_ID = "KEY_GET_GROUPCARD_ID";
	public static final String KEY_FRIEND_ID = "FREND_ID";
	public static final String KEY_FRIEND_NAME = "KEY_FRIEND_NAME";
	public static final String MSG_UUID = "MSG_UUID";
	public static final String KEY_CONTACT = "KEY_CONTACT";
	public static final String KEY_ACTION = "KEY_ACTION";
	public static final String ACTION_SEND_VCARD = "ACTION_SEND_VCARD";
	public static final String ACTION_SEND_GROUPCARD = "ACTION_SEND_GROUPCARD";
	public static final String ACTION_SAY_HELLO = "ACTION_SAY_HELLO";
	public static final String ACTION_SHARE_IMFRIEND = "ACTION_SHARE_IMFRIEND";
	public static final String ACTION_ASK_COIN = "ACTION_ASK_COIN";
	public static final String ACTION_ASK_SHARE = "ACTION_ASK_SHARE";
	public static final String ACTION_FORWARD = "ACTION_FORWARD";

	public static final int WHISPERTYPEDELETE = 7;

	/**
	 * Permissions checked by invoke before entering a room and by the video-record button before
	 * opening the camera.
	 */
	public static String[] PERMISSION_LIVE = new String[] { Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, };

	/**
	 * Sender for this conversation; init releases any previous instance before building a new one
	 * for the current target, and onDestroy releases it.
	 */
	MessageManager messageRender;
	PullToRefreshListView pullToRefreshList;
	ListView listView;
	private RelativeLayout audioLayout;
	private RelativeLayout functionLayout;
	private TextView titleName;
	private ImageView moreButton;
	private RelativeLayout networkStateLayout;
	private RelativeLayout audioStateLayout;
	private TextView dialogTips;
	private ImageView audioIcon;
	private ImageView bubbleIcon;
	private TextView locationText;
	private LinearLayout locationLayout;
	private ChatListAdapter chatAdapter;
	/**
	 * Set once a history page returns fewer than 8 rows; pull-to-refresh then stops querying, and
	 * onStop clears it for the next visit.
	 */
	boolean allHistoryLoaded;
	/**
	 * Date anchor for rows appended at the bottom (newer pages and send successes): a row more
	 * than 600000 ms (ten minutes) away from it shows its time and becomes the new anchor.
	 */
	private long earliestDate;
	/**
	 * Date anchor for older pages converted backwards and for incoming messages; it moves to each
	 * row that gets a time label.
	 */
	private long latestDate;
	private int bindType = 0;
	private String openInvite;
	private String openCheck;
	private String entry_condtion;
	private String orgAlias;
	private String aliasName;
	private String role;
	/**
	 * MediaStore row inserted before the camera is launched; request 2 in onActivityResult reads
	 * the photo back from it.
	 */
	private Uri cameraImageUri;
	private int bubbleUnread;
	private View swapRecorderButton;
	private View audioLayoutView;
	private View rootView;
	private int rootHeight;
	private int rootWidth;
	LiveServiceManager liveManager;
	/**
	 * Set when recording or capture makes the live manager leave its room; the recording-finish
	 * callback clears it.
	 */
	boolean liveSuspended;
	private CustomWebView webChatTitle;
	private ImageView changeToLocalButton;
	private int shareCount;
	private ConnectivityManager connectivityManager;
	private NetworkInfo activeNetworkInfo;
	private Handler timerHandler;
	private boolean forceRefresh;
	private Handler activityHandler;
	/**
	 * Chat id of the first loaded row; loadMoreHistory overwrites it with the top row's retry
	 * value before querying older rows.
	 */
	private long firstChatId;

	private SharedPreferences bubblePrefs;
	private Vibrator vibrator;
	/**
	 * Time of the last vibration, used to space vibrations at least
	 * TuitaBroadcastActions.VIBRATE_INTERVAL apart; onCreate starts it at 0 so the first one is
	 * allowed.
	 */
	private long lastVibrateTime;
	/**
	 * Latest page loaded when there are many unread messages; tapping the unread banner or swiping
	 * back swaps it into messageList and then drops it.
	 */
	List<ChatMsgEntity> unreadMessages;
	private MessageRecent recentMessage;
	/**
	 * Starts from the recent entry's bubble count, grows with each counted incoming message in
	 * this chat, and is zeroed once the unread banner is shown.
	 */
	int unreadCount;

	private RecyclerView shangmaiRecyclerView;
	private GroupNavHandler groupNavHandler;
	private VoiceRecorder voiceRecorder;
	private boolean newsNotifyOff;
	private Contact contact;
	private Group group;
	ServiceMessageRecent serviceRecent;
	boolean fromSearch;
	private int searchMsgId;
	int targetType;
	private String avatarUrl;
	private String targetName;
	/**
	 * Boxed id of the chat partner, group or service; 0 means no target, and the unread clearing
	 * in onResume and finish is skipped for it.
	 */
	Long targetId = 0L;
	List<ServiceMessageChild> serviceChildren = new ArrayList<ServiceMessageChild>();
	List<String> serviceImageUrls = new ArrayList<String>();
	ExpressionPackageLoader chatDownloader = new ExpressionPackageLoader(this);
	IntentFilter intentFilter = new IntentFilter();
	private boolean fromBusinessPage = false;
	/**
	 * Backing list of chatAdapter, oldest row first; every change to it must be followed by
	 * notifyDataSetChanged on the main thread.
	 */
	private List<ChatMsgEntity> messageList = new ArrayList<ChatMsgEntity>();
	private Long userId = 0L;
	/**
	 * Rows still waiting for a send result, keyed by uuid, so a later success or failure broadcast
	 * can update the same object the adapter draws.
	 */
	private HashMap<String, ChatMsgEntity> pendingMessages = new HashMap<String, ChatMsgEntity>();
	ImService imService = ImService.getInstance();
	/**
	 * Session order of the newest known row; a refresh broadcast queries only rows after it.
	 */
	long lastSessionOrder = 0L;
	/**
	 * Last intent given to parseIntent; saved in onSaveInstanceState and parsed again on restore.
	 */
	private Intent lastIntent = new Intent();
	/**
	 * Reset to false by init; when true, voice and image sends use their alternate type codes.
	 */
	private boolean whisperMode = false;
	private boolean pendingFlag = false;

	/**
	 * Main-thread dispatcher: 1 sends an image from a bundle, 2 shows the unread banner, 3 marks a
	 * send as failed, 4 hides the banner.
	 */
	@SuppressLint("HandlerLeak")
	Handler uiHandler = new Handler() {
		@Override
		public final void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Bundle bundle = msg.getData();
				try {
					// The same pic_file_path value fills both the upload path and the local path.
					sendImage(bundle.getString("pic_file_path"), bundle.getString("pic_file_path"), bundle.getBoolean("isVertical"), bundle.getFloat("minWidth"), bundle.getFloat("minHeight"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:
				// With unreadCount 15 the banner reads the count 15, and the count then drops to 0
				// so later incoming messages start counting again.
				locationText.setText(unreadCount + "条未读消息");
				locationLayout.setVisibility(View.VISIBLE);
				unreadCount = 0;
				break;
			case 3:
				// Posted by imReceiver, at times 3 s late; the finishing check and onDestroy's
				// removeMessages(3) keep it from touching a closed screen.
				if (msg.obj instanceof MessageHistory) {
					if (!isFinishing()) {
						MessageHistory e = (MessageHistory) msg.obj;
						markSendFailed(e);
					}
				}
				break;
			case 4:
				locationLayout.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Handler for the multi-image path in onActivityResult: what 1 adds one prepared row through
	 * refresh, what 2 passes the whole list to messageRender.sendImages. The worker thread posts
	 * every what 1 before the single what 2, and a Handler runs its messages in posting order, so
	 * all rows are in the list before the batch is handed on.
	 */
	public final class ActivityHandler extends Handler {
		private final WeakReference<Activity> activityRef;

		public ActivityHandler(Activity activity) {
			this.activityRef = new WeakReference<Activity>(activity);
		}

		@Override
		public final void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages are only handled while the weak reference still yields the activity.
			Activity key = activityRef.get();
			if (key != null) {
				switch (msg.what) {
				case 1:
					try {
						refresh(((ImageUrlInfo) msg.obj).getChatMsgEntity());
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 2:
					try {
						if (messageRender != null) {
							messageRender.sendImages((List<ImageUrlInfo>) msg.obj, 0);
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
	 * Starting point for opening a chat. Nothing happens without the live permissions. If the
	 * float window is enabled, the device is on API 23 or later and overlay drawing is not
	 * allowed, only the overlay permission dialog is shown and the chat is not started; otherwise
	 * the bound live manager enters the target's room and this activity starts in a new task with
	 * the target extras.
	 */
	public static void invoke(final BaseActivity activity, int targetType, final long targetId) {
		if (activity.checkPermissions(PERMISSION_LIVE)) {
			if (AppConfig.isFloatWindowEnabled() && Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(MainApplication.getInstance())) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (LiveServiceManager.getBoundInstance() != null) {
							LiveServiceManager.getInstance(activity);
							LiveServiceManager.showOverlayPermissionDialog(activity);
						}
					}
				});
			} else {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (LiveServiceManager.getBoundInstance() != null) {
							LiveServiceManager.getBoundInstance();
							LiveServiceManager.enterRoom(targetId);
						}
					}
				});
				Intent intent = new Intent();
				intent.setClass(activity, AnXunIMChatActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("TARGET_TYPE", targetType);
				intent.putExtra("TARGET_ID", targetId);
				activity.startActivity(intent);
			}
		}
	}

	public int getTargetType() {
		return targetType;
	}

	/**
	 * Keeps the screen on, runs init with the launching intent, then registers the receivers;
	 * onDestroy unregisters them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 控制屏幕常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		init(getIntent());

		try {
			// imReceiver takes message, tip and change-to-local broadcasts; networkReceiver takes
			// connectivity changes to show or hide the offline banner.
			IntentFilter filter = new IntentFilter(TuitaBroadcastActions.ACTION_MESSAGE);
			filter.addAction(TuitaBroadcastActions.ACTION_TIP);
			filter.addAction(AnXunLivePresenter.CHANGE_TO_LOCAL_ACTION);
			registerReceiver(imReceiver, filter);
			IntentFilter networkFilter = new IntentFilter();
			networkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			registerReceiver(networkReceiver, networkFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}
		lastVibrateTime = 0;
	}

	/**
	 * Releases the recorder, both receivers, the live view link and the sender, and drops delayed
	 * send-failed messages; any exception here is logged so super.onDestroy still runs.
	 */
	@Override
	protected void onDestroy() {
		try {
			if (voiceRecorder != null) {
				voiceRecorder.release();
			}

			if (imReceiver != null) {
				unregisterReceiver(imReceiver);
			}

			if (networkReceiver != null) {
				unregisterReceiver(networkReceiver);
			}

			// Undoes the attachView(this) made in init so the live manager no longer calls into
			// this closed screen.
			LiveServiceManager.attachView(null);

			if (messageRender != null) {
				messageRender.release();
			}
			uiHandler.removeMessages(3);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * Full screen setup, also run by onNewIntent and by tapping the network banner. It reparses
	 * the intent, ends the screen when the target's record is missing, and otherwise wires views,
	 * the list, the sender and the voice recorder, releasing any earlier sender and recorder first
	 * so they are not left running.
	 */
	private void init(Intent intent) {
		setContentView(R.layout.anxunn_im_comment_main);
		whisperMode = false;
		isDetailOpen = 0;
		timerHandler = new Handler();

		activityHandler = new ActivityHandler(this);

		// 让软键盘不要自动弹出
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		User u = UserManager.getInstance().getUser();
		if (u != null) {
			// userId stays 0 when no user is signed in.
			userId = Long.valueOf(u.userId());
		}
		// Reset before parsing so a new target does not reuse the previous chat's refresh
		// position.
		lastSessionOrder = 0;
		parseIntent(intent);
		// parseIntent reads the record for the target's type. A target whose record is missing
		// ends the activity here.
		if ((targetType == 1 && group == null) || (targetType == 0 && contact == null) || ((targetType == 4 || targetType == 6) && serviceRecent == null)) {
			finish();
		} else {
			// Reuses the bound live manager when one exists, otherwise asks for one tied to this
			// activity.
			liveManager = LiveServiceManager.getBoundInstance();
			if (liveManager == null) {
				liveManager = LiveServiceManager.getInstance(this);
			}
			LiveServiceManager.attachView(this);

			audioLayout = (RelativeLayout) this.findViewById(R.id.rl_anxun_audio_layout);
			functionLayout = (RelativeLayout) this.findViewById(R.id.rl_anxun_function_layout);
			this.findViewById(R.id.btn_back).setOnClickListener(this);
			titleName = (TextView) this.findViewById(R.id.title_name);
			pullToRefreshList = (PullToRefreshListView) this.findViewById(R.id.im_listview);
			listView = pullToRefreshList.getRefreshableView();
			listView.setSelector(R.color.transparent);

			pullToRefreshList.setOnScrollListener(scrollListener);
			// Empty labels leave the pull-down header without text.
			pullToRefreshList.setLastUpdatedLabel("");

			pullToRefreshList.setPullLabel("", PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			pullToRefreshList.setRefreshingLabel("", PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			pullToRefreshList.setReleaseLabel("", PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
			// Posted so it runs after the first layout; a position equal to the count selects the
			// last row.
			pullToRefreshList.post(new Runnable() {
				@Override
				public void run() {
					// Select the last row so it will scroll into view...
					listView.setSelection(listView.getCount());
				}
			});

			pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					// Pulling down loads an older page only while history remains; the refresh
					// indicator is closed either way.
					if (!allHistoryLoaded) {
						loadMoreHistory();
					}
					pullToRefreshList.onRefreshComplete();
				}
			});

			bubbleIcon = (ImageView) findViewById(R.id.silding_contactcount_im);
			networkStateLayout = (RelativeLayout) findViewById(R.id.network_state);
			audioStateLayout = (RelativeLayout) findViewById(R.id.audio_state);
			dialogTips = (TextView) findViewById(R.id.dialog_tips);
			audioIcon = (ImageView) findViewById(R.id.audio_icon);
			webChatTitle = (CustomWebView) findViewById(R.id.ll_web_chat_title);
			webChatTitle.setVisibility(View.GONE);
			networkStateLayout.setOnClickListener(this);

			// Tapping the offline banner stops the whisper countdown and re-runs the whole setup
			// with the current intent through onNewIntent.
			networkStateLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = getIntent();
					intent.removeExtra(ActivityHandler.class.getName());
					stopTimer();
					onNewIntent(intent);
				}
			});

			// 主题
			ThemeUtils.setTitleTextStyle(titleName);
			ThemeUtils.setTitleBarStyle(findViewById(R.id.rl_layout));

			moreButton = (ImageView) this.findViewById(R.id.im_chat_more);
			moreButton.setOnClickListener(this);

			locationText = (TextView) this.findViewById(R.id.tvlocation);
			locationLayout = (LinearLayout) this.findViewById(R.id.lllocation);
			locationLayout.setOnClickListener(this);

			RightSwipeView rightSwipeView = (RightSwipeView) findViewById(R.id.right_swipe);
			rightSwipeView.setGestureDetector(new GestureDetector(this, new GestureDetector.SimpleOnGestureListener()));
			rightSwipeView.setSwipeEnabled(true);
			// Swiping back while the unread banner shows and the audio panel is hidden jumps to
			// the unread page, the same swap as tapping the banner.
			rightSwipeView.setOnSwipeBackListener(new RightSwipeView.OnSwipeBackListener() {
				@Override
				public void onSwipeBack() {
					if (locationLayout.getVisibility() == View.VISIBLE && !audioLayout.isShown()) {
						messageList.clear();
						messageList.addAll(unreadMessages);
						unreadMessages.clear();
						unreadMessages = null;
						locationLayout.setVisibility(View.GONE);
						chatAdapter.notifyDataSetChanged();
					}
				}
			});

			this.rootView = findViewById(R.id.activityRoot);
			this.findViewById(R.id.btn_anxun_im_photo).setOnClickListener(this);
			this.findViewById(R.id.btn_anxun_im_camera).setOnClickListener(this);
			this.findViewById(R.id.btn_anxun_im_video_record).setOnClickListener(this);
			this.findViewById(R.id.btn_anxun_im_live).setOnClickListener(this);
			this.audioLayoutView = this.findViewById(R.id.rl_anxun_audio_layout);
			this.swapRecorderButton = this.findViewById(R.id.btn_anxun_swap_audio_recorder);
			this.audioLayoutView.setOnClickListener(this);
			this.swapRecorderButton.setOnClickListener(this);

			changeToLocalButton = (ImageView) this.findViewById(R.id.tv_change_to_local);
			changeToLocalButton.setOnClickListener(this);

			// The adapter reads messageList directly, so it sees every later change to that list.
			chatAdapter = new ChatListAdapter(this, messageList);

			bubblePrefs = getSharedPreferences("BUBBLESP", MODE_PRIVATE);

			pullToRefreshList.setAdapter(chatAdapter);
			if (messageRender != null) {
				messageRender.release();
			}
			// A fresh sender for the current target id and type, with this activity as its
			// listener for refresh calls.
			messageRender = new MessageManager(this, targetId, targetType);

			messageRender.setEnabled(true);
			messageRender.setListener(this);

			chatAdapter.setMessageManager(messageRender);
			// Group chats only: the title gets the member count from the store, and a horizontal
			// list plus GroupNavHandler load the group's details.
			if (targetType == 1 && group != null) {
				if (group != null) {
					memberCountText = "" + imService.getGroupMemberCount(targetId);
				} else {
					memberCountText = "";
				}

				shangmaiRecyclerView = (RecyclerView) findViewById(R.id.rv_shangmai_imlist);
				LinearLayoutManager mgr = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
				shangmaiRecyclerView.setLayoutManager(mgr);

				groupNavHandler = new GroupNavHandler(this, this, shangmaiRecyclerView, group.getGroup_id(), fromBusinessPage, orgAlias);
				groupNavHandler.loadGroupDetail();
			}

			// Types 0 and 4 show only the name; type 1 adds the member count, so a group of 12
			// shows "(12)" next to its title. Other types set no title.
			if (targetType == 4 || targetType == 0) {
				titleName.setText(targetName);
				findViewById(R.id.group_count_tv).setVisibility(View.GONE);
			} else if (targetType == 1) {
				findViewById(R.id.group_count_tv).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.group_count_tv)).setText("(" + memberCountText + ")");
				titleName.setText(this.targetName);
			}

			if (voiceRecorder != null) {
				voiceRecorder.release();
			}
			// The recorder works inside the audio panel; its callbacks below pause and resume the
			// live room around each recording.
			voiceRecorder = new VoiceRecorder(audioLayout, this);
			voiceRecorder.setRecorderListener(new VoiceRecorder.VoiceRecorderListener() {

				@Override
				public void onRecordFinish(String fileLocalPath, int voiceLength) {
					liveSuspended = false;
					LiveServiceManager.roomEntryBlocked = false;
					LiveServiceManager.startPolling();
					Log.e("recirdaudioEnd", "2");
					if (!StringUtils.isEmpty(fileLocalPath) && voiceLength != 0) {
						if(new File(fileLocalPath).length()>0){
							Log.e("recirdaudioEnd", "3-1");
							ChatMsgEntity m = getEntity();
							m.setType(whisperMode ? 1210 : 12);
							m.setText(buildVoiceJson(fileLocalPath, voiceLength));
							Log.v("log", "msg voice text:" + m.getText());
							m.setUrl(fileLocalPath);
							m.setVoiceLength(voiceLength);
							messageRender.sendVoice(m, voiceLength);
						}else{
							Log.e("recirdaudioEnd", "3-2");
							Toast.makeText(context, "录音失败", Toast.LENGTH_LONG).show();
						}
					}
				}

				@Override
				public void onRecordStart() {
					if (liveManager != null) {
						liveManager.leaveRoom();
						liveSuspended = true;
					}
				}
			});
		}
	}

	/**
	 * Voice payload for a sent row, or null when the path is empty or the length is 0. For length
	 * 5 the JSON holds "length":"5" (stored as a string) and the file path under "url".
	 */
	private static String buildVoiceJson(String url, int length) {
		JSONObject j = new JSONObject();

		if(TextUtils.isEmpty(url) || length == 0) {
			return null;
		}

		try {
			j.put("length", String.valueOf(length));
			j.put("url", url);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return j.toString();
	}

	/**
	 * Reloads the conversation unless the screen is finishing. It registers this chat as current,
	 * refreshes the badge and title icon, rebuilds messageList from the store, restarts the
	 * whisper countdown, scrolls when opened from search, and sets the chat state.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// A chat that init ended (no such group in the store) just closes.
		if (isFinishing()) {
			return;
		}
		// 设置当前聊天界面会话
		PushService.setCurrentChat(MainApplication.getInstance(), targetId);
		// Mirrors the current chat for the JS action handler; onPause clears only the PushService
		// side.
		JsActionHandler.setCurrentGroupId(targetId);
		updateBubbleBadge();
		PreferenceUtil.getInstance();
		if (PreferenceUtil.getInstance().getBoolean("showIcon", false)) {
			showTitleIcon();
		} else {
			hideTitleIcon();
		}
		// && binds tighter than ||, so forceRefresh alone forces the reload even in edit mode or
		// with isDetailOpen at 2 or 3.
		if (isFillListData && chatAdapter != null && !chatAdapter.isEditMode() && isDetailOpen != 2 && isDetailOpen != 3 || forceRefresh) {
			if (targetId != null && targetId != 0) {
				ThreadPoolHelper.getInstance().execute(new Runnable() {
					@Override
					public void run() {
						// Runs on a pool thread. With more than 10 unread (say 15) in a
						// non-service chat not opened from search, the latest 15 rows become
						// unreadMessages, the first is flagged with the unread line and the banner
						// is shown; otherwise the banner is hidden. Unread counters are then
						// cleared in the store.
						if (unreadCount > 10 && targetType != 4 && !fromSearch) {
							// 处理有大量未读消息
							unreadMessages = convertHistory(imService.getLatestMessages(targetId, unreadCount), false);
							if (unreadMessages.size() > 0) {
								unreadMessages.get(0).setShowUnreadLine(true);
							}
							Message message = new Message();
							message.what = 2;
							uiHandler.sendMessage(message);
						} else {
							Message message = new Message();
							message.what = 4;
							uiHandler.sendMessage(message);
						}
						imService.clearUnread(targetId, targetType);
						// Service targets also clear the per-service unread count.
						if (targetType == 4 || targetType == 6) {
							imService.clearServiceUnread(serviceRecent.getService_id(), serviceRecent.getCate_id());
						}
					}
				});
			}

			// searchMsgId is 0 unless the screen was opened from search. The first row's chat id
			// becomes firstChatId, and the last row sets lastSessionOrder and both date anchors,
			// so the newest row gets no time label and labels are measured back from it.
			if (fromSearch) {
				try {
					historyList = MessageHistoryDao.getInstance(this).querySearchContext(Long.parseLong(UserManager.getInstance().getUserId()), searchMsgId, targetId, targetType);
					if (historyList.size() > 0) {
						firstChatId = historyList.get(0).getChat_id();
						lastSessionOrder = historyList.get(historyList.size() - 1).getSession_order();
						earliestDate = historyList.get(historyList.size() - 1).getDate();
						latestDate = earliestDate;
					}

					if (messageList != null) {
						messageList.clear();
					}
					// convertHistory with false walks the rows from last to first but keeps their
					// order: rows A, B, C come back as A, B, C.
					messageList.addAll(convertHistory(historyList, false));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else {
				try {
					historyList = MessageHistoryDao.getInstance(this).querySearchContext(Long.parseLong(UserManager.getInstance().getUserId()), searchMsgId, targetId, targetType);

					if (historyList.size() > 0) {
						firstChatId = historyList.get(0).getChat_id();
						lastSessionOrder = historyList.get(historyList.size() - 1).getSession_order();
						earliestDate = historyList.get(historyList.size() - 1).getDate();
						latestDate = earliestDate;
					}

					if (messageList != null) {
						messageList.clear();
					}
					messageList.addAll(convertHistory(historyList, false));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			// Counts sent whisper rows whose countdown is still running and deletes those that are
			// expired or already marked deleted.
			if (chatAdapter != null) {
				if (messageList != null) {
					for (int i = 0; i < messageList.size(); i++) {
						ChatMsgEntity whisDelete = messageList.get(i);
						if (whisDelete.isSendWhisperType() && whisDelete.getWhisperTimestamp() > 0) {
							if (!whisDelete.isWhisperDelete() && whisDelete.getTimerLength() > 0) {
								whisperTimerCount++;
							} else {
								deleteWhisper(whisDelete);
							}
						}
					}
				}
			} else {
				stopTimer();
			}

			// Starts the one-second tick once at least one countdown is live and no tick is
			// scheduled.
			if (whisperTimerCount != 0 && !timerRunning) {
				startTimer();
			}

			// Fewer than 8 rows means there is no older page, so pull-to-refresh stops querying
			// and the top row shows its time.
			if (messageList.size() < 8) {
				allHistoryLoaded = true;
				if (messageList.size() > 0) {
					messageList.get(0).setShowTime(true);
				}
			}

			// From search, a short result loads an older page at once; otherwise the list is
			// scrolled to its first row after layout.
			if (fromSearch) {
				if (historyList.size() < 8) {
					loadMoreHistory();
				} else {
					pullToRefreshList.post(new Runnable() {
						@Override
						public void run() {
							listView.requestFocusFromTouch();
							listView.setSelection(0);
						}
					});
				}
			}
			if (chatAdapter != null) {
				chatAdapter.notifyDataSetChanged();
			}
		}
		findViewById(R.id.btn_back).setFocusable(false);
		findViewById(R.id.im_chat_more).setFocusable(false);

		// Contact and group chats set state 1, service chats pass the target id itself.
		if (targetType == 0 || targetType == 1) {
			imService.setChatState(1);
		} else if (targetType == 4) {
			imService.setChatState(targetId.intValue());
		}
		changeToLocalButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Badge for unread messages elsewhere: the stored bubblenum minus this chat's unread count.
	 * With 5 stored and 3 here the result is 2, so the icon shows if a user is logged in.
	 */
	public void updateBubbleBadge() {
		bubbleUnread = bubblePrefs.getInt("bubblenum", 0) - unreadCount;
		if (bubbleUnread > 0 && AppNavigator.isLoggedIn()) {
			bubbleIcon.setVisibility(View.VISIBLE);
		} else {
			bubbleIcon.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void showTitleIcon() {
		if (targetType != 4) {
			audioIcon.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void hideTitleIcon() {
		audioIcon.setVisibility(View.GONE);
	}

	@Override
	public void showTipsText(int tipText) {
		dialogTips.setText("成功切换到" + getResources().getString(tipText) + "!");
		audioStateLayout.setVisibility(View.VISIBLE);

		AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
		alphaAnimation.setDuration(1000);
		alphaAnimation.setStartOffset(1000L);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				audioStateLayout.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		audioStateLayout.startAnimation(alphaAnimation);
	}

	private String memberCountText;

	@Override
	public void isBindSns(int type, String open_invite, String open_check, String entry_condtion, String org_alias, String alias_name, String role) {
		this.bindType = type;
		if (bindType == 1) {
			shangmaiRecyclerView.setVisibility(View.VISIBLE);
		}
		this.openInvite = open_invite;
		this.openCheck = open_check;
		this.entry_condtion = entry_condtion;
		this.orgAlias = org_alias;
		this.aliasName = alias_name;
		this.role = role;
	}

	/**
	 * Last history page read by onResume; its size decides whether search mode loads more at once.
	 */
	List<MessageHistory> historyList;

	/**
	 * Turns stored rows into list rows. With isNews false it walks backwards, inserts at the front
	 * (so order is kept) and measures ten-minute gaps against latestDate; with true it walks
	 * forwards, appends and measures against earliestDate. Incoming rows get the partner or
	 * service avatar, or in groups the sender image when by2 is set; own rows get the current
	 * user's image. Rows with status 0 are registered in pendingMessages.
	 */
	private List<ChatMsgEntity> convertHistory(List<MessageHistory> find, boolean isNews) {
		List<ChatMsgEntity> result = new ArrayList<ChatMsgEntity>();
		if (find != null && find.size() > 0) {
			for (int i = 0; i < find.size(); i++) {
				if (!isNews) {
					MessageHistory m = find.get(find.size() - i - 1);
					ChatMsgEntity e = new ChatMsgEntity(m);
					// For anchor 10:20 and rows at 10:20, 10:05 and 10:00 visited in that order,
					// only 10:05 is more than ten minutes off, so it shows its time and becomes
					// the anchor.
					if (Math.abs(latestDate - e.getDate()) > 600000L) {
						e.setShowTime(true);
						latestDate = e.getDate();
					}
					if (targetType == 4) {
						// Service chats also attach the parsed service message body.
						attachServiceMessage(m, e);
					}
					if (e.isComMsg()) {
						if (targetType == 0 || targetType == 4) {
							e.setIconUrl(avatarUrl);

						} else if(targetType == 1){
							if(!TextUtils.isEmpty(m.getBy2())){
								e.setIconUrl(e.getUserImage());
							}
						}

					} else {
						e.setIconUrl(UserManager.getInstance().getUser().image());
					}
					result.add(0, e);
					// Rows still at status 0 are remembered by uuid. A later send-success
					// broadcast or markSendFailed then updates this same row object.
					if (m.getStatus() == 0) {
						pendingMessages.put(m.getUuid(), e);
					}
				} else {
					MessageHistory m = find.get(i);
					ChatMsgEntity e = new ChatMsgEntity(m);
					if (Math.abs(earliestDate - e.getDate()) > 600000L) {
						e.setShowTime(true);
						earliestDate = e.getDate();
					}
					if (targetType == 4) {
						attachServiceMessage(m, e);
					}
					if (e.isComMsg()) {
						if (targetType == 0 || targetType == 4) {
							e.setIconUrl(avatarUrl);
						} else if(targetType == 1){
							if(!TextUtils.isEmpty(m.getBy2())){
								e.setIconUrl(e.getUserImage());
							}
						}
					} else {
						e.setIconUrl(UserManager.getInstance().getUser().image());
					}
					result.add(e);
					if (m.getStatus() == 0) {
						pendingMessages.put(m.getUuid(), e);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Number of live whisper countdowns; the tick keeps rescheduling itself while it is above 0.
	 */
	private int whisperTimerCount;
	private boolean timerRunning;

	/**
	 * The first tick runs after 1 s; timerTask then reposts itself.
	 */
	public void startTimer() {
		timerHandler.postDelayed(timerTask, 1000L);
		timerRunning = true;
	}

	/**
	 * Loads the page older than the current top row, using that row's retry value as the cursor. A
	 * page under 8 rows marks history complete and labels the current top row before the new rows
	 * go above it. The unread banner is dropped, and the view keeps its place: after loading 20
	 * rows, row 20 (the old top) is selected at the list's height offset.
	 */
	protected final void loadMoreHistory() {

		pullToRefreshList.onRefreshComplete();

		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				int onLoadDataCount = 0;
				if (messageList.size() > 0) {
					ChatMsgEntity firstChat = messageList.get(0);
					firstChatId = firstChat.getRetry();
					List<ChatMsgEntity> converted = convertHistory(imService.queryHistory(targetId, firstChatId, targetType, 1), false);
					onLoadDataCount = converted.size();
					if (converted.size() < 8) {
						allHistoryLoaded = true;
						if (messageList.size() > 0) {
							messageList.get(0).setShowTime(true);
						}
					}
					messageList.addAll(0, converted);
				}

				if (locationLayout.isShown()) {
					if (unreadMessages != null) {
						unreadMessages.clear();
						unreadMessages = null;
					}
					locationLayout.setVisibility(View.GONE);
				}

				if (onLoadDataCount > 0) {
					chatAdapter.notifyDataSetChanged();
					listView.setSelectionFromTop(onLoadDataCount, listView.getHeight());
				} else {
					listView.setSelectionFromTop(1, listView.getHeight());
				}
			}
		});
	}

	/**
	 * Only content types 16 and 17 carry a service body, looked up by uuid. Detail type 2 parses
	 * the extra JSON into child items, detail type 1 parses image_url as a list of URLs, and the
	 * body is then set on the row.
	 */
	private void attachServiceMessage(MessageHistory m, ChatMsgEntity e) {
		if (m.getContent_type() == 16 || m.getContent_type() == 17) {
			ServiceMessage serviceMessage = imService.getServiceMessage(m.getUuid());
			if (serviceMessage != null) {
				if (serviceMessage.getDetail_type() == 2) {
					serviceChildren = new Gson().fromJson(serviceMessage.getExra(), new TypeToken<List<ServiceMessageChild>>() {
					}.getType());
					serviceMessage.appendmServiceMessageChilds(serviceChildren);

				} else if (serviceMessage.getDetail_type() == 1) {
					serviceImageUrls = new Gson().fromJson(serviceMessage.getImage_url(), new TypeToken<List<String>>() {
					}.getType());
					serviceMessage.appendImageUrls(serviceImageUrls);
				}
				e.setServiceMessage(serviceMessage);
			}
		}
	}

	/**
	 * Marks the row deleted at once so later scans skip it, then posts the store delete: group
	 * rows use the group delete, others pass the target type.
	 */
	private void deleteWhisper(final ChatMsgEntity entity) {
		entity.setWhisperDelete(true);
		uiHandler.post(new Runnable() {

			@Override
			public void run() {
				if (targetType == 1) {
					ImService.getInstance().deleteGroupMessage(entity.chatId, entity.getRetry());
				} else {
					ImService.getInstance().deleteMessage(entity.chatId, entity.getRetry(), targetType);
				}
			}
		});
	}

	/**
	 * Resets the live count and removes any scheduled tick, so a later startTimer begins a fresh
	 * schedule.
	 */
	public void stopTimer() {
		whisperTimerCount = 0;
		if (timerTask != null) {
			timerHandler.removeCallbacks(timerTask);
		}
		timerRunning = false;
	}

	/**
	 * One-second tick. Each sent whisper row still counting loses one second; a row already at 0
	 * is removed through the iterator, which allows removal during the walk, deleted from the
	 * store and taken off the live count. A row set to 10 reaches 0 on the tenth tick and
	 * disappears on the eleventh.
	 */
	Runnable timerTask = new Runnable() {
		@Override
		public void run() {
			if (whisperTimerCount > 0) {
				boolean updated = false;
				if (chatAdapter != null && messageList != null) {
					Iterator<ChatMsgEntity> iterator = messageList.iterator();
					while (iterator.hasNext()) {
						ChatMsgEntity whisDelete = iterator.next();
						if (whisDelete != null) {
							if (whisDelete.isSendWhisperType() && whisDelete.getWhisperTimestamp() > 0 && !whisDelete.isWhisperDelete()) {
								updated = true;
								if (whisDelete.getTimerLength() > 0) {
									whisDelete.setTimerLength(whisDelete.getTimerLength() - 1);
								} else {
									// 删除已到时的阅后即焚消息
									iterator.remove();
									deleteWhisper(whisDelete);
									whisperTimerCount--;
								}
							}
						}
						// Checked inside the loop, so once one row has changed the adapter is
						// notified after each following row as well.
						if (updated) {
							chatAdapter.notifyDataSetChanged();
						}
					}
				} else {
					stopTimer();
				}
				// Reschedules itself; when the count reaches 0 the next tick stops the timer
				// instead.
				timerHandler.postDelayed(timerTask, 1000L);
			} else {
				stopTimer();
			}
		}
	};
	private int timerCount = 0;

	/**
	 * Also shows the still-recording toast when it returns true.
	 */
	public boolean isRecording() {
		boolean flag = false;
		if (voiceRecorder != null && voiceRecorder.isRecording()) {
			flag = true;
			ToastUtil.show(this, "正在录制语音，请稍后...");
		}
		return flag;
	}

	/**
	 * Dispatches the chat buttons. Photo, camera and video refuse while a voice recording runs and
	 * ignore fast repeat taps; camera and video also block live room entry and leave the room
	 * before opening their capture screens.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.btn_anxun_im_photo:
			if (voiceRecorder != null && voiceRecorder.isRecording()) {
				ToastUtil.show(this, "正在录制语音，请稍后...");
			} else if (!isFastDoubleClick()) {
				Intent intent = new Intent(this, CircleSelImgGroupActivity.class);
				// Photo picker opened with request 1; onActivityResult handles request 1 with
				// RESULT_OK as a single image and result code 512 as a list of paths.
				intent.putExtra("piclen", 0);
				startActivityForResult(intent, 1);
			}
			break;
		case R.id.btn_anxun_im_camera:
			if (voiceRecorder != null && voiceRecorder.isRecording()) {
				ToastUtil.show(this, "正在录制语音，请稍后...");
			} else if (!isFastDoubleClick()) {
				LiveServiceManager.roomEntryBlocked = true;
				changeToLocalButton.setVisibility(View.VISIBLE);
				if (liveManager != null) {
					liveManager.leaveRoom();
					liveSuspended = true;
				}
				try {
					// The camera writes into a new MediaStore row; if no row can be inserted or no
					// camera app can take the intent, a toast is shown and nothing starts.
					cameraImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
					if (cameraImageUri != null) {
						Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
						if (ActivityUtils.isIntentAvailable(this, cameraIntent)) {
							startActivityForResult(cameraIntent, 2);
						} else {
							ToastUtil.show(this, getString(R.string.dont_have_camera_app), Toast.LENGTH_SHORT);
						}
					} else {
						ToastUtil.show(this, getString(R.string.cant_insert_album), Toast.LENGTH_SHORT);
					}
				} catch (Exception e) {
					ToastUtil.show(this, getString(R.string.cant_insert_album), Toast.LENGTH_SHORT);
				}
			}
			break;
		case R.id.btn_anxun_im_video_record:
			try {
				if (voiceRecorder != null && voiceRecorder.isRecording()) {
					ToastUtil.show(this, "正在录制语音，请稍后...");
				} else if (!isFastDoubleClick()) {
					LiveServiceManager.roomEntryBlocked = true;
					changeToLocalButton.setVisibility(View.VISIBLE);
					if (checkPermissions(PERMISSION_LIVE)) {
						if (liveManager != null) {
							liveManager.leaveRoom();
							liveSuspended = true;
						}
						// The camera screen opens 500 ms after leaving the live room; the result
						// comes back as REQUEST_CODE_VIDEO_RECORD.
						uiHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								CameraActivity.invoke(AnXunIMChatActivity.this, 15, REQUEST_CODE_VIDEO_RECORD);
							}
						}, 500);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.btn_anxun_im_live:
			if (!isFastDoubleClick()) {
				changeToLocalButton.setVisibility(View.VISIBLE);
				if (liveManager != null) {
					// Live button: refused while recording, reported as loading while the live
					// feed is not running, otherwise stops it 500 ms later.
					if (voiceRecorder != null && voiceRecorder.isRecording()) {
						ToastUtil.show(this, "正在录制语音，请稍后...");
					} else if (!liveManager.isLiveRunning()) {
						ToastUtil.show(this, "正在加载直播，请稍后...");
					} else {
						uiHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								liveManager.stopLive();
							}
						}, 500);
					}
				}
			}
			break;
		case R.id.im_chat_more:
			new ChatMoreMenu(this).show();
			// 隐藏软键盘
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			// Group chats open the detail screen with the settings stored by isBindSns and
			// register this screen for change callbacks.
			if (targetType == 1) {// 群组聊天时打开群详情
				NewGroupDetailsActivity.mDetailChangeListener = this;
				ImNavigator.openGroupDetail(this, group, bindType, openInvite, openCheck, entry_condtion, orgAlias, aliasName, role);
			}
			break;
		case R.id.lllocation:
			// Replaces the list with the unread page, hides the banner and scrolls smoothly to the
			// top 500 ms later.
			if (unreadMessages != null && unreadMessages.size() > 0) {
				messageList.clear();
				messageList.addAll(unreadMessages);
				unreadMessages.clear();
				unreadMessages = null;
				locationLayout.setVisibility(View.GONE);
				chatAdapter.notifyDataSetChanged();
				pullToRefreshList.postDelayed(new Runnable() {

					@Override
					public void run() {
						listView.smoothScrollToPositionFromTop(0, 0, 500);
					}

				}, 500);
			}
			break;
		case R.id.btn_anxun_swap_audio_recorder:
			liveSuspended = true;
			Log.e("clickanxun", "dianji");
			// Toggles between the audio panel and the function panel; the swap button turns
			// through 0 to 180 or 180 to 360 degrees over 100 ms, and audioShown records which
			// panel is showing.
			if (audioShown) {
				audioLayout.setVisibility(View.GONE);
				functionLayout.setVisibility(View.VISIBLE);
				ObjectAnimator animator = ObjectAnimator.ofFloat(swapRecorderButton, "rotation", 0, 180);
				animator.setDuration(100);
				animator.start();
				audioShown = false;
			} else {
				audioLayout.setVisibility(View.VISIBLE);
				functionLayout.setVisibility(View.GONE);
				audioShown = true;
				ObjectAnimator animator = ObjectAnimator.ofFloat(swapRecorderButton, "rotation", 180, 360);
				animator.setDuration(100);
				animator.start();
			}
			break;
		case R.id.tv_change_to_local:
			// Only while room entry is not blocked and live is running: releases live when it is
			// not playing, then hides the button.
			if (!LiveServiceManager.roomEntryBlocked && LiveServiceManager.isLiveRunning()) {
				if (liveManager != null) {
					if (!liveManager.isPlaying()) {
						liveManager.releaseLive();
					}
				}
				changeToLocalButton.setVisibility(View.GONE);
			}
			break;
		}
	}

	private static double lastClickTime = 0;

	public static double lastEnterRoomTime = 0;

	/**
	 * Rejects a tap within 1000 ms of lastEnterRoomTime, or within 800 ms of the last accepted
	 * tap. Only accepted taps move lastClickTime: taps at 0, 500 and 900 ms accept the first,
	 * reject the second (500 < 800) and accept the third (900 ≥ 800).
	 */
	public static boolean isFastDoubleClick() {
		if (isFastEnterRoomClick()) {
			return true;
		}
		boolean flag = true;
		double curTime = System.currentTimeMillis();
		if (!((curTime - lastClickTime) < 800)) {
			flag = false;
			lastClickTime = curTime;
		}
		return flag;
	}

	/**
	 * A tap inside the 1 s window after lastEnterRoomTime also restarts live polling before being
	 * rejected.
	 */
	public static boolean isFastEnterRoomClick() {
		double curTime = System.currentTimeMillis();
		if ((curTime - lastEnterRoomTime) < 1000) {
			LiveServiceManager.startPolling();

			return true;
		}
		return false;
	}

	/**
	 * While streaming, back starts the live feed instead of closing; otherwise the whisper tick
	 * stops and the screen finishes.
	 */
	@Override
	public void onBackPressed() {
		if (liveManager != null && LiveServiceManager.isStreaming()) {
			liveManager.startLive();
		} else {
			stopTimer();
			finish();
		}
	}

	/**
	 * Saves the last parsed intent; restore parses it again but does not re-run init.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("intent", lastIntent);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Intent intent = savedInstanceState.getParcelable("intent");
		parseIntent(intent);
	}

	/**
	 * Reads the target extras, with type 6 when the extra is absent, and the unread count from the
	 * recent entry. Types 0, 1 and 4 load their record and set the name, avatar and notify flag; a
	 * missing record shows a toast, deletes the recent entry and returns to the message list,
	 * after which init finishes this screen.
	 */
	private void parseIntent(Intent intent) {
		if (intent != null) {
			lastIntent = intent;
			targetId = intent.getLongExtra("TARGET_ID", 0);
			targetType = intent.getIntExtra("TARGET_TYPE", 6);
			fromBusinessPage = intent.getBooleanExtra("from_business_page", false);
			// 从搜索进入
			fromSearch = intent.getBooleanExtra("FROM_SEARCH_TARGET", false);
			if (fromSearch) {
				// The message id to open at is read only for search entry and stays unchanged
				// otherwise.
				searchMsgId = intent.getIntExtra("MSG_ID", 0);
			}

			recentMessage = ImService.getInstance().getMessageRecent(targetId, targetType);
			if (recentMessage != null) {
				unreadCount = recentMessage.getBubble_num();
			}else{
				unreadCount = 0;
			}

			if (targetType == 0) {
				contact = ImService.getInstance().getContact(targetId);
				if (contact == null) {
					Toast.makeText(getApplicationContext(), "读取用户信息失败", Toast.LENGTH_SHORT).show();
					ImService.getInstance().deleteRecent(targetType, targetId);
					ImNavigator.backToMessageList((Activity) this);
				} else {
					avatarUrl = contact.getImage();
					targetName = ContactNameHelper.getDisplayName(contact);
					newsNotifyOff = contact.getIs_news_notify() == 1 ? false : true;
				}
			} else if (targetType == 1) {
				if (recentMessage != null) {
					// Opening a group resets by1 on its recent entry to "0" and saves it.
					recentMessage.setBy1("0");
					ImService.getInstance().saveMessageRecent(recentMessage);
				}
				group = ImService.getInstance().getGroup(targetId);
				if (group == null) {
					Toast.makeText(getApplicationContext(), "视频房间正在创建中，请您稍后重试。", Toast.LENGTH_SHORT).show();
					// A missing group also makes the bound live manager leave the room when that
					// room is this target's.
					if (LiveServiceManager.getBoundInstance()!= null && LiveServiceManager.getCurrentRoomId() == targetId) {
						LiveServiceManager.leaveRoom();
					}
					ImService.getInstance().deleteRecent(targetType, targetId);
					ImNavigator.backToMessageList((Activity) this);
				} else {
					targetName = group.getGroup_nick_name();
					newsNotifyOff = group.getIs_news_notify() == 1 ? false : true;
				}
			} else if (targetType == 4) {
				serviceRecent = ImService.getInstance().getServiceMessageRecent(targetId);
				if (serviceRecent == null) {
					Toast.makeText(getApplicationContext(), "该服务号不存在", Toast.LENGTH_SHORT).show();
					ImService.getInstance().deleteRecent(targetType, targetId);
					ImNavigator.backToMessageList((Activity) this);
				} else {
					targetName = serviceRecent.getService_name();
					avatarUrl = serviceRecent.getService_avatar();
					// For services, an absent or "0" by3 counts as notifications off; contacts and
					// groups count anything but 1 as off.
					newsNotifyOff = serviceRecent.getBy3() == null || serviceRecent.getBy3().equals("0") ? true : false;
				}
			}
			shareCount = intent.getIntExtra("share_count", 0);
		}
	}

	/**
	 * Records the root view's size once the window has focus and layout is done.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			rootHeight = rootView.getHeight();
			rootWidth = rootView.getWidth();
		}
	}

	/**
	 * Clears the unread count on a pool thread and stops the whisper tick before the screen
	 * closes.
	 */
	@Override
	public void finish() {
		if (targetId != null && targetId != 0) {
			ThreadPoolHelper.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					ImService.getInstance().clearUnread(targetId, targetType);
				}
			});
		}
		stopTimer();
		super.finish();
	}

	public static final int CODE_FORWARD = 5;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LiveServiceManager.roomEntryBlocked = false;
		LiveServiceManager.startPolling();
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				if (data != null) {
					try {
						String picPath = ActivityUtils.getPath(data.getData(), this);
						Bitmap bm;
						float minWidth, minHeight;
						boolean isVertical;
						String fileName = BitmapUtils.getFileName(picPath);
						if (TextUtils.isEmpty(fileName)) {
							fileName = System.currentTimeMillis() + "";
						}
						bm = BitmapLoader.decodeFile(new File(picPath));
						// Orientation comes from the bitmap's shape: 1920 wide by 1080 high is not
						// vertical, while a square counts as vertical. minWidth and minHeight are
						// simply the bitmap's size in both branches.
						if (bm.getHeight() < bm.getWidth()) {
							isVertical = false;
							minHeight = bm.getHeight();
							minWidth = bm.getWidth();
						} else {
							isVertical = true;
							minHeight = bm.getHeight();
							minWidth = bm.getWidth();
						}
						// The image is saved as a .jpg in the chat image folder and the same file
						// is then rewritten by BitmapSaver.compressToFile with 60 before sending.
						BitmapUtils.saveBitmap(context, bm, MsgUtils.getImageDir(this), fileName + ".jpg");
						File filePath = new File(MsgUtils.getImageDir(this), fileName + ".jpg");

						BitmapSaver.compressToFile(bm, filePath,60);
						cameraImageUri = null;
						sendImage(filePath.getAbsolutePath(), filePath.getAbsolutePath(), isVertical, minWidth, minHeight);
					} catch (Exception e) {
						ToastUtil.show(this, "无法选择此图片", Toast.LENGTH_SHORT);
					}
				}
				break;
			case 2:
				if (cameraImageUri != null) {
					String picPath = ActivityUtils.getPath(cameraImageUri, this);
					float minWidth, minHeight;
					boolean isVertical;
					Bitmap bm = BitmapLoader.decodeFile(new File(picPath));
					// The camera photo is rotated by the degree BitmapUtils.readPictureDegree
					// reports before its size is measured.
					int degree = BitmapUtils.readPictureDegree(picPath);
					bm = BitmapUtils.rotateBitmap(degree, bm);
					String fileName = BitmapUtils.getFileName(picPath);

					if (bm.getHeight() < bm.getWidth()) {
						isVertical = false;
						minHeight = bm.getHeight();
						minWidth = bm.getWidth();
					} else {
						isVertical = true;
						minHeight = bm.getHeight();
						minWidth = bm.getWidth();
					}
					String filePath = MsgUtils.saveImage(this, fileName, bm);
					sendImage(filePath, filePath, isVertical, minWidth, minHeight);
				} else {
					ToastUtil.show(this, getResources().getString(R.string.self_get_image_error), Toast.LENGTH_SHORT);
				}
				break;
			case REQUEST_CODE_VIDEO_RECORD:
				try {
					String ossVideoUrl = data.getStringExtra("alioss_video_path");
					String ossPhotoUrl = data.getStringExtra("alioss_photo_path");
					String localVideoUrl = data.getStringExtra("local_video_path");
					String localPhotoUrl = data.getStringExtra("local_photo_path");
					String time = data.getStringExtra("video_sum_time");
					// A video is sent only when the uploaded video and photo paths and the
					// duration are all present; the row uses type 36 with the uploaded photo as
					// its URL.
					if(!TextUtils.isEmpty(ossVideoUrl) && !TextUtils.isEmpty(ossPhotoUrl) && !TextUtils.isEmpty(time)) {
						ChatMsgEntity entity = getEntity();
						entity.setText(buildVideoJson(localVideoUrl, ossVideoUrl, localPhotoUrl, ossPhotoUrl, time));
						entity.setType(36);
						entity.setUrl(ossPhotoUrl);
						isDetailOpen = 2;
						messageRender.sendVideo(entity);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		} else if (resultCode == 512) {
			// Runs on a new thread. Each path is decoded, saved and built into a row; the store's
			// sending record supplies its uuid before what 1 adds the row on the main thread. An
			// image that fails shows a toast and is skipped, and what 2 then passes the whole list
			// on.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						List<ImageUrlInfo> mList;
						float minWidth, minHeight;
						boolean isVertical;
						List<String> stringArrayListExtra = new ArrayList<String>();
						stringArrayListExtra = data.getStringArrayListExtra("imgseldata");
						mList = new ArrayList<ImageUrlInfo>();
						for (int i = 0; i < stringArrayListExtra.size(); i++) {
							try {
								String picPath = stringArrayListExtra.get(i);
								String fileName = BitmapUtils.getFileName(picPath);
								if (TextUtils.isEmpty(fileName)) {
									fileName = System.currentTimeMillis() + "";
								}
								BitmapUtils.checkImage(picPath);
								Bitmap bm =BitmapLoader.decodeFile(new File(picPath));
								if (bm.getHeight() < bm.getWidth()) {
									isVertical = false;
									minHeight = bm.getHeight();
									minWidth = bm.getWidth();
								} else {
									isVertical = true;
									minHeight = bm.getHeight();
									minWidth = bm.getWidth();
								}
								String filePath = MsgUtils.saveImage(context, fileName, bm);
								ImageUrlInfo imageUrlInfo = new ImageUrlInfo();
								imageUrlInfo.setPic_file_path(filePath);
								imageUrlInfo.setVertical(isVertical);
								imageUrlInfo.setMinHeight(minHeight);
								imageUrlInfo.setMinWidth(minWidth);
								ChatMsgEntity chatmsgentity = getEntity();
								chatmsgentity.setText(buildImageJson(imageUrlInfo.getPic_file_path(), imageUrlInfo.getPic_file_path(), imageUrlInfo.isVertical(),imageUrlInfo.getMinWidth(), imageUrlInfo.getMinHeight()));
								if (whisperMode) {
									chatmsgentity.setType(1510);
								} else {
									chatmsgentity.setType(15);
								}
								chatmsgentity.setUrl(imageUrlInfo.getPic_file_path());
								chatmsgentity.setMinHeight(imageUrlInfo.getMinHeight());
								chatmsgentity.setMinWidth(imageUrlInfo.getMinWidth());
								isDetailOpen = 2;
								chatmsgentity.setSendId(userId);
								String s = ImService.getInstance().saveSendingMessage(targetType, targetId, chatmsgentity.getType(), chatmsgentity.getText(), chatmsgentity.getRetry());
								imageUrlInfo.setChatMsgEntity(chatmsgentity);
								if (s != null) {
									chatmsgentity.UUId = s;
								}
								imageUrlInfo.setChatMsgEntity(chatmsgentity);
								mList.add(imageUrlInfo);
								Message msg = new Message();
								msg.what = 1;
								msg.obj = imageUrlInfo;
								activityHandler.sendMessage(msg);
							} catch (Exception e) {
								e.printStackTrace();
								ToastUtil.show(AnXunIMChatActivity.this, "无法选择此图片", Toast.LENGTH_SHORT);
							}
						}
						Message msg = new Message();
						msg.what = 2;
						msg.obj = mList;
						activityHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	/**
	 * Builds one image row, picks the whisper or normal type, sets isDetailOpen so the next resume
	 * keeps the list, and hands it to the sender with the local path and size.
	 */
	private void sendImage(String picPath, String localPath, boolean isVertical, float minWidth, float minHeigh) {
		ChatMsgEntity chatmsgentity = getEntity();
		chatmsgentity.setText(buildImageJson(picPath, localPath, isVertical, minWidth, minHeigh));
		if (whisperMode) {
			chatmsgentity.setType(1510);
		} else {
			chatmsgentity.setType(15);
		}
		chatmsgentity.setUrl(picPath);
		chatmsgentity.setMinHeight(minHeigh);
		chatmsgentity.setMinWidth(minWidth);
		isDetailOpen = 2;
		messageRender.sendImage(chatmsgentity, localPath, isVertical, minWidth, minHeigh);
	}

	/**
	 * New outgoing row for this chat with the sender ids, chat type and the current user's avatar;
	 * it expects a signed-in user.
	 */
	public ChatMsgEntity getEntity() {
		ChatMsgEntity chatmsgentity = new ChatMsgEntity();
		chatmsgentity.userId = userId;
		chatmsgentity.chatId = targetId;
		chatmsgentity.setSendId(userId);
		chatmsgentity.setChatType(targetType);
		chatmsgentity.setIconUrl(UserManager.getInstance().getUser().image());
		return chatmsgentity;
	}

	/**
	 * Image payload: for a 1080 by 1920 picture it holds both paths, "isVertical":true,
	 * "image-height":1920.0 and "image-width":1080.0.
	 */
	private static String buildImageJson(String url, String localPath, boolean isVertical, float minWidth, float minHeight) {
		JSONObject j = new JSONObject();
		try {
			j.put("url", url);
			j.put("localPath", localPath);
			j.put("isVertical", isVertical);
			j.put("image-height", minHeight);
			j.put("image-width", minWidth);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return j.toString();
	}

	private static String buildVideoJson(String localVideoUrl, String ossVideoUrl, String localPhotoUrl, String ossPhotoUrl, String time) {
		JSONObject j = new JSONObject();
		try {
			j.put("localVideoUrl", localVideoUrl);
			j.put("ossVideoUrl", ossVideoUrl);
			j.put("localPhotoUrl", localPhotoUrl);
			j.put("ossPhotoUrl", ossPhotoUrl);
			j.put("time", time);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return j.toString();
	}

	/**
	 * Reads a broadcast message field by field through JsonHelper; if that throws, Gson parses the
	 * whole text, and if that also fails null is returned and the receiver ignores the broadcast.
	 */
	private MessageHistory parseMessage(String json) {
		MessageHistory history;
		try {
			history = new MessageHistory();
			JSONObject messageJson = new JSONObject(json);
			history.setAction(JsonHelper.getString(messageJson, "action"));
			history.setId(JsonHelper.getLong(messageJson, "id"));
			history.setMyid(JsonHelper.getLong(messageJson, "myid"));
			history.setChat_id(JsonHelper.getLong(messageJson, "chat_id"));
			history.setChat_type(JsonHelper.getInt(messageJson, "chat_type"));
			history.setContent(JsonHelper.getString(messageJson, "content"));
			history.setContent_type(JsonHelper.getInt(messageJson, "content_type"));
			history.setDate(JsonHelper.getLong(messageJson, "date"));
			history.setSession_order(JsonHelper.getLong(messageJson, "session_order"));
			history.setUuid(JsonHelper.getString(messageJson, "uuid"));
			history.setStatus(JsonHelper.getInt(messageJson, "status"));
			history.setSender(JsonHelper.getLong(messageJson, "sender"));
			history.setBy1(JsonHelper.getString(messageJson, "by1"));
			history.setBy2(JsonHelper.getString(messageJson, "by2"));
			history.setBy3(JsonHelper.getString(messageJson, "by3"));
			history.setBy4(JsonHelper.getString(messageJson, "by4"));
			history.setContentforat(JsonHelper.getString(messageJson, "contentforat"));
			history.setFileMsgId(JsonHelper.getLong(messageJson, "fileMsgId"));
			history.setPushFrom(JsonHelper.getString(messageJson, "pushFrom"));
		} catch (Exception e) {
			// 手动解析失败时交给 Gson 解析
			try {
				history = new Gson().fromJson(json, new TypeToken<MessageHistory>() {
				}.getType());
			} catch (Exception e1) {
				history = null;
			}
		}
		return history;
	}

	/**
	 * Shows the offline banner when there is no active network or it is not available, and hides
	 * it otherwise.
	 */
	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
				if (networkStateLayout != null) {
					if (activeNetworkInfo == null || !activeNetworkInfo.isAvailable()) {
						networkStateLayout.setVisibility(View.VISIBLE);
					} else {
						networkStateLayout.setVisibility(View.GONE);
					}
				}
			}
		}
	};

	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == SCROLL_STATE_IDLE) {
				View topView = listView.getChildAt(listView.getFirstVisiblePosition());
				if (topView != null) {
					topView.getTop();
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}

	};

	/**
	 * Main-thread end of the refresh path: what 242 carries rows newer than lastSessionOrder,
	 * which are converted forwards, appended, shown, and then move lastSessionOrder to the new
	 * last row.
	 */
	Handler loadHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 242) {
				List<ChatMsgEntity> list = convertHistory((List<MessageHistory>) msg.obj, true);
				messageList.addAll(list);
				chatAdapter.notifyDataSetChanged();
				updateSessionOrder();
			}
		}
	};

	/**
	 * Main-thread handler for push broadcasts, routed by the action inside the message JSON for
	 * message broadcasts, or by the intent action for tips.
	 */
	BroadcastReceiver imReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent serviceintent) {
			String json = serviceintent.getStringExtra("data");
			String action = serviceintent.getAction();
			if (TuitaBroadcastActions.ACTION_MESSAGE.equals(action)) {
				if (json != null) {
					MessageHistory message = parseMessage(json);

					if (message != null) {
						if (TuitaBroadcastActions.ACTION_SEND_FAILED.equals(message.getAction())) {
							Message msg = new Message();
							msg.obj = message;
							msg.what = 3;
							// A failure for a row stored more than 3 s ago is marked now; for a
							// newer row, or one not found, the mark is delayed 3 s. A row stored 1
							// s ago is therefore marked failed 3 s after the broadcast.
							MessageHistory mHistory = MessageHistoryDao.getInstance(AnXunIMChatActivity.this).findByUuid(message.getUuid(), userId);
							if (mHistory != null && (System.currentTimeMillis() - mHistory.getDate()) > 3000) {
								uiHandler.sendMessage(msg);
							} else {
								uiHandler.sendMessageDelayed(msg, 3000);
							}
						} else if (TuitaBroadcastActions.ACTION_REFRESH.equals(message.getAction())) {
							ThreadPoolHelper.getInstance().submit(new Runnable() {

								@Override
								public void run() {
									// Fetches rows after lastSessionOrder on a pool thread and
									// hands them to loadHandler. The rows are then converted, and
									// the list and adapter changed, only on the main thread.
									List<MessageHistory> historyList = imService.queryHistory(targetId, lastSessionOrder, targetType, 2);
									Message message = Message.obtain(loadHandler);
									message.what = 242;
									message.obj = historyList;
									loadHandler.sendMessage(message);
								}
							});
						} else if (TuitaBroadcastActions.ACTION_SEND_SUCCESS.equals(message.getAction())) {
							if (message != null) {
								// remove() takes the row out of the pending map so a repeated
								// success finds nothing to update.
								ChatMsgEntity pending = pendingMessages.remove(message.getUuid());
								if (pending != null) {
									if (pending.getDate() == 0) {
										pending.setDate(System.currentTimeMillis());
									}
									// Time label for the sent row uses the earliestDate anchor
									// with the same ten-minute rule.
									if (Math.abs(pending.getDate() - earliestDate) > 600000L) {
										pending.setShowTime(true);
										earliestDate = pending.getDate();
									}

									pending.setSuccess();
									pending.setSessionOrd(message.getSession_order());
									lastSessionOrder = message.getSession_order();
								}

								if (pending != null) {
									// updateWhisper acts only on whisper rows; type 1510 gets a 30
									// s countdown and other whisper rows get 10 s.
									if (pending.getType() == 1510) {
										updateWhisper(pending, 30L);
									} else {
										updateWhisper(pending, 10L);
									}
								}

								chatAdapter.notifyDataSetChanged();

								if (targetId != null && targetId != 0) {
									ThreadPoolHelper.getInstance().execute(new Runnable() {
										@Override
										public void run() {
											ImService.getInstance().clearUnread(targetId, targetType);
										}
									});

								}
							}
						} else if (TuitaBroadcastActions.ACTION_LOCAL_MESSAGE.equals(message.getAction())) {
							// Local messages are matched on chat id only and appended as they
							// come.
							if (targetId == message.getChat_id()) {
								messageList.add(new ChatMsgEntity(message));
								chatAdapter.notifyDataSetChanged();
							}
						} else if (TuitaBroadcastActions.ACTION_NEW_MESSAGE.equals(message.getAction())) {
							long chat_id = message.getChat_id();
							// Only contact and group messages with a non-zero chat id and content
							// type other than 1001 are counted. One for another chat raises the
							// stored bubblenum badge; one for this chat, unless content type 27 or
							// 35, raises unreadCount and may vibrate.
							if ((message.getChat_type() == 1 || message.getChat_type() == 0) && message.getContent_type() != 1001 && message.getChat_id() != 0) {
								if (chat_id != targetId) {
									bubbleIcon.setVisibility(View.VISIBLE);
									SharedPreferences.Editor editor = bubblePrefs.edit();
									editor.putInt("bubblenum", bubblePrefs.getInt("bubblenum", 0) + 1);
									editor.commit();
								} else if (message.getContent_type() != 27 && message.getContent_type() != 35) {
									unreadCount++;
									if (PreferenceUtil.getInstance().getBoolean("pushSwitch", true)) {
										// Vibrates only with the push switch on and either the
										// vibrate setting on while notifications are off for this
										// chat, or by1 equal to "1"; each vibration lasts 800 ms
										// and is spaced by VIBRATE_INTERVAL.
										if ((PreferenceUtil.getInstance().getBoolean("tuita_push_vibrate", true) && newsNotifyOff) || (message.getBy1() != null && message.getBy1().equals("1"))) {
											vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
											long nowTime = System.currentTimeMillis();
											boolean canVibrate = nowTime - lastVibrateTime >= TuitaBroadcastActions.VIBRATE_INTERVAL;
											if (canVibrate) {
												vibrator.vibrate(800);
												lastVibrateTime = nowTime;
											}
										}
									}
								}
							}

							// A message is shown only when both chat id and chat type match this
							// screen.
							if (targetId != null && targetId.equals(message.getChat_id()) && targetType == message.getChat_type()) {
								ChatMsgEntity msg = new ChatMsgEntity(message);
								if (targetType == 0) {
									if (msg.isComMsg()) {
										msg.setIconUrl(avatarUrl);
									} else {
										msg.setIconUrl(UserManager.getInstance().getUser().image());
									}

								} else if (targetType == 1) {
									// Group messages clear the at-flag for this user and take the
									// sender image from the GroupMember JSON in by2.
									ImService.getInstance().updateAtFlag(message.getChat_id(), userId, "0");
									if (!TextUtils.isEmpty(message.getBy2())) {
										msg.setIconUrl(((GroupMember) new Gson().fromJson(message.getBy2(), new TypeToken<GroupMember>() {
										}.getType())).getUserImage());
									}
								} else if (targetType == 4) {
									attachServiceMessage(message, msg);
									msg.setIconUrl(avatarUrl);
								}

								if (msg.getDate() == 0) {
									msg.setDate(System.currentTimeMillis());
								}
								// Incoming rows share the latestDate anchor: a message more than
								// ten minutes after it shows its time and moves the anchor.
								if (Math.abs(msg.getDate() - latestDate) > 600000L) {
									msg.setShowTime(true);
									latestDate = msg.getDate();
								}

								messageList.add(msg);
								if (locationLayout != null) {
									locationLayout.setVisibility(View.GONE);
								}

								chatAdapter.notifyDataSetChanged();

								// A row with no text shows an operation-failed toast; in a group,
								// the exact removed-from-group text shows a notice and returns to
								// the message list.
								if (msg.getText() == null) {
									Toast.makeText(AnXunIMChatActivity.this, getString(R.string.im_operat_fail), Toast.LENGTH_LONG).show();
								} else if (targetType == 1 && msg.getText().equals("您已经不在群组了.")) {
									Toast.makeText(AnXunIMChatActivity.this, "抱歉,您被请出该群", Toast.LENGTH_LONG).show();
									ImNavigator.backToMessageList((Activity) AnXunIMChatActivity.this);
								}
							}

						}
					}
				}
			} else if (TuitaBroadcastActions.ACTION_TIP.equals(action)) {
				try {
					// A tip replaces every row with the given uuid by a type 27 row holding the
					// tip text in MsgContent JSON.
					JSONObject jsonobject = new JSONObject(json);
					String uuid = JsonHelper.getString(jsonobject, "uuid");
					String tip = JsonHelper.getString(jsonobject, "tip");

					if (messageList != null) {
						for (ChatMsgEntity e : messageList) {
							if (e.UUId.equals(uuid)) {
								MsgContent c = new MsgContent();
								c.setText(tip);
								c.setJumpType("");
								e.setText(JsonHelper.getGson().toJson(c));
								e.setType(27);
								e.setTempText("tip");
								chatAdapter.notifyDataSetChanged();
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (AnXunLivePresenter.CHANGE_TO_LOCAL_ACTION.equals(action)) {
			}
		}
	};
	/**
	 * The audio panel is the one showing at start.
	 */
	private boolean audioShown = true;

	/**
	 * Starts a countdown only for sent whisper rows: it sets the length in seconds, stamps the
	 * current time, stores that time, counts the row and starts the tick if none is scheduled.
	 */
	public void updateWhisper(ChatMsgEntity e, long time) {
		if (e != null) {
			if (e.isSendWhisperType()) {
				e.setTimerLength(time);
				long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
				e.setWhisperTimestamp(currentTimeMillis);
				if (imService != null) {
					imService.updateWhisperTime(e.getRetry(), e.getType(), targetId, currentTimeMillis);
				}
				whisperTimerCount++;
				if (!timerRunning) {
					startTimer();
				}
			}
		}
	}

	/**
	 * Uses get, not remove, so the row stays pending and a later success broadcast can still turn
	 * it into a sent row.
	 */
	public void markSendFailed(MessageHistory e) {
		if (e != null) {
			ChatMsgEntity pending = pendingMessages.get(e.getUuid());
			if (pending != null) {
				if (pending.getDate() == 0) {
					pending.setDate(System.currentTimeMillis());
				}
				pending.setFailed();
				chatAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * A new intent rebuilds the whole screen for the new target through init.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		init(intent);

	}

	/**
	 * Unregisters this chat as current and stops any voice playback.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		PushService.setCurrentChat(MainApplication.getInstance(), 0L);
		VoiceManager.getInstance().stopPlay();
	}

	@Override
	protected void onStop() {
		super.onStop();
		isFillListData = true;
		allHistoryLoaded = false;
		if (voiceRecorder != null) {
			voiceRecorder.stop();
		}
		if (isFinishing()) {
			TuitaSession.chattingId = "";
		}
	}

	@Override
	public void msgNotifyChange(boolean isOpen) {
		newsNotifyOff = !isOpen;

	}

	/** 记录最后一条消息的会话序号 */
	protected final void updateSessionOrder() {
		// Run after refresh rows are appended, so the next refresh query starts after the newest
		// shown row.
		if (messageList.size() > 0) {
			ChatMsgEntity item = messageList.get(messageList.size() - 1);
			lastSessionOrder = item.getSessionOrd();
		}
	}

	/**
	 * Status 0 appends the row and registers it as pending; status 3 resets it to 0 and registers
	 * it again without appending; status 1 appends it. Appending also hides the unread banner. The
	 * method is synchronized, and the adapter is notified in every case.
	 */
	@Override
	public synchronized void refresh(final ChatMsgEntity msgEntity) {
		Log.d("1111111","IM refresh status:"+msgEntity.status);
		if (msgEntity.status == 0) {
			messageList.add(msgEntity);
			if (locationLayout != null) {
				locationLayout.setVisibility(View.GONE);
			}
			pendingMessages.put(msgEntity.UUId, msgEntity);

		} else if (msgEntity.status == 3) {
			msgEntity.status = 0;
			pendingMessages.put(msgEntity.UUId, msgEntity);

		} else if (msgEntity.status == 1) {
			messageList.add(msgEntity);
			if (locationLayout != null) {
				locationLayout.setVisibility(View.GONE);
			}
		}
		chatAdapter.notifyDataSetChanged();
	}

	/**
	 * Shows or hides the change-to-local button as the live view asks.
	 */
	@Override
	public void showChangeToLocalButton(boolean flag) {
		changeToLocalButton.setVisibility(flag ? View.VISIBLE : View.GONE);
	}
}
