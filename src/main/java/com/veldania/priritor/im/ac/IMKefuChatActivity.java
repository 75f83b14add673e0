/*
 * Runs one chat screen for a contact, group or service conversation chosen by the TARGET_ID and
 * TARGET_TYPE extras, and sends text, at-mentions, whisper messages, images, video, coin requests,
 * cards and red packets through a MessageManager. initViews, called from onCreate and onNewIntent,
 * reads the intent with readIntentExtras, binds the views and builds the adapter over the shared
 * chatEntities list. onResume then reloads history from ImService (or a window around a search
 * hit) and registers three receivers, which onPause unregisters. SDK broadcasts are parsed into
 * MessageHistory objects and, by their action, append new messages, resolve pending sends through
 * the uuid-keyed sendingEntities map, or turn a message into a tip. Whisper messages get a
 * countdown that timerRunnable decrements once a second until the entry is removed and deleted
 * from storage, and drafts with their mention lists are saved through ImService on the back paths.
 */
package com.veldania.priritor.im.ac;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tuita.sdk.PushService;
import com.tuita.sdk.TuitaBroadcastActions;
import com.tuita.sdk.TuitaSession;
import com.tuita.sdk.im.db.module.AtFriend;
import com.tuita.sdk.im.db.module.Contact;
import com.tuita.sdk.im.db.module.Group;
import com.tuita.sdk.im.db.module.GroupExtendInfo;
import com.tuita.sdk.im.db.module.GroupMembers;
import com.tuita.sdk.im.db.module.ImToCricle;
import com.tuita.sdk.im.db.module.MessageHistory;
import com.tuita.sdk.im.db.module.MessageRecent;
import com.tuita.sdk.im.db.module.ServiceMessage;
import com.tuita.sdk.im.db.module.ServiceMessageChild;
import com.tuita.sdk.im.db.module.ServiceMessageRecent;
import com.tuita.sdk.im.db.module.UserBean;
import com.veldania.priritor.MainApplication;
import com.veldania.priritor.R;
import com.veldania.priritor.activity.MainActivity;
import com.veldania.priritor.circle.activity.CircleSelImgGroupActivity;
import com.veldania.priritor.common.utils.JsonHelper;
import com.veldania.priritor.im.download.ExpressionPackageLoader;
import com.veldania.priritor.im.module.ExpressionBean;
import com.veldania.priritor.im.module.ExpressionPackage;
import com.veldania.priritor.im.module.GifBean;
import com.veldania.priritor.im.module.GroupMember;
import com.veldania.priritor.im.module.MsgContent;
import com.veldania.priritor.im.module.PackageBean;
import com.veldania.priritor.im.module.SendGifBean;
import com.veldania.priritor.im.render.MessageManager;
import com.veldania.priritor.im.render.MsgUtils;
import com.veldania.priritor.im.search.SearchIndexer;
import com.veldania.priritor.im.services.ImService;
import com.veldania.priritor.im.util.ChatStateListener;
import com.veldania.priritor.im.util.ContactDetailLauncher;
import com.veldania.priritor.im.util.ContactNameHelper;
import com.veldania.priritor.im.util.ImNavigator;
import com.veldania.priritor.im.util.ImageSizeUtils;
import com.veldania.priritor.im.view.IMFeaturesGridView;
import com.veldania.priritor.im.view.RightSwipeView;
import com.veldania.priritor.module.ChatMsgEntity;
import com.veldania.priritor.module.MapAppInfo;
import com.veldania.priritor.module.User;
import com.veldania.priritor.module.listmodule.BaseInvoke;
import com.veldania.priritor.net.UrlConfig;
import com.veldania.priritor.ui.ToastUtil;
import com.veldania.priritor.ui.pulltorefresh.PullToRefreshBase;
import com.veldania.priritor.ui.pulltorefresh.PullToRefreshListView;
import com.veldania.priritor.uikit.ActionSheetDialog;
import com.veldania.priritor.utils.ActionUtils;
import com.veldania.priritor.utils.ActivityUtils;
import com.veldania.priritor.utils.AppNavigator;
import com.veldania.priritor.utils.BitmapUtils;
import com.veldania.priritor.utils.ChatMoreMenu;
import com.veldania.priritor.utils.DialogUtil;
import com.veldania.priritor.utils.PreferenceUtil;
import com.veldania.priritor.utils.StringUtils;
import com.veldania.priritor.utils.ThreadPoolHelper;
import com.veldania.priritor.utils.UserManager;
import com.veldania.priritor.videorecord.CameraActivity;
import com.veldania.priritor.videorecord.OssUploader;
import com.veldania.priritor.view.ExpressionView;
import com.veldania.priritor.view.SelectPopupWindow;
import com.veldania.priritor.ydypt.utils.ThemeUtils;
import com.priritor.image.helper.BitmapLoader;
import com.priritor.image.helper.BitmapSaver;
import com.priritor.platform.live.LiveServiceManager;
import com.priritor.platform.utils.LoginNavigator;
import com.priritor.special.activity.SendRedPacketActivity;

import config.AppConfig;

import chatdb.AtCharChecker;
import chatdb.MessageHistoryDao;

import chatlist.ChatListAdapter;

import dialog.CircleSelectDialog;
import dialog.DialogFactory;

import emoji.Emoji;
import emoji.EmojiHelper;

import gif.GifItemListener;

import app.business.nav.GroupNavHandler;

import camerautil.ImageFileSaver;

import logging.LogUtils;


import voice.VoiceButtonHelper;
import voice.VoiceManager;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class IMKefuChatActivity extends IMBaseActivity implements TextWatcher, View.OnClickListener, MessageManager.MessageManagerListener,
        ChatStateListener, IMFeaturesGridView.FeatureClickListener, OssUploader.UploadCallback, ExpressionView.EmojiItemListener, GifItemListener

{
	public static final String ACTION_ASK_COIN = "ACTION_ASK_COIN";
	public static final String ACTION_ASK_SHARE = "ACTION_ASK_SHARE";
	public static final String ACTION_FORWARD = "ACTION_FORWARD";
	public static final String ACTION_SAY_HELLO = "ACTION_SAY_HELLO";
	public static final String ACTION_SEND_GROUPCARD = "ACTION_SEND_GROUPCARD";
	public static final String ACTION_SEND_VCARD = "ACTION_SEND_VCARD";
	public static final String ACTION_SHARE_IMFRIEND = "ACTION_SHARE_IMFRIEND";
	public static final String ASK_INTEREST = "com.veldania.im.ask.interest";
	public static final int CODE_FORWARD = 5;
	public static final String KEY_ACTION = "KEY_ACTION";
	public static final String KEY_CONTACT = "KEY_CONTACT";
	public static final String KEY_FRIEND_ID = "FREND_ID";
	public static final String KEY_FRIEND_NAME = "KEY_FRIEND_NAME";
	public static final String KEY_GET_CARD_ID = "KEY_GET_CARD_ID";
	public static final String KEY_GET_GROUPCARD_ID = "KEY_GET_GROUPCARD_ID";
	public static final String MSG_UUID = "MSG_UUID";
	public static final int REQUEST_CODE_VIDEO_RECORD = 20001;
	public static final int WHISPERTYPEDELETE = 7;
	/**
	 * Id of the open conversation; 0 means no TARGET_ID extra was given, and every path that posts
	 * clearUnread or the service-state runnable skips the work for 0.
	 */
	public Long mTargetId = 0L;
	/**
	 * Static, so shared by every instance: onResume reloads history from storage only while this
	 * is true (or refreshOnResume is set), onStop puts it back to true, and sending a contact card
	 * from a picker result sets it false so the following resume keeps the current list.
	 */
	public static boolean isFillListData = true;
	/**
	 * Static state that onResume reads: values 2 and 3 stop the full history reload; initViews
	 * resets it to 0, and sending an image or video, or returning from request 7, sets it to 2 so
	 * the list survives the return from the next screen.
	 */
	public static int isDetailOpen = 0;
	/**
	 * Both permissions must be granted before the video source dialog is shown from the id-8
	 * click.
	 */
	public static String[] PERMISSION_LIVE = { Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA };

	private ImageButton secretImageButton;
	private String serviceAvatar;
	private String chatName;
	private String memberCountText;
	MessageManager messageManager;
	private EditText inputEdit;
	PullToRefreshListView pullListView;
	ListView listView;
	private ImageButton switchButton;
	private Button voiceButton;
	private View keyLayout;
	private IMFeaturesGridView featuresGrid;
	ExpressionView expressionView;
	private View disableMask;
	private TextView titleText;
	private LinearLayout bottomLayout, editBottomLayout, editTranspondLayout, editDeleteLayout, editCancelLayout;
	private ImageView moreButton;
	private RelativeLayout networkStateLayout;
	private RelativeLayout audioStateLayout;
	private TextView tipsText;
	private ImageView audioIcon;
	private ImageView contactCountBadge;
	private Vibrator vibrator;
	/**
	 * Messages held back for the unread banner; tapping the banner swaps them into chatEntities,
	 * and loadOlderMessages drops them when the banner is still showing.
	 */
	List<ChatMsgEntity> pendingLocationMsgs;
	private MessageRecent recentMessage;
	/**
	 * Unread count for this chat: seeded from the recent entry, raised for each counted incoming
	 * message, shown and zeroed by mainHandler case 2, and subtracted from the stored total in
	 * updateBubbleBadge.
	 */
	int bubbleCount;
	/**
	 * Draft text and its mention JSON from the recent entry; draftText is shown in the input by
	 * initViews, and draftAtJson is merged into the mention list once and then cleared.
	 */
	private String draftText;
	private String draftAtJson;
	private String atJsonToSend;
	private boolean headLongClickActive;
	private Group groupCard;
	private boolean sendVCardAction;
	private boolean sendGroupCardAction;
	/**
	 * Text length captured in beforeTextChanged, so afterTextChanged only opens the mention list
	 * when the text grew, not when a character was deleted.
	 */
	private int lastTextLength;
	private AtFriend atFriendToSend;
	private RecyclerView shangmaiRecycler;
	private GroupNavHandler shangmaiHelper;
	private VoiceButtonHelper voiceHelper;
	private boolean tigerGame;
	private String keyAction;
	/**
	 * Number of whisper messages still counting down; timerRunnable keeps rescheduling itself only
	 * while this is above 0, and stopTimer resets it to 0.
	 */
	private int whisperTimerCount;
	private boolean timerRunning;
	private Button addButton, sendButton;
	private TextView locationText;
	private LinearLayout locationLayout;
	ChatListAdapter chatAdapter;
	private String inputText;
	/**
	 * Set once a history query returns fewer than 8 messages; onStop clears it.
	 */
	boolean historyEnd;
	/**
	 * Date of the newest message that got a time label, for messages appended at the bottom; a gap
	 * of more than 600000 ms (10 minutes) from it shows a new label and moves this value.
	 */
	private long lastTimeNews;
	/**
	 * Same role as lastTimeNews but for history pages and for messages from the other side;
	 * toChatEntities and the new-message broadcast both move it.
	 */
	private long lastTimeHistory;
	private int shareCount;
	private ConnectivityManager connectivityManager;
	private NetworkInfo activeNetwork;
	private Handler timerHandler;
	/**
	 * Set from a result extra when history was cleared elsewhere; it forces onResume to reload
	 * even when isFillListData or isDetailOpen would skip it.
	 */
	private boolean refreshOnResume;
	private Handler pictureHandler;
	/**
	 * Chat id taken from the first history row after a reload; loadOlderMessages recomputes its
	 * paging cursor from the first entity instead.
	 */
	private long oldestChatId;
	private SharedPreferences bubblePrefs;
	private boolean replyEnabled;
	private OssUploader videoUploader;
	/**
	 * Video upload state: the local file, the formatted duration, the thumbnail path, the two
	 * uploaded URLs and the base object name, filled across onActivityResult and uploadSuccess
	 * before sendVideo runs.
	 */
	private String localVideoPath;
	private String videoDuration;
	private String localThumbPath;
	private String ossVideoUrl;
	private String ossPhotoUrl;
	private String objectName;
	private int bubbleUnread;
	private TextView goCircleText;
	/**
	 * Time of the last vibration, used to space vibrations by at least
	 * TuitaBroadcastActions.VIBRATE_INTERVAL.
	 */
	private long lastVibrateTime;
	private String openInvite, openCheck, entryCondition, orgAlias, aliasName, role;
	private Uri cameraImageUri;
	private Dialog askCoinDialog;
	private EditText askCoinEdit;
	private View askCoinOk;
	private Dialog sendCoinDialog;
	private EditText sendCoinEdit;
	private View sendCoinOk;
	private TextView myCoinText;
	private String sendCoinInput;
	private int myCoinCount;
	List<MessageHistory> historyList;
	protected boolean keyboardShown;
	/**
	 * Whether an incoming message in this chat may vibrate; false when the group or service has
	 * notifications muted, and flipped by msgNotifyChange.
	 */
	private boolean vibrateOnMessage;
	private Contact contact;
	private Group group;
	ServiceMessageRecent serviceRecent;
	boolean fromSearch;
	private int searchMsgId;
	/**
	 * Kind of conversation: 0 loads a contact, 1 a group, 4 and 6 a service entry; most branches
	 * in this class switch on it.
	 */
	int targetType;
	ImageButton emojiButton;
	private boolean fromBusinessPage = false;
	/**
	 * The list the adapter shows, oldest first; every add, remove or swap must be followed by
	 * notifyDataSetChanged on the main thread.
	 */
	private List<ChatMsgEntity> chatEntities = new ArrayList<ChatMsgEntity>();
	private Long myUserId = 0L;
	/**
	 * Outgoing messages waiting for a result, keyed by uuid; success broadcasts remove the entry,
	 * failure marks it without removing it.
	 */
	private HashMap<String, ChatMsgEntity> sendingEntities = new HashMap<String, ChatMsgEntity>();
	ImService imService = ImService.getInstance();
	/**
	 * Session order of the newest message, taken from history, success broadcasts or
	 * updateLastSessionOrder.
	 */
	long lastSessionOrder = 0L;
	/**
	 * The intent this screen was built from, saved in onSaveInstanceState so the extras can be
	 * read again after a restore.
	 */
	private Intent savedIntent = new Intent();
	List<ServiceMessageChild> serviceChildren = new ArrayList<ServiceMessageChild>();
	List<String> serviceImageUrls = new ArrayList<String>();
	/**
	 * Set when the edit mode is entered for a group; deleteSelectedMessages then deletes through
	 * deleteGroupMessage instead of deleteMessage.
	 */
	private boolean groupEditing = false;
	/**
	 * Cleared by setEditMsg so a touch on the list does not close the keyboard until the next
	 * ACTION_UP.
	 */
	private boolean touchHidesKeyboard = true;
	/**
	 * Set when the restored draft is exactly "@", so the first text change does not reopen the
	 * member picker for that old "@".
	 */
	private boolean ignoreNextAt = false;
	/**
	 * Users picked for @-mentions in the current input; initViews gives it a new empty list, which
	 * setAtFriend appends to.
	 */
	private AtFriend selectedAtFriends = new AtFriend();
	private ArrayList<GroupMembers> selectedMembers = new ArrayList<GroupMembers>();
	/**
	 * Whisper mode changes the send type to 10 (1510 for images), hides the features grid and
	 * swaps button styles; item 6 enters it and the add button leaves it.
	 */
	boolean whisperMode = false;
	/**
	 * Delete flag returned by the whisper detail screen; 1 deletes the returned entity.
	 */
	private int deleteFlag = 0;

	/**
	 * Handler on the main thread that runs work posted from receivers, pools and the uploader: 1
	 * sends a picked image, 2 shows the unread banner, 3 marks a send as failed, 4 hides the
	 * banner, 5 installs expression packages, 13 sends the uploaded video.
	 */
	Handler mainHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 1:
				Bundle data = msg.getData();
				try
				{
					// The same saved file path is used for the message URL and the local path.
					sendImage(data.getString("pic_file_path"), data.getString("pic_file_path"), data.getBoolean("isVertical"), data.getFloat("minWidth"), data.getFloat("minHeight"));
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				break;
			case 2:
				// Shows the count in the banner and resets it, so a later case 2 shows only
				// messages counted since.
				locationText.setText(bubbleCount + "条未读消息");
				locationLayout.setVisibility(View.VISIBLE);
				bubbleCount = 0;
				break;
			case 3:
				// A delayed failure can arrive after the screen closes, so it is ignored once the
				// activity is finishing; onDestroy also removes pending what-3 messages.
				if (msg.obj instanceof MessageHistory && !isFinishing())
				{
					MessageHistory msgForFail = (MessageHistory) msg.obj;
					IMKefuChatActivity.this.markSendFailed(msgForFail);
				}
				break;
			case 4:
				locationLayout.setVisibility(View.GONE);
				break;
			case 5:
				// Packages come from initTab's pool thread and are handed to the view here because
				// views may only change on the main thread.
				List<ExpressionPackage> packageList = (List<ExpressionPackage>) msg.obj;
				expressionView.setPackages(packageList);
				break;
			case 13:
				// Posted by uploadSuccess once both the video and thumbnail URLs exist, so the
				// message is built on the main thread from the fields it filled.
				sendVideo(localVideoPath, ossVideoUrl, localThumbPath, ossPhotoUrl, videoDuration);
				break;
			default:
				break;
			}
		}
	};
	private int snsType = 0;

	ExpressionPackageLoader expressionLoader = new ExpressionPackageLoader(this);

	IntentFilter packageFilter = new IntentFilter();
	/**
	 * Reacts to expression package broadcasts: an added package is loaded by id and appended to
	 * the panel, while a delete rebuilds every tab from disk through initTab.
	 */
	private BroadcastReceiver packageReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			PackageBean packageBean = (PackageBean) intent.getSerializableExtra("packagebean");
			if ("com.veldania.priritor.zip.add".equals(action))
			{
				ExpressionPackage expressionPkg = expressionLoader.loadPackage(IMKefuChatActivity.this, packageBean.getPackageId());
				expressionView.addPackage(expressionPkg);
			}
			else if ("com.veldania.priritor.zip.delete".equals(action))
			{
				initTab();
			}
		}
	};

	/**
	 * Once-a-second tick for whisper countdowns: each sent whisper with a timestamp that is not
	 * yet deleted loses one second, and one that has reached 0 is removed from the list, deleted
	 * from storage and subtracted from whisperTimerCount.
	 */
	Runnable timerRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			if (whisperTimerCount > 0)
			{
				if (chatAdapter != null && chatEntities != null)
				{
					Iterator<ChatMsgEntity> it = chatEntities.iterator();
					boolean changeList = false;
					while (it.hasNext())
					{
						ChatMsgEntity entity = it.next();
						// Only whisper messages that were started by updateWhisper (timestamp
						// above 0) and are not already cancelled take part in the countdown.
						if (entity != null && entity.isSendWhisperType() && entity.getWhisperTimestamp() > 0 && !entity.isWhisperDelete())
						{
							changeList = true;
							if (entity.getTimerLength() > 0)
							{
								entity.setTimerLength(entity.getTimerLength() - 1);
							}
							else
							{
								// Removing through the iterator keeps the loop valid while the
								// list shrinks; a length already at 0 is removed on this tick, so
								// a 10-second whisper vanishes after about 11 ticks.
								it.remove();
								cancelWhisper(entity);
								whisperTimerCount--;
							}
						}
						if (changeList)
						{
							chatAdapter.notifyDataSetChanged();
						}
					}
				}
				else
				{
					stopTimer();
				}
				// Reschedules itself while any countdown remains; when whisperTimerCount falls to
				// 0 the next tick ends up in stopTimer.
				timerHandler.postDelayed(this, 1000);
			}
			else
			{
				stopTimer();
			}
		}
	};

	/**
	 * Shows the network warning bar whenever the active network is missing or unavailable and
	 * hides it again when a usable network returns.
	 */
	private BroadcastReceiver networkReceiverHolder = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION))
			{
				connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				activeNetwork = connectivityManager.getActiveNetworkInfo();
				if (activeNetwork != null && activeNetwork.isAvailable())
				{
					networkStateLayout.setVisibility(View.GONE);
				}
				else
				{
					networkStateLayout.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	private AbsListView.OnScrollListener scrollListenerHolder = new AbsListView.OnScrollListener()
	{
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
			{
				View cv = listView.getChildAt(listView.getFirstVisiblePosition());
				if (cv != null)
				{
					cv.getTop();
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
		{
		}
	};

	/**
	 * Touching the chat list closes the keyboard and the emoji panel, unless a long-press on an
	 * avatar is active.
	 */
	private View.OnTouchListener listTouchListenerHolder = new View.OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			if (!headLongClickActive)
			{
				// Both DOWN and MOVE close the keyboard so that starting a scroll also hides it.
				if (touchHidesKeyboard && (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE))
				{
					hideKeyboard();
					if (expressionView.isShown())
					{
						expressionView.setVisibility(View.GONE);
						emojiButton.setBackgroundResource(whisperMode ? R.drawable.btn_im_send_smile_selector : R.drawable.btn_msg_face_selector);
					}
				}
				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					// ACTION_UP re-arms the keyboard hiding that setEditMsg switched off, so only
					// the touch sequence after that call is exempt.
					touchHidesKeyboard = true;
				}
			}
			// Returns false so the list still receives the touch and can scroll and click.
			return false;
		}
	};

	private String[] readPermissions = { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
	private String[] cameraPermissions = { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE };
	/**
	 * Upload stage: 0 while the video uploads, 2 while its thumbnail uploads; uploadSuccess reads
	 * it to decide which URL it got.
	 */
	private int uploadStep = 0;
	/**
	 * One builder and formatter are reused for duration text, so the builder must be emptied
	 * before each format call.
	 */
	StringBuilder formatBuilder = new StringBuilder();
	Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());

	/**
	 * Main bridge from the push SDK: ACTION_MESSAGE carries a JSON message whose own action says
	 * whether a send failed or succeeded, unread must be cleared, a local or new message arrived;
	 * ACTION_TIP replaces a message by uuid with a tip.
	 */
	BroadcastReceiver sdkReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String stringExtras = intent.getStringExtra("data");
			String action = intent.getAction();
			if (TuitaBroadcastActions.ACTION_MESSAGE.equals(action))
			{
				if (stringExtras != null)
				{
					// parseMessageHistory returns null for JSON it cannot read, and such
					// broadcasts are dropped.
					MessageHistory original = parseMessageHistory(stringExtras);
					if (original != null)
					{
						if (TuitaBroadcastActions.ACTION_SEND_FAILED.equals(original.getAction()))
						{
							Message msg = new Message();
							msg.obj = original;
							msg.what = 3;

							MessageHistory msgHistory = MessageHistoryDao.getInstance(IMKefuChatActivity.this).findByUuid(original.getUuid(), myUserId);

							// A failure for a message stored more than 3000 ms ago is marked at
							// once; otherwise the mark is delayed 3000 ms, so a message sent 1
							// second ago still shows as sending for 3 more seconds.
							if (msgHistory != null && System.currentTimeMillis() - msgHistory.getDate() > 3000)
							{
								IMKefuChatActivity.this.mainHandler.sendMessage(msg);
							}
							else
							{
								IMKefuChatActivity.this.mainHandler.sendMessageDelayed(msg, 3000);
							}
						}
						else if (TuitaBroadcastActions.ACTION_REFRESH.equals(original.getAction()))
						{
							ThreadPoolHelper.getInstance().submit(new Runnable()
							{
								@Override
								public void run()
								{
									ImService.getInstance().clearUnread(mTargetId, targetType);
								}
							});
						}
						else if (TuitaBroadcastActions.ACTION_SEND_SUCCESS.equals(original.getAction()))
						{
							if (original != null)
							{
								// Removing by uuid resolves the pending send exactly once; a
								// success for a message not sent from this screen finds nothing.
								ChatMsgEntity chatMsgEntity = sendingEntities.remove(original.getUuid());
								if (chatMsgEntity != null)
								{
									if (chatMsgEntity.getDate() == 0)
									{
										chatMsgEntity.setDate(System.currentTimeMillis());
									}
									// A time label is shown when more than 600000 ms (10 minutes)
									// passed since the last labelled bottom message; for example
									// 09:00 then 09:12 gets a label, 09:05 does not.
									if (Math.abs(chatMsgEntity.getDate() - lastTimeNews) > 600000)
									{
										chatMsgEntity.setShowTime(true);
										lastTimeNews = chatMsgEntity.getDate();
									}

									chatMsgEntity.setSuccess();
									chatMsgEntity.setSessionOrd(original.getSession_order());
									lastSessionOrder = original.getSession_order();
								}

								// Starts the countdown only for sent whisper types, as
								// updateWhisper checks: 30 seconds for type 1510, 10 seconds for
								// the rest.
								if (chatMsgEntity != null)
								{
									// whisper pictures stay readable longer than other whisper messages
									if (chatMsgEntity.getType() == 1510)
									{
										updateWhisper(chatMsgEntity, 30);
									}
									else
									{
										updateWhisper(chatMsgEntity, 10);
									}
								}
								chatAdapter.notifyDataSetChanged();
								// Clearing unread touches storage, so it runs on the pool instead
								// of the receiver thread.
								if (mTargetId != null && mTargetId != 0)
								{
									ThreadPoolHelper.getInstance().execute(new Runnable()
									{
										@Override
										public void run()
										{
											ImService.getInstance().clearUnread(mTargetId, targetType);
										}
									});
								}
							}
						}
						else if (TuitaBroadcastActions.ACTION_LOCAL_MESSAGE.equals(original.getAction()))
						{
							// A local message is shown only when its chat id matches this chat; no
							// type check is made here.
							if (mTargetId == original.getChat_id())
							{
								final ChatMsgEntity chatMsgEntity = new ChatMsgEntity(original);
								chatEntities.add(chatMsgEntity);

								chatAdapter.notifyDataSetChanged();
							}
						}
						else if (TuitaBroadcastActions.ACTION_NEW_MESSAGE.equals(original.getAction()))
						{
							long chat_id = original.getChat_id();
							// Badge and vibration apply to contact or group messages (chat types 0
							// and 1) with a chat id, excluding content type 1001.
							if ((original.getChat_type() == 1 || original.getChat_type() == 0)
									&& original.getContent_type() != 1001 && original.getChat_id() != 0)
							{
								// A message for another chat adds one to the stored bubblenum
								// counter that updateBubbleBadge reads, and shows the badge.
								if (chat_id != mTargetId)
								{
									contactCountBadge.setVisibility(View.VISIBLE);
									SharedPreferences.Editor editor = bubblePrefs.edit();
									editor.putInt("bubblenum", bubblePrefs.getInt("bubblenum", 0) + 1);
									editor.commit();
								}
								else if (original.getContent_type() != 27 && original.getContent_type() != 35)
								{
									bubbleCount += 1;

									// Vibrates only with pushSwitch on, and then either when the
									// vibrate setting and vibrateOnMessage are both true or when
									// the message's by1 is "1", which overrides the setting.
									if (PreferenceUtil.getInstance().getBoolean("pushSwitch", true) && (PreferenceUtil.getInstance().getBoolean("tuita_push_vibrate", true) && vibrateOnMessage
											|| original.getBy1() != null && original.getBy1().equals("1")))
									{
										vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
										long now = System.currentTimeMillis();
										// Vibrations closer together than VIBRATE_INTERVAL are
										// skipped, so a burst of messages vibrates once.
										boolean should = now - lastVibrateTime >= TuitaBroadcastActions.VIBRATE_INTERVAL;

										if (should)
										{
											vibrator.vibrate(800);
											lastVibrateTime = now;
										}
									}
								}
							}

							// Only a message whose id and type both match this chat is appended;
							// the type check keeps a group and a contact with the same id apart.
							if (mTargetId != null && mTargetId.equals(original.getChat_id()) && targetType == original.getChat_type())
							{
								final ChatMsgEntity chatMsgEntity = new ChatMsgEntity(original);
								if (targetType == 0)
								{
									// For a contact chat the other side's icon is the service
									// avatar field, set only for service chats in
									// readIntentExtras; own messages use the current user's image.
									if (chatMsgEntity.isComMsg())
									{
										chatMsgEntity.setIconUrl(serviceAvatar);
									}
									else
									{
										chatMsgEntity.setIconUrl(UserManager.getInstance().getUser().image());
									}
								}
								else if (targetType == 1)
								{
									// Opening the group clears the @-flag, and the sender's
									// picture comes from the GroupMember JSON carried in by2.
									ImService.getInstance().updateAtFlag(original.getChat_id(), myUserId, "0");
									if (!TextUtils.isEmpty(original.getBy2()))
									{
										String msgBy = original.getBy2();
										Gson gs = new Gson();

										Type t = new GroupMemberTypeToken(IMKefuChatActivity.this).getType();
										GroupMember gm = gs.fromJson(msgBy, t);
										chatMsgEntity.setIconUrl(gm.getUserImage());
									}
								}
								else if (targetType == 4 || targetType == 6)
								{
									// Service chats need their ServiceMessage details attached
									// before the adapter can draw the card.
									attachServiceMessage(original, chatMsgEntity);
									chatMsgEntity.setIconUrl(serviceAvatar);
								}
								if (chatMsgEntity.getDate() == 0)
								{
									chatMsgEntity.setDate(System.currentTimeMillis());
								}

								// Incoming messages use the history timestamp, not lastTimeNews,
								// to decide on a label.
								if (Math.abs(chatMsgEntity.getDate() - lastTimeHistory) > 600000)
								{
									chatMsgEntity.setShowTime(true);
									lastTimeHistory = chatMsgEntity.getDate();
								}
								chatEntities.add(chatMsgEntity);

								if (locationLayout != null)
								{
									locationLayout.setVisibility(View.GONE);
								}
								chatAdapter.notifyDataSetChanged();
								// A message with no text shows a failure toast; a group message
								// whose text equals the fixed string checked next sends the user
								// back to the message list and closes this screen.
								if (chatMsgEntity.getText() == null)
								{
									Toast.makeText(IMKefuChatActivity.this, getString(R.string.im_operat_fail), Toast.LENGTH_LONG).show();
								}
								else if (targetType == 1 && chatMsgEntity.getText().equals("您已经不在群组了."))
								{
									Toast.makeText(IMKefuChatActivity.this, "抱歉,您被请出该群", Toast.LENGTH_LONG).show();
									ImNavigator.backToMessageList(IMKefuChatActivity.this);
									finish();
								}
							}
						}
					}
				}
			}
			else if (TuitaBroadcastActions.ACTION_TIP.equals(action))
			{
				try
				{
					JSONObject jsonObject = new JSONObject(stringExtras);

					String uuid = JsonHelper.getString(jsonObject, "uuid");

					String tip = JsonHelper.getString(jsonObject, "tip");

					if (chatEntities != null)
					{
						for (ChatMsgEntity chatMsgEntity : chatEntities)
						{
							if (chatMsgEntity.UUId.equals(uuid))
							{
								MsgContent content = new MsgContent();
								content.setText(tip);
								content.setJumpType("");
								chatMsgEntity.setText(JsonHelper.getGson().toJson(content));
								chatMsgEntity.setType(27);
								chatMsgEntity.setTempText("tip");
								chatAdapter.notifyDataSetChanged();
							}
						}
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Appends a batch of entities sent with what 242 and refreshes lastSessionOrder from the new
	 * end of the list.
	 */
	Handler historyHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if (msg.what == 242)
			{
				List<ChatMsgEntity> list = (List<ChatMsgEntity>) msg.obj;
				chatEntities.addAll(list);
				chatAdapter.notifyDataSetChanged();
				updateLastSessionOrder();
			}
		}
	};

	/**
	 * Opens or closes the emoji panel; opening it hides the features grid, closing it toggles the
	 * keyboard back, and the button icon depends on whether whisper mode is on.
	 */
	private void expressionToggle()
	{
		if (!whisperMode)
		{
			if (expressionView.isShown())
			{
				expressionView.setVisibility(View.GONE);
				toggleKeyboard();
				emojiButton.setBackgroundResource(R.drawable.btn_msg_face_selector);
			}
			else
			{
				expressionView.setVisibility(View.VISIBLE);
				featuresGrid.setVisibility(View.GONE);
				emojiButton.setBackgroundResource(R.drawable.btn_msg_keyboard_selector);
			}
		}
		else if (expressionView.isShown())
		{
			expressionView.setVisibility(View.GONE);
			emojiButton.setBackgroundResource(R.drawable.btn_im_send_smile_selector);
			toggleKeyboard();
		}
		else
		{
			expressionView.setVisibility(View.VISIBLE);
			featuresGrid.setVisibility(View.GONE);
			emojiButton.setBackgroundResource(R.drawable.mixin_btn_keyboard_selector);
		}
	}

	/**
	 * Deletes every selected message from storage and the search index, removes them from the
	 * list, leaves edit mode, and sets the recent entry's time to the new last message or to 0
	 * when the chat is empty.
	 */
	private void deleteSelectedMessages()
	{
		List<ChatMsgEntity> delMsgs = getEditedEntities();
		if (targetType == 0)
		{
			for (ChatMsgEntity cEntity : delMsgs)
			{
				imService.deleteMessage(mTargetId, cEntity.getRetry(), targetType);
			}
		}
		else if (targetType == 1)
		{
			// groupEditing is set by the edit-mode branch of onActivityResult; while it is false
			// even group messages go through deleteMessage.
			if (groupEditing)
			{
				for (ChatMsgEntity chatMsgEntity : delMsgs)
				{
					imService.deleteGroupMessage(mTargetId, chatMsgEntity.getRetry());
				}
			}
			else
			{
				for (ChatMsgEntity chatMsgEntity : delMsgs)
				{
					imService.deleteMessage(mTargetId, chatMsgEntity.getRetry(), targetType);
				}
			}
		}

		for (ChatMsgEntity chatMsgEntity : delMsgs)
		{
			try
			{
				// The message's retry value is narrowed to int for the search index; a value above
				// Integer.MAX_VALUE would wrap.
				SearchIndexer.delete(MainActivity.SEARCH_PATH_MEMORY_DIR, chatMsgEntity.userId, (short) targetType, mTargetId, new Long(chatMsgEntity.getRetry()).intValue(), chatMsgEntity.getText());
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
		}

		ToastUtil.show(this, R.string.favorite_del_success, Toast.LENGTH_SHORT);
		chatEntities.removeAll(delMsgs);
		chatAdapter.notifyDataSetChanged();
		exitEditMode();
		// After deletion the recent entry's time follows the last remaining message, so the
		// message list sorts by what is still visible.
		int currentSize = chatEntities.size();
		if (currentSize == 0)
		{
			ImService.getInstance().updateRecentTime(mTargetId, Long.valueOf(UserManager.getInstance().getUserId()), 0L);
		}
		else
		{
			ChatMsgEntity chatMsgEntity = chatEntities.get(currentSize - 1);
			ImService.getInstance().updateRecentTime(mTargetId, Long.valueOf(UserManager.getInstance().getUserId()), chatMsgEntity.getDate());
		}
	}

	public int getTargetType()
	{
		return targetType;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
		// Records the length before the change so afterTextChanged can tell typing from deleting.
		lastTextLength = s.length();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}

	/**
	 * Swaps the add and send buttons on empty or non-empty text, drops mentions when a group input
	 * is emptied, and in a group opens the member picker when a newly typed "@" starts a mention.
	 */
	@Override
	public void afterTextChanged(Editable s)
	{
		if (s.length() > 0)
		{
			addButton.setVisibility(View.INVISIBLE);
			sendButton.setVisibility(View.VISIBLE);
		}
		else
		{
			sendButton.setVisibility(View.INVISIBLE);
			addButton.setVisibility(View.VISIBLE);
			if (targetType == 1)
			{
				selectedMembers.clear();
				if (selectedAtFriends.getUsers() != null)
				{
					selectedAtFriends.getUsers().clear();
				}
			}
		}

		if (targetType == 1)
		{
			String data = s.toString();

			// Only growth counts: deleting back to a trailing "@" does not reopen the picker.
			if (null != data && lastTextLength <= data.length())
			{
				// "@" alone, or after a space, a newline or a "]" emoji code, always starts a
				// mention.
				if ((data.endsWith(" @") || data.equals("@") || data.endsWith("\n@") || data.endsWith("]@")) && !ignoreNextAt)
				{
					// In whisper mode the picker is not opened; the method returns before
					// ignoreNextAt is reset.
					if (whisperMode)
					{
						ToastUtil.show(this, "密信支持@好友", Toast.LENGTH_SHORT);
						return;
					}
					ImNavigator.openAtMemberList(this, mTargetId);
				}
				else if (data.endsWith("@") && !ignoreNextAt)
				{
					if (whisperMode)
					{
						ToastUtil.show(this, "密信支持@好友", Toast.LENGTH_SHORT);
						return;
					}
					int pos = data.lastIndexOf("@");
					String subStr = data.substring(pos - 1);
					char atNext = subStr.charAt(0);
					if (AtCharChecker.isValidPrefix(atNext))
						ImNavigator.openAtMemberList(this, mTargetId);
				}
				// ignoreNextAt only suppresses one growth event, the one after the restored "@"
				// draft.
				ignoreNextAt = false;
			}
		}
	}

	@Override
	public void showTitleIcon()
	{
	}

	@Override
	public void hideTitleIcon()
	{
		audioIcon.setVisibility(View.GONE);
	}

	/**
	 * Shows the switch message, then fades it from full to no opacity over 1000 ms after a 1000 ms
	 * delay and hides the layout when the animation ends.
	 */
	@Override
	public void showTipsText(int tipText)
	{
		tipsText.setText("成功切换到" + getResources().getString(tipText) + "!");
		audioStateLayout.setVisibility(View.VISIBLE);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
		alphaAnimation.setDuration(1000);
		alphaAnimation.setStartOffset(1000);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				audioStateLayout.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}
		});
		audioStateLayout.startAnimation(alphaAnimation);
	}

	/**
	 * Callback with the group's settings: snsType 1 shows the horizontal recycler, and the other
	 * values are stored for passing to the group detail screen from the more button.
	 */
	@Override
	public void isBindSns(int bindSns, String open_invite, String open_check, String entry_condtion, String org_alias, String alias_name, String role)
	{
		snsType = bindSns;
		if (snsType == 1)
		{
			shangmaiRecycler.setVisibility(View.VISIBLE);
		}

		openInvite = open_invite;
		openCheck = open_check;
		entryCondition = entry_condtion;
		orgAlias = org_alias;
		aliasName = alias_name;
		this.role = role;
	}

	@Override
	public void emojiItemClick(Emoji emoji)
	{
		// The delete key removes a whole "[...]" emoji code when the cursor follows "]": for
		// "hi[smile]" with the cursor at 9, "[" is found at 2 and characters 2 to 9 go; otherwise
		// one character goes.
		if (emoji.getResId() == R.drawable.btn_msg_facedelete_selector)
		{
			int selection = inputEdit.getSelectionStart();
			String text = inputEdit.getText().toString();
			if (selection > 0)
			{
				String charBefore = text.substring(selection - 1, selection);
				if ("]".equals(charBefore))
				{
					int start = text.lastIndexOf("[", selection - 1);
					if (start >= 0)
					{
						inputEdit.getText().delete(start, selection);
						return;
					}
				}
				inputEdit.getText().delete(selection - 1, selection);
			}
		}
		// Emojis with text are inserted at the cursor as an image span built from their resource
		// and code.
		if (!TextUtils.isEmpty(emoji.getText()))
		{
			EmojiHelper.getInstance();
			SpannableString spannableString = EmojiHelper.createSpan(this, emoji.getResId(), emoji.getText());

			int index = inputEdit.getSelectionStart();
			Editable edit = inputEdit.getText();
			edit.insert(index, spannableString);
		}
	}

	public void gifItemClick(GifBean bean)
	{
		Toast.makeText(this, "IMChatActivity.java line 463", Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initViews(getIntent());
		// Asks for camera and storage permissions on start; the result is not used here.
		checkPermissions(cameraPermissions);
		lastVibrateTime = 0;
		// The uploader reports back to uploadSuccess and uploadError on this activity.
		videoUploader = OssUploader.create((Context) this).setUploadCallback(this);
	}

	/**
	 * Sends a GIF expression as type 22: its width and height are read from the local file under
	 * files/priritor/gif/<user id>, and the JSON carries the name, cloud URL and local file name.
	 */
	@Override
	public void expressionItemClick(ExpressionBean entity)
	{
		ChatMsgEntity chatMsgEntity = getEntity();
		chatMsgEntity.setType(22);
		String sProFilePath = getFilesDir() + "/priritor/gif" + File.separator + UserManager.getInstance().getUserId() + File.separator + entity.geteSendUrl();
		int[] sizes = ImageSizeUtils.getImageSize(activity, sProFilePath);
		SendGifBean sendGifBean = new SendGifBean();
		sendGifBean.setGif_h(sizes[1] + "");
		sendGifBean.setGif_w(sizes[0] + "");
		sendGifBean.setGif_name(entity.geteName());
		sendGifBean.setGif_url(entity.geteCloundUrl());
		sendGifBean.setLocal_url(entity.geteSendUrl());
		Log.d("callback", "send text:-----------" + new Gson().toJson(sendGifBean));
		chatMsgEntity.setText(new Gson().toJson(sendGifBean));
		messageManager.sendGif(chatMsgEntity);
	}

	/**
	 * Loads all expression packages on the pool and hands them to mainHandler as what 5, where the
	 * panel is filled on the main thread.
	 */
	public void initTab()
	{
		ThreadPoolHelper.getInstance().execute(new Runnable()
		{
			@Override
			public void run()
			{
				List<ExpressionPackage> packageList = expressionLoader.loadPackages(IMKefuChatActivity.this);

				Message msg = new Message();
				msg.what = 5;
				msg.obj = packageList;
				mainHandler.sendMessage(msg);
			}
		});
	}

	public void deleteTab(PackageBean packageBean)
	{
	}

	/**
	 * Builds the member count text for the title from the open group, or from the group card when
	 * no group is loaded, or empty.
	 */
	private void refreshMemberCount()
	{
		if (group != null)
		{
			memberCountText = "" + imService.getGroupMemberCount(mTargetId);
		}
		else if (groupCard != null)
		{
			memberCountText = "" + imService.getGroupMemberCount(groupCard.getGroup_id());
		}
		else
		{
			memberCountText = "";
		}
	}

	/**
	 * Schedules the first whisper tick one second out; timerRunning stops a second timer from
	 * being started while one is scheduled.
	 */
	public void startTimer()
	{
		timerHandler.postDelayed(timerRunnable, 1000);
		timerRunning = true;
	}

	/**
	 * Resets the count to 0, so later counts start fresh, and removes any pending tick.
	 */
	public void stopTimer()
	{
		whisperTimerCount = 0;
		if (timerRunnable != null)
		{
			timerHandler.removeCallbacks(timerRunnable);
		}
		timerRunning = false;
	}

	/**
	 * Marks this chat as current for the push service, registers the three receivers, updates the
	 * badge, then either reloads the list from storage (or the search window) or only starts
	 * HistoryLoader, and clears notifications; a logged-out user is sent to login.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		PushService.setCurrentChat(MainApplication.getInstance(), mTargetId);
		IntentFilter intentFilter = new IntentFilter(TuitaBroadcastActions.ACTION_MESSAGE);
		intentFilter.addAction(TuitaBroadcastActions.ACTION_TIP);
		registerReceiver(sdkReceiver, intentFilter);
		IntentFilter networkFilter = new IntentFilter();
		networkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkReceiverHolder, networkFilter);

		// The same filter field gets both actions on every resume before it is registered.
		packageFilter.addAction("com.veldania.priritor.zip.add");
		packageFilter.addAction("com.veldania.priritor.zip.delete");
		this.registerReceiver(packageReceiver, packageFilter);

		updateBubbleBadge();
		PreferenceUtil.getInstance();
		if (PreferenceUtil.getInstance().getBoolean("showIcon", false))
		{
			showTitleIcon();
		}
		else
		{
			hideTitleIcon();
		}

		// Precedence groups this as (isFillListData and an adapter not in edit mode and
		// isDetailOpen not 2 or 3) or refreshOnResume, so a history clear forces the reload even
		// in edit mode.
		if (isFillListData && chatAdapter != null && !chatAdapter.isEditMode() && isDetailOpen != 2
				&& isDetailOpen != 3
				|| refreshOnResume)
		{
			if (mTargetId != null && mTargetId != 0)
			{
				ThreadPoolHelper.getInstance().execute(new Runnable()
				{
					@Override
					public void run()
					{
						ImService.getInstance().clearUnread(mTargetId, targetType);
					}
				});
			}

			if (fromSearch)
			{
				try
				{
					// A search hit loads a window of messages around searchMsgId instead of the
					// newest page.
					historyList = MessageHistoryDao.getInstance(this).querySearchContext(Long.parseLong(UserManager.getInstance().getUserId()), searchMsgId, mTargetId, targetType);
					if (historyList.size() > 0)
					{
						// The last row is taken as the newest: its session order and date seed
						// lastSessionOrder and both label clocks before conversion.
						oldestChatId = historyList.get(0).getChat_id();
						lastSessionOrder = historyList.get(historyList.size() - 1).getSession_order();
						lastTimeNews = historyList.get(historyList.size() - 1).getDate();
						lastTimeHistory = lastTimeNews;
					}
					if (chatEntities != null)
						chatEntities.clear();
					chatEntities.addAll(toChatEntities(historyList, false));
				}
				catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				historyList = imService.queryHistory(mTargetId, -1, targetType, 0);
				if (historyList.size() > 0)
				{
					oldestChatId = historyList.get(0).getChat_id();
					lastSessionOrder = historyList.get(historyList.size() - 1).getSession_order();
					lastTimeNews = historyList.get(historyList.size() - 1).getDate();
					lastTimeHistory = lastTimeNews;
				}
				if (chatEntities != null)
					chatEntities.clear();
				chatEntities.addAll(toChatEntities(historyList, false));
			}

			// Counting live whispers restarts the tick after a reload; expired ones found here are
			// cancelled.
			if (refreshWhisperTimers() != 0 && !timerRunning)
			{
				startTimer();
			}
			// Fewer than 8 rows means the start of history was reached, and the first message
			// always gets a time label.
			if (chatEntities.size() < 8)
			{
				historyEnd = true;
				if (chatEntities.size() > 0)
				{
					chatEntities.get(0).setShowTime(true);
				}
			}
			// A short search window loads one older page; a full one scrolls so that row 7 is at
			// the top.
			if (fromSearch)
			{
				if (historyList.size() < 8)
				{
					loadOlderMessages();
				}
				else
				{
					pullListView.post(new Runnable()
					{
						@Override
						public void run()
						{
							listView.setSelectionFromTop(7, 0);
						}
					});
				}
			}
			if (chatAdapter != null)
			{
				chatAdapter.notifyDataSetChanged();
				pullListView.post(new ListBottomRunnable(this));
				ThreadPoolHelper.getInstance().execute(new UnreadLoadRunnable(this));
			}
		}
		else
		{
			ThreadPoolHelper.getInstance().execute(new HistoryLoader(this));
		}
		findViewById(R.id.btn_back).setFocusable(false);
		findViewById(R.id.im_chat_more).setFocusable(false);
		// Contacts and groups share notification id 1, while a type-4 service chat clears the
		// notification with its own id.
		if (targetType == 0 || targetType == 1)
		{
			ImService.getInstance().clearNotification(1);
		}
		else if (targetType == 4)
		{
			ImService.getInstance().clearNotification(mTargetId.intValue());
		}
		// Without a login the screen opens the login flow and closes.
		if (!AppNavigator.isLoggedIn())
		{
			LoginNavigator.startLogin(this, true);
			finish();
		}
	}

	/**
	 * Reads the target, source flags and action extras, loads the draft and unread count from the
	 * recent entry, and loads the contact, group or service entry for the title; a group or
	 * service that cannot be found is removed from recents and the user is sent back.
	 */
	private void readIntentExtras(Intent intent)
	{
		if (intent != null)
		{
			// Reply starts enabled and is turned off only for service chats whose by2 is "0".
			replyEnabled = true;
			this.savedIntent = intent;
			mTargetId = intent.getLongExtra("TARGET_ID", 0);
			targetType = intent.getIntExtra("TARGET_TYPE", 0);
			fromBusinessPage = intent.getBooleanExtra("from_business_page", false);
			fromSearch = intent.getBooleanExtra("FROM_SEARCH_TARGET", false);
			String org_aliasTemp = intent.getStringExtra("org_alias");
			if (!StringUtils.isEmpty(org_aliasTemp))
			{
				orgAlias = org_aliasTemp;
			}
			if (fromSearch)
			{
				searchMsgId = intent.getIntExtra("MSG_ID", 0);
			}
			recentMessage = ImService.getInstance().getMessageRecent(mTargetId, targetType);
			if (recentMessage != null)
			{
				draftText = recentMessage.getDrafttext();
				draftAtJson = recentMessage.getDraftforat();
				bubbleCount = recentMessage.getBubble_num();
			}
			else
			{
				draftText = "";
				draftAtJson = "";
				bubbleCount = 0;
			}

			if (targetType == 0)
			{
				contact = ImService.getInstance().getContact(mTargetId);
				if (contact != null)
				{
					chatName = ContactNameHelper.getDisplayName(contact);
				}
			}
			if (targetType == 1)
			{
				if (recentMessage != null)
				{
					// Opening a group resets the recent entry's by1 to "0" and saves it.
					recentMessage.setBy1("0");
					ImService.getInstance().saveMessageRecent(recentMessage);
				}

				group = ImService.getInstance().getGroup(mTargetId);
				if (group == null)
				{
					Toast.makeText(getApplicationContext(), "您不是群成员", Toast.LENGTH_SHORT).show();
					ImService.getInstance().deleteRecent(targetType, mTargetId);
					ImNavigator.backToMessageList(this);
				}
				else
				{
					chatName = group.getGroup_nick_name();
					// A draft that is just "@" would reopen the picker on the first change, so
					// that change is ignored.
					if (draftText != null && draftText.equals("@"))
					{
						ignoreNextAt = true;
					}
					// is_news_notify 1 mutes vibration for this group.
					vibrateOnMessage = group.getIs_news_notify() == 1 ? false : true;
				}
			}
			else if (targetType == 4 || targetType == 6)
			{
				serviceRecent = ImService.getInstance().getServiceMessageRecent(mTargetId);
				if (serviceRecent == null)
				{
					ImService.getInstance().deleteRecent(targetType, mTargetId);
					ImNavigator.backToMessageList(this);
				}
				else
				{
					chatName = serviceRecent.getService_name();
					serviceAvatar = serviceRecent.getService_avatar();
					// Service vibration stays on when by3 is null or "0"; any other value mutes
					// it.
					vibrateOnMessage = serviceRecent.getBy3() != null && !serviceRecent.getBy3().equals("0") ? false : true;

					if (serviceRecent.getBy2() != null && serviceRecent.getBy2().equals("0"))
					{
						replyEnabled = false;
					}
				}
			}
			// Card extras are read for every target type; initViews decides which to send.
			groupCard = (Group) intent.getSerializableExtra(KEY_GET_GROUPCARD_ID);
			sendVCardAction = ACTION_SEND_VCARD.equals(intent.getStringExtra(KEY_ACTION));
			sendGroupCardAction = ACTION_SEND_GROUPCARD.equals(intent.getStringExtra(KEY_ACTION));
			tigerGame = intent.getBooleanExtra("TigerGame", false);
			keyAction = intent.getStringExtra(KEY_ACTION);
			shareCount = intent.getIntExtra("share_count", 0);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// The full intent is saved so onRestoreInstanceState can read the same extras again.
		outState.putParcelable("intent", savedIntent);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		// Only the fields set from extras are restored here; the views are the ones built in
		// onCreate.
		this.readIntentExtras((Intent) savedInstanceState.getParcelable("intent"));
	}

	/**
	 * Converts stored rows into entities in the same order as the input, sets time labels and
	 * icons, and registers rows still at status 0 as pending sends. With isNews false the rows are
	 * walked from last to first, labelling one when it is more than 10 minutes from the last
	 * labelled date.
	 */
	List<ChatMsgEntity> toChatEntities(List<MessageHistory> find, boolean isNews)
	{
		List<ChatMsgEntity> l = new ArrayList<ChatMsgEntity>();

		if (null != find && find.size() > 0)
		{
			for (int i = 0; i < find.size(); i++)
			{
				ChatMsgEntity chatMsgEntity;
				MessageHistory message;

				if (!isNews)
				{
					// Walking backward and inserting at index 0 keeps the input order in the
					// result while labels are decided newest first; for example with 10:00, 10:05
					// and 10:30 and the clock at 10:30, only 10:05 gets a label.
					message = find.get(find.size() - i - 1);
					chatMsgEntity = new ChatMsgEntity(message);
					if (Math.abs(lastTimeHistory - chatMsgEntity.getDate()) > 600000)
					{
						chatMsgEntity.setShowTime(true);
						lastTimeHistory = chatMsgEntity.getDate();
					}
				}
				else
				{
					message = find.get(i);
					chatMsgEntity = new ChatMsgEntity(message);
					if (Math.abs(lastTimeNews - chatMsgEntity.getDate()) > 600000)
					{
						chatMsgEntity.setShowTime(true);
						lastTimeNews = chatMsgEntity.getDate();
					}
				}

				if (targetType == 6)
				{
					attachServiceMessage(message, chatMsgEntity);
				}

				if (chatMsgEntity.isComMsg())
				{
					// Other-side icons come from the service avatar for types 0 and 6, and from
					// the entity's own user image for groups when by2 has member data.
					if (targetType == 0 || targetType == 6)
					{
						chatMsgEntity.setIconUrl(serviceAvatar);
					}
					else if (targetType == 1)
					{
						if (!TextUtils.isEmpty(message.getBy2()))
						{
							chatMsgEntity.setIconUrl(chatMsgEntity.getUserImage());
						}
					}
				}
				else
				{
					chatMsgEntity.setIconUrl(UserManager.getInstance().getUser().image());
				}
				if (isNews)
				{
					l.add(chatMsgEntity);
				}
				else
				{
					l.add(0, chatMsgEntity);
				}

				// Status 0 rows are still sending, so they are tracked for the success or failure
				// broadcast.
				if (message.getStatus() == 0)
				{
					sendingEntities.put(message.getUuid(), chatMsgEntity);
				}
			}
		}
		return l;
	}

	/**
	 * Switches from the voice button back to the text input when the voice button is showing.
	 */
	public void onSwitchingClick(View view)
	{
		if (voiceButton != null && keyLayout != null)
		{
			if (voiceButton.isShown())
			{
				keyLayout.setVisibility(View.VISIBLE);
				voiceButton.setVisibility(View.GONE);
				switchButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Sends the input by target type: groups send whisper text, plain text or a type-21 mention
	 * message; contacts and services send plain text or whisper text. Text made only of newlines,
	 * or only of spaces, is rejected with a toast: "\n\n" is rejected, while " \n" passes both
	 * checks.
	 */
	public void onSendButtonClick(View v)
	{
		if (targetType != 0 && targetType != 4 && targetType != 6)
		{
			if (targetType == 1)
			{
				inputText = inputEdit.getText().toString();
				if (whisperMode)
				{
					if (inputText.length() > 0 && !TextUtils.isEmpty(inputText.replace("\n", "")) && !TextUtils.isEmpty(inputText.replace(" ", "")))
					{
						ChatMsgEntity m = getEntity();
						m.setType(10);
						m.setText(inputText);
						// The input is cleared only when the manager accepted the message, so a
						// refused send keeps the text.
						if (messageManager.sendText(m))
						{
							inputEdit.setText("");
							inputEdit.requestFocus();
						}
						listView.setSelection(listView.getCount() - 1);
					}
					else
					{
						ToastUtil.show(this, R.string.im_blank, Toast.LENGTH_SHORT);
					}
				}
				else
				{
					inputText = inputEdit.getText().toString();
					if (inputText.length() > 0 && !TextUtils.isEmpty(inputText.replace("\n", "")) && !TextUtils.isEmpty(inputText.replace(" ", "")))
					{
						// A picked user stays mentioned only if the display name is still in the
						// text, chosen as contact comment name, then group member name, then
						// member nick, then the picked nick.
						List<UserBean> users = selectedAtFriends.getUsers();
						AtFriend friend = new AtFriend();
						friend.setUsers(new ArrayList<UserBean>());
						for (int i = 0; i < users.size(); i++)
						{
							Contact comContact = ImService.getInstance().getContact(users.get(i).getUid());
							GroupMembers members = ImService.getInstance().getGroupMember(group.getGroup_id(), users.get(i).getUid());
							String name = comContact != null && !TextUtils.isEmpty(comContact.getComment_name())
									? comContact.getComment_name()
									: members != null
									? TextUtils.isEmpty(members.getMember_name()) ? members.getNick_name()
									: members.getMember_name() : users.get(i).getNick();
							if (inputText.contains(name))
							{
								friend.getUsers().add(selectedAtFriends.getUsers().get(i));
							}
						}
						// A saved mention draft replaces the filtered list, and each of its users
						// is also appended to selectedAtFriends; the draft is then used up.
						if (!TextUtils.isEmpty(draftAtJson))
						{
							friend = new Gson().fromJson(draftAtJson, AtFriend.class);
							for (int i = 0; i < friend.getUsers().size(); i++)
							{
								UserBean bean = new UserBean();
								bean.setUid(friend.getUsers().get(i).getUid());
								bean.setNick(friend.getUsers().get(i).getNick());
								setAtFriend(bean);
							}
							draftAtJson = "";
						}
						// With no surviving mentions the text goes out as type 0 through sendText.
						if (friend.getUsers().size() == 0)
						{
							ChatMsgEntity chatMsgEntity = getEntity();
							chatMsgEntity.setText(inputText);
							chatMsgEntity.setType(0);
							if (messageManager.sendText(chatMsgEntity))
							{
								inputEdit.getText().clear();
								inputEdit.requestFocus();
							}
							else
							{
								LogUtils.log("priritor", "IMChatActivity.sendGroupText", "发送失败  mMessageManager.sendText(m) = false");
							}
						}
						else
						{
							// Mention messages are type 21: each user's nick is refreshed from the
							// contact or member record, and "@comment-or-member-name " in the text
							// is rewritten to "@nick ".
							ChatMsgEntity chatMsgEntity = getEntity();
							chatMsgEntity.setType(21);
							String content = inputEdit.getText().toString();
							List<UserBean> atUsers = friend.getUsers();
							for (int i = 0; i < atUsers.size(); i++)
							{
								long uid = atUsers.get(i).getUid();
								GroupMembers members = ImService.getInstance().getGroupMember(group.getGroup_id(), uid);
								Contact comContact = ImService.getInstance().getContact(uid);
								if (comContact != null && !TextUtils.isEmpty(comContact.getNick_name()))
								{
									atUsers.get(i).setNick(comContact.getNick_name());
								}
								else if (members != null && !TextUtils.isEmpty(members.getNick_name()))
								{
									atUsers.get(i).setNick(members.getNick_name());
								}
								if (comContact != null && !TextUtils.isEmpty(comContact.getComment_name()))
								{
									content = content.replace("@" + comContact.getComment_name() + " ", "@" + atUsers.get(i).getNick() + " ");
								}
								else if (members != null && !TextUtils.isEmpty(members.getMember_name()))
								{
									content = content.replace("@" + members.getMember_name() + " ", "@" + atUsers.get(i).getNick() + " ");
								}
							}
							// The rewritten text goes into the AtFriend's C field, and the whole
							// object serialized as JSON becomes the message text and its mention
							// content.
							friend.setC(content);
							atJsonToSend = new Gson().toJson(friend);
							chatMsgEntity.setText(atJsonToSend);
							chatMsgEntity.setContentForAt(chatMsgEntity.getText());
							if (messageManager.sendAtText(chatMsgEntity, 21, chatMsgEntity.getText()))
							{
								inputEdit.getText().clear();
								inputEdit.requestFocus();
							}
						}
						listView.setSelection(listView.getCount() - 1);
					}
					else
					{
						ToastUtil.show(this, R.string.im_blank, Toast.LENGTH_SHORT);
					}
					// The picked list is emptied after every group send attempt, blank or not.
					if (selectedAtFriends.getUsers() != null)
					{
						selectedAtFriends.getUsers().clear();
					}
				}
			}
		}
		else
		{
			// Contacts and service chats have no mentions: normal mode sends type 0 through
			// sendText, whisper mode sends type 10 through sendWhisperText.
			inputText = inputEdit.getText().toString();
			if (!whisperMode)
			{
				if (inputText.length() > 0 && !TextUtils.isEmpty(inputText.replace("\n", "")) && !TextUtils.isEmpty(inputText.replace(" ", "")))
				{
					ChatMsgEntity m = getEntity();
					m.setType(0);
					m.setText(inputText);
					if (messageManager.sendText(m))
					{
						inputEdit.setText("");
						inputEdit.requestFocus();
					}
					listView.setSelection(listView.getCount() - 1);
				}
				else
				{
					ToastUtil.show(this, R.string.im_blank, Toast.LENGTH_SHORT);
				}
			}
			else if (inputText.length() > 0 && !TextUtils.isEmpty(inputText.replace("\n", "")) && !TextUtils.isEmpty(inputText.replace(" ", "")))
			{
				ChatMsgEntity chatMsgEntity = getEntity();
				chatMsgEntity.setType(10);
				chatMsgEntity.setText(inputText);
				if (messageManager.sendWhisperText(chatMsgEntity))
				{
					inputEdit.setText("");
					inputEdit.requestFocus();
				}
				listView.setSelection(listView.getCount() - 1);
			}
			else
			{
				ToastUtil.show(this, R.string.im_blank, Toast.LENGTH_SHORT);
			}
		}
	}

	/**
	 * Only acts while keyboardShown says the keyboard is open, and clears the flag first.
	 */
	final void hideKeyboard()
	{
		if (keyboardShown)
		{
			// HIDE_NOT_ALWAYS leaves a keyboard that the user opened explicitly.
			keyboardShown = false;
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(inputEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private void toggleKeyboard()
	{
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Dispatches every click registered in initViews and in the two coin dialogs, by view id.
	 */
	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		// Id 8 is the video button, whose id initViews overwrites.
		case 8:
			if (checkPermissions(PERMISSION_LIVE))
			{
				showVideoSourceDialog();
			}
			break;
		// Leaving saves the draft: contacts and services as plain text, groups together with their
		// mention JSON.
		case R.id.btn_back:
			hideKeyboard();
			finish();
			if (targetType == 0 || targetType == 4 || targetType == 6)
			{
				saveDraft();
			}
			else if (targetType == 1)
			{
				sendTextWithMentions();
			}
			break;

		// Opens the more menu, then registers this activity as the static detail-change listener
		// of the matching detail screen and opens it; for groups the draft with mentions is saved
		// too.
		case R.id.im_chat_more:
			ChatMoreMenu popwindow = new ChatMoreMenu(this);
			popwindow.show();
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			if (expressionView.isShown())
			{
				expressionView.setVisibility(View.GONE);
			}
			if (targetType == 0)
			{
				ChatDetailActivity.mDetailChangeListener = this;
				ImNavigator.openChatDetail(this, mTargetId);
			}
			else if (targetType == 1)
			{
				NewGroupDetailsActivity.mDetailChangeListener = this;
				ImNavigator.openGroupDetail(this, group, snsType, openInvite, openCheck, entryCondition, orgAlias, aliasName, role);
				sendTextWithMentions();
			}
			else if (targetType == 4 || targetType == 6)
			{
				ServiceMsgDetailActivity.mDetailChangeListener = this;
				ServiceMsgDetailActivity.invoke(this, mTargetId);
			}
			break;
		// Tapping the unread banner replaces the list with the held messages and scrolls smoothly
		// to the top 500 ms later, after the list has laid them out.
		case R.id.lllocation:
			if (pendingLocationMsgs != null && pendingLocationMsgs.size() > 0)
			{
				chatEntities.clear();
				chatEntities.addAll(pendingLocationMsgs);
				pendingLocationMsgs.clear();
				pendingLocationMsgs = null;
				locationLayout.setVisibility(View.GONE);
				chatAdapter.notifyDataSetChanged();
				hideKeyboard();
				pullListView.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						listView.smoothScrollToPositionFromTop(0, 0, 500);
					}
				}, 500);
			}
			break;
		// Sends a coin request of type 4 with {"count": n}; anything not a positive integer keeps
		// the dialog open with a toast.
		case R.id.ask_for_ok:
			featuresGrid.setVisibility(View.GONE);
			String eName = askCoinEdit.getText().toString().trim();
			if (!isPositiveInteger(eName))
			{
				ToastUtil.show(this, "请输入数量", Toast.LENGTH_SHORT);
				return;
			}
			try
			{
				ChatMsgEntity msg = getEntity();
				msg.setText(buildCountJson(eName));
				msg.setType(4);
				msg.setFromTiger(tigerGame);
				messageManager.sendCoinRequest(msg);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			askCoinDialog.dismiss();
			break;
		case R.id.ask_for_cancel:
			askCoinEdit.setText("");
			askCoinDialog.dismiss();
			break;
		case R.id.im_button_edit_transpond:
			if (countEditedEntities() == 0)
			{
				ToastUtil.show(this, R.string.im_no_select, Toast.LENGTH_SHORT);
				return;
			}

			List<ChatMsgEntity> transpondMsgs = getEditedEntities();

			// Forwarding needs every selected message to have one of the listed types; the loop
			// stops at the first other type, so one unsupported message blocks the whole set.
			boolean canSend = false;
			for (ChatMsgEntity ce : transpondMsgs)
			{
				int type = ce.getType();
				if (type == 0 || type == 3 || type == 7 || type == 8 || type == 9 || type == 13 || type == 14
						|| type == 15 || type == 19 || type == 25 || type == 23)
				{
					canSend = true;
				}
				else
				{
					canSend = false;
				}
				if (!canSend)
					break;
			}
			if (canSend)
			{
				IMShareActivity.invoke(this, transpondMsgs);
			}
			else
			{
				new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.clear_cache_prompt).setMessage(R.string.cannotSend).setNegativeButton(R.string.ikonwn, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
					}
				}).show();
			}
			break;
		// Deletion runs only after the confirmation dialog's positive button.
		case R.id.im_button_edit_delete:
			if (countEditedEntities() == 0)
			{
				ToastUtil.show(this, R.string.im_no_select, Toast.LENGTH_SHORT);
				return;
			}
			DialogFactory.Builder dBuilder = new DialogFactory.Builder(this);
			dBuilder.setMessage(R.string.im_delete_selected);
			dBuilder.setPositiveButton(R.string.im_dialog_ok, new DialogFactory.Builder.OnButtonClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, View positiveV)
				{
					deleteSelectedMessages();
				}
			}).create().show();
			break;
		case R.id.im_button_edit_cancel:
			exitEditMode();
			break;
		// The add button also leaves whisper mode and restores the normal button and input styles.
		case R.id.im_add:
			listView.setSelection(listView.getCount() - 1);
			whisperMode = false;
			toggleFeaturesGrid();
			addButton.setBackgroundResource(R.drawable.btn_im_chat_add);
			emojiButton.setBackgroundResource(R.drawable.btn_msg_face_selector);
			sendButton.setBackgroundResource(R.drawable.btn_im_send_msg_normal_selector);
			sendButton.setTextColor(Color.GRAY);
			inputEdit.setBackgroundResource(R.drawable.login_edit_normal);
			if (targetType == 4)
			{
				switchButton.setVisibility(View.GONE);
			}
			else
			{
				switchButton.setVisibility(View.GONE);
				switchButton.setImageResource(R.drawable.chatting_setmode_voice_btn);
			}
			secretImageButton.setVisibility(View.GONE);
			break;
		case R.id.im_add_emoji:
			listView.setSelection(listView.getCount() - 1);
			hideKeyboard();
			// The emoji panel toggles 200 ms after the keyboard is hidden so the two do not resize
			// the window at the same time.
			timerHandler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					expressionToggle();
				}
			}, 200);
			break;
		case R.id.im_edit_text:
			listView.setSelection(listView.getCount() - 1);
			if (expressionView.isShown())
			{
				expressionView.setVisibility(View.GONE);
			}
			if (!whisperMode)
			{
				emojiButton.setBackgroundResource(R.drawable.btn_msg_face_selector);
			}
			else
			{
				emojiButton.setBackgroundResource(R.drawable.btn_im_send_smile_selector);
			}
			break;
		case R.id.im_secret_image:
			ShowPickDialog();
			break;
		case R.id.im_go_circle:
			GroupExtendInfo extendInfo;
			List<ImToCricle> boundCircleList;
			// Reads the group's bound circle list, stopping at the first null link; one circle
			// opens directly, several show a picker, none does nothing.
			boolean hasBoundCircle = group != null && (extendInfo = group.getExtendInfo()) != null
					&& (boundCircleList = extendInfo.getCircle_boundCircleList()) != null && boundCircleList.size() > 0;
			if (hasBoundCircle)
			{
				List<ImToCricle> circleArr = group.getExtendInfo().getCircle_boundCircleList();
				if (circleArr.size() == 1)
				{
					ImToCricle imToCricle = circleArr.get(0);
					openCircle(imToCricle);
				}
				else
				{
					new CircleSelectDialog(activity, circleArr, new CircleSelectDialog.OnCircleSelectedListener()
					{
						@Override
						public void onCircleSelected(ImToCricle imToCricle)
						{
							openCircle(imToCricle);
						}
					}).show();
				}
			}
			break;
		case R.id.im_chat_pcenter:
			saveDraft();
			ContactDetailLauncher.open(this, contact, 3);
			break;
		case R.id.im_disable:
			disableMask.setVisibility(View.GONE);
			break;
		case R.id.im_send_coin_ok:
			// Coins are sent only for a positive integer no larger than myCoinCount; the message
			// is type 11 with {"count": n}.
			sendCoinInput = sendCoinEdit.getText().toString().trim();
			if (!isPositiveInteger(sendCoinInput))
			{
				ToastUtil.show(getApplicationContext(), "请输入赠送个数", Toast.LENGTH_SHORT);
				return;
			}
			else if (Integer.parseInt(sendCoinInput) > myCoinCount)
			{
				ToastUtil.show(getApplicationContext(), "您只有" + myCoinCount + "个金币，请充值", Toast.LENGTH_SHORT);
				return;
			}
			ChatMsgEntity coinMsg = getEntity();
			coinMsg.setType(11);
			coinMsg.setText(buildCountJson(sendCoinInput));
			messageManager.sendCoin(coinMsg);
			sendCoinDialog.dismiss();
			break;
		case R.id.im_send_coin_cancel:
			sendCoinEdit.setText("");
			sendCoinDialog.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Opens a bound circle: type 0 builds a type-21 invoke from the circle's id, keyword, name and
	 * logo, type 1 opens it by interest id, and other types do nothing.
	 */
	private void openCircle(ImToCricle imToCricle)
	{
		if (imToCricle.getType() == 0)
		{
			Activity context = this.activity;
			String srpId = imToCricle.getSrpId();
			String keyword = imToCricle.getKeyword();
			String interestName = imToCricle.getInterestName();
			String interestLogo = imToCricle.getInterestLogo();
			BaseInvoke invoke = new BaseInvoke();
			invoke.setType(21);
			invoke.setSrpId(srpId);
			invoke.setKeyword(keyword);
			invoke.setInterestName(interestName);
			invoke.setIconUrl(interestLogo);
			ActionUtils.openInvoke(context, invoke);
		}
		else if (imToCricle.getType() == 1)
		{
			AppNavigator.openCircle(this.activity, imToCricle.getInterestId(), 0);
		}
	}

	/**
	 * Opens the send-coin web page with this chat's id as the receiving user.
	 */
	public void sendCoinNew()
	{
		AppNavigator.openWebPage(this, UrlConfig.getSendCoinUrl() + "&receiveuserid=" + mTargetId, "interactWeb", null);
	}

	/**
	 * Returns the selected entities in list order, or null when the adapter or list is missing;
	 * the click handlers check countEditedEntities first.
	 */
	private List<ChatMsgEntity> getEditedEntities()
	{
		List<ChatMsgEntity> remove = null;
		if (chatAdapter != null && chatEntities != null)
		{
			remove = new ArrayList<ChatMsgEntity>();
			for (ChatMsgEntity current : chatEntities)
			{
				if (current.isEdit())
					remove.add(current);
			}
		}
		return remove;
	}

	/**
	 * Counts whispers whose countdown is still running into whisperTimerCount and cancels started
	 * ones that have run out or were deleted; onResume starts the timer when the total is above 0.
	 */
	private int refreshWhisperTimers()
	{
		if (chatAdapter != null && chatEntities != null)
		{
			for (int i = 0; i < chatEntities.size(); i++)
			{
				ChatMsgEntity entity = chatEntities.get(i);
				if (entity.isSendWhisperType() && entity.getWhisperTimestamp() > 0)
				{
					if (entity.getTimerLength() > 0 && !entity.isWhisperDelete())
					{
						whisperTimerCount++;
					}
					else
					{
						cancelWhisper(entity);
					}
				}
			}
		}
		else
		{
			stopTimer();
		}
		return whisperTimerCount;
	}

	/**
	 * Number of entities marked for edit; 0 makes transpond and delete show a toast.
	 */
	private int countEditedEntities()
	{
		int count = 0;
		if (chatAdapter != null && chatEntities != null)
		{
			for (int i = 0; i < chatEntities.size(); i++)
			{
				if (chatEntities.get(i).isEdit())
					count += 1;
			}
		}
		return count;
	}

	/**
	 * Restores the normal bottom bar, turns edit mode off and clears every selection mark.
	 */
	private void exitEditMode()
	{
		bottomLayout.setVisibility(View.VISIBLE);
		editBottomLayout.setVisibility(View.GONE);
		chatAdapter.setEditMode(Boolean.valueOf(false));
		moreButton.setClickable(true);
		if (chatAdapter != null && chatEntities != null)
		{
			for (ChatMsgEntity entity : chatEntities)
			{
				if (entity.isEdit())
					entity.setEdit(false);
			}
			chatAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Loads the page before the first entity and prepends it, keeping the old first message where
	 * it was: with 20 rows loaded, position 20 is put at the list's height offset. Fewer than 8
	 * rows marks the start of history.
	 */
	protected final void loadOlderMessages()
	{
		pullListView.onRefreshComplete();
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				int onLoadDataCount = 0;
				if (chatEntities.size() > 0)
				{
					// The first entity's retry value is the paging cursor, and mode 1 asks for
					// rows older than it.
					oldestChatId = chatEntities.get(0).getRetry();
					List<ChatMsgEntity> list = toChatEntities(imService.queryHistory(mTargetId, oldestChatId, targetType, 1), false);
					onLoadDataCount = list.size();
					if (onLoadDataCount < 8)
					{
						historyEnd = true;
						if (chatEntities.size() > 0)
						{
							chatEntities.get(0).setShowTime(true);
						}
					}
					chatEntities.addAll(0, list);
				}
				// Paging closes the unread banner and drops the messages it was holding.
				if (locationLayout.isShown())
				{
					if (pendingLocationMsgs != null)
					{
						pendingLocationMsgs.clear();
						pendingLocationMsgs = null;
					}
					locationLayout.setVisibility(View.GONE);
				}
				if (onLoadDataCount > 0)
				{
					chatAdapter.notifyDataSetChanged();
					listView.setSelectionFromTop(onLoadDataCount, listView.getHeight());
				}
				else
				{
					listView.setSelectionFromTop(1, listView.getHeight());
				}
			}
		});
	}

	/**
	 * New outgoing entity for this chat, filled with the user id, chat id, chat type and own
	 * avatar; callers add type and text.
	 */
	public ChatMsgEntity getEntity()
	{
		ChatMsgEntity chatMsgEntity = new ChatMsgEntity();
		chatMsgEntity.userId = myUserId;
		chatMsgEntity.chatId = mTargetId;
		chatMsgEntity.setSendId(myUserId);
		chatMsgEntity.setChatType(targetType);
		chatMsgEntity.setIconUrl(UserManager.getInstance().getUser().image());
		return chatMsgEntity;
	}

	/**
	 * Builds {"count": value}; null or the text "null" becomes "0", and the value is trimmed, so "
	 * 10 " gives {"count":"10"}.
	 */
	private static String buildCountJson(String countStr)
	{
		JSONObject json = new JSONObject();
		String count = countStr;
		if (countStr == null || countStr.equals("null"))
		{
			count = "0";
		}

		try
		{
			json.put("count", count.trim());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return json.toString();
	}

	/**
	 * Builds {"length": "n", "url": url}; an empty URL or a length of 0 returns null.
	 */
	static String buildVoiceJson(String url, int length)
	{
		JSONObject json = new JSONObject();
		if (TextUtils.isEmpty(url) || length == 0)
		{
			return null;
		}
		else
		{
			try
			{
				json.put("length", String.valueOf(length));
				json.put("url", url);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			return json.toString();
		}
	}

	/**
	 * Builds {"text", "url", "jumpType"}; an empty URL returns null.
	 */
	private static String buildLinkJson(String url, String text, String jumpType)
	{
		JSONObject json = new JSONObject();
		if (TextUtils.isEmpty(url))
		{
			return null;
		}
		else
		{
			try
			{
				json.put("text", text);
				json.put("url", url);
				json.put("jumpType", jumpType);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			return json.toString();
		}
	}

	/**
	 * Image message JSON: URL, local path, orientation flag and the pixel size under image-width
	 * and image-height.
	 */
	private static String buildImageJson(String url, String localPath, boolean isVertical, float minWidth, float minHeight)
	{
		JSONObject json = new JSONObject();
		try
		{
			json.put("url", url);
			json.put("localPath", localPath);
			json.put("isVertical", isVertical);
			json.put("image-height", minHeight);
			json.put("image-width", minWidth);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * True only for a parsable integer above 0: "12" is true, "0", "-3", "" and "abc" are false.
	 */
	private static boolean isPositiveInteger(String sb)
	{
		try
		{
			if (Integer.parseInt(sb) > 0)
			{
				return true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Opens the app's image picker for request 1 when storage permissions are granted.
	 */
	private void openImagePicker()
	{
		if (checkPermissions(readPermissions))
		{
			Intent intentImagePicker = new Intent(this, CircleSelImgGroupActivity.class);
			intentImagePicker.putExtra("piclen", 0);
			startActivityForResult(intentImagePicker, 1);
		}
	}

	/**
	 * Creates an empty MediaStore row to get an output URI for the camera app, then starts request
	 * 2; the camera is refused while a live stream is running, and a failed insert shows a toast.
	 */
	private void takePhoto()
	{
		boolean granted = checkPermissions(cameraPermissions);
		try
		{
			if (granted)
			{
				cameraImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
				if (cameraImageUri != null)
				{
					if (AppConfig.isLiveEnabled() && LiveServiceManager.isStreaming())
					{
						DialogUtil.showMessage(activity, "摄像头已被占用");
					}
					else
					{
						Intent captureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
						captureIntent.putExtra("output", cameraImageUri);
						if (ActivityUtils.isIntentAvailable(this, captureIntent))
						{
							startActivityForResult(captureIntent, 2);
						}
						else
						{
							ToastUtil.show(this, getString(R.string.dont_have_camera_app), Toast.LENGTH_SHORT);
						}
					}
				}
				else
				{
					ToastUtil.show(this, getString(R.string.cant_insert_album), Toast.LENGTH_SHORT);
				}
			}
		}
		catch (Exception e)
		{
			ToastUtil.show(this, getString(R.string.cant_insert_album), Toast.LENGTH_SHORT);
		}
	}

	/**
	 * RESULT_OK results are handled by request code; other codes except 2 and 3 are handled by
	 * request or result code; results 2 and 3 switch the list into edit mode.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK)
		{
			featuresGrid.setVisibility(View.GONE);
			expressionView.setVisibility(View.GONE);
			switch (requestCode)
			{
			// A picked image is decoded, saved as <name>.jpg in the image folder, written again at
			// quality 60 and sent; a missing file name falls back to the current time.
			case 1:
				if (data != null)
				{
					try
					{
						String picPath = ActivityUtils.getPath(data.getData(), this);
						String fileName = BitmapUtils.getFileName(picPath);
						if (TextUtils.isEmpty(fileName))
						{
							fileName = "" + System.currentTimeMillis();
						}
						Bitmap bm = BitmapLoader.decodeFile(new File(picPath));
						boolean isVertical;
						float minHeight;
						float minWidth;
						// An image is landscape only when it is wider than tall: 800x600 gives
						// isVertical false, and a square counts as vertical. The sizes are the
						// decoded pixel sizes.
						if (bm.getHeight() < bm.getWidth())
						{
							isVertical = false;
							minHeight = bm.getHeight();
							minWidth = bm.getWidth();
						}
						else
						{
							isVertical = true;
							minHeight = bm.getHeight();
							minWidth = bm.getWidth();
						}
						BitmapUtils.saveBitmap(activity, bm, MsgUtils.getImageDir(this), fileName + ".jpg");
						File filePath = new File(MsgUtils.getImageDir(this), fileName + ".jpg");
						BitmapSaver.compressToFile(bm, filePath, 60);
						cameraImageUri = null;
						sendImage(filePath.getAbsolutePath(), filePath.getAbsolutePath(), isVertical, minWidth, minHeight);
						return;
					}
					catch (Exception e)
					{
						ToastUtil.show(this, "无法选择此图片", Toast.LENGTH_SHORT);
						return;
					}
				}
				return;
			// The camera photo is rotated by its stored degree before its size is read, so
			// orientation is judged after rotation.
			case 2:
				if (cameraImageUri != null)
				{
					String picPath = ActivityUtils.getPath(cameraImageUri, this);
					Bitmap bm = BitmapLoader.decodeFile(new File(picPath));
					bm = BitmapUtils.rotateBitmap(BitmapUtils.readPictureDegree(picPath), bm);
					String fileName = BitmapUtils.getFileName(picPath);
					boolean isVertical;
					float minHeight;
					float minWidth;
					if (bm.getHeight() < bm.getWidth())
					{
						isVertical = false;
						minHeight = bm.getHeight();
						minWidth = bm.getWidth();
					}
					else
					{
						isVertical = true;
						minHeight = bm.getHeight();
						minWidth = bm.getWidth();
					}
					String filePath = MsgUtils.saveImage(this, fileName, bm);
					sendImage(filePath, filePath, isVertical, minWidth, minHeight);
					return;
				}
				ToastUtil.show(this, getResources().getString(R.string.self_get_image_error), Toast.LENGTH_SHORT);
				return;
			// The group detail screen returned: the member count and title are refreshed, and the
			// break falls through to reading the group settings below.
			case 4:
				if (data != null)
				{
					refreshMemberCount();
					String mynickname = data.getStringExtra("group_name");
					refreshOnResume = data.getBooleanExtra("isCleanHistory", false);
					findViewById(R.id.group_count_tv).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.group_count_tv)).setText("(" + memberCountText + ")");
					titleText.setText(mynickname);
					group.setGroup_nick_name(mynickname);
				}
				break;
			case 5:
				exitEditMode();
				return;
			// The whisper detail screen returned: a positive time length is written to the
			// matching entity (and its receive-open state set to 2), a missing entity or no data
			// stops the timer, and delete flag 1 removes the message.
			case 7:
				if (chatAdapter != null)
				{
					int position = 0;
					ChatMsgEntity intentData = null;
					if (data != null)
					{
						long timeLength = data.getLongExtra("timeLength", 0);
						boolean isReceive = data.getBooleanExtra("isReceive", false);
						deleteFlag = data.getIntExtra("delete", 0);
						intentData = (ChatMsgEntity) data.getSerializableExtra("chatMsgEntity");
						if (timeLength > 0)
						{
							if (chatEntities.contains(intentData))
							{
								position = chatEntities.indexOf(intentData);
								chatEntities.get(position).setTimerLength(timeLength);
								if (isReceive)
								{
									chatEntities.get(position).setIsReceiveDetailOpen(2);
								}
							}
							else
							{
								stopTimer();
							}
						}
					}
					else
					{
						stopTimer();
					}
					if (deleteFlag == 1)
					{
						deleteWhisper(intentData);
					}
					isDetailOpen = 2;
					listView.setSelection(position);
					chatAdapter.notifyDataSetChanged();
				}
				return;
			case 10:
				if (data != null)
				{
					Contact card = (Contact) data.getSerializableExtra(KEY_GET_CARD_ID);
					if (card != null)
					{
						// Sending the card sets isFillListData false so the next resume does not
						// reload the list.
						isFillListData = false;
						sendContactCard(card);
						return;
					}
				}
				return;
			case 17:
				ToastUtil.show(this, "赠金币", Toast.LENGTH_SHORT);
				return;
			// Reads path, duration, size and id from the picked video's row, rejects files above
			// 100 MB, saves a micro thumbnail, formats the duration and starts the two-step
			// upload.
			case 31:
				try
				{
					Uri uri = data.getData();
					Cursor cursor = getContentResolver().query(uri, null, null, null, null);
					if (cursor != null && cursor.moveToFirst())
					{
						int duration;
						long size;
						int videoImageId;
						try
						{
							localVideoPath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
							duration = cursor.getInt(cursor.getColumnIndexOrThrow("duration"));
							size = cursor.getLong(cursor.getColumnIndexOrThrow("_size"));
							videoImageId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
						}
						finally
						{
							cursor.close();
						}
						// files above 100 MB are rejected
						if (new BigDecimal(size).divide(new BigDecimal(1048576), 2, RoundingMode.HALF_UP).doubleValue() > 100.0)
						{
							ToastUtil.show(this, "视频文件过大", Toast.LENGTH_LONG);
							return;
						}
						try
						{
							Bitmap photo = MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(), videoImageId, MediaStore.Video.Thumbnails.MICRO_KIND, null);
							localThumbPath = ImageFileSaver.save("JCamera", photo);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						// Durations format as h:mm:ss from one hour, otherwise mm:ss: 3725000 ms
						// gives 1:02:05 and 65000 ms gives 01:05; under a second becomes 00:01.
						int totalSeconds = duration / 1000;
						int seconds = totalSeconds % 60;
						int minutes = totalSeconds / 60 % 60;
						int hours = totalSeconds / 3600;
						formatBuilder.setLength(0);
						videoDuration = hours > 0
								? formatter.format("%d:%02d:%02d", Integer.valueOf(hours), Integer.valueOf(minutes), Integer.valueOf(seconds)).toString()
								: formatter.format("%02d:%02d", Integer.valueOf(minutes), Integer.valueOf(seconds)).toString();
						if (videoDuration.equals("00:00"))
						{
							videoDuration = "00:01";
						}
						long currentTimeMillis = System.currentTimeMillis();
						// The object name is the user id followed by the current milliseconds; the
						// video gets ".MP4" while objectName keeps no extension, so uploadSuccess
						// can add ".jpg" for the thumbnail.
						String objectBaseName = UserManager.getInstance().getUserId() + currentTimeMillis;
						objectName = objectBaseName;
						uploadStep = 0;
						if (!objectBaseName.contains("."))
						{
							objectBaseName = objectBaseName + ".MP4";
						}
						videoUploader.upload(localVideoPath, objectBaseName, uploadStep);
					}
					else if (cursor != null)
					{
						cursor.close();
					}
					return;
				}
				catch (Exception e)
				{
					ToastUtil.show(this, "请选择视频文件", Toast.LENGTH_LONG);
					return;
				}
			case 515:
				break;
			// A recorded video arrives already uploaded and is sent only when both remote paths
			// and the time are present.
			case REQUEST_CODE_VIDEO_RECORD:
				String ossVideoPath = data.getStringExtra("alioss_video_path");
				String ossPhotoPath = data.getStringExtra("alioss_photo_path");
				String localVideoUrl = data.getStringExtra("local_video_path");
				String localPhotoUrl = data.getStringExtra("local_photo_path");
				String time = data.getStringExtra("video_sum_time");
				if (!TextUtils.isEmpty(ossVideoPath) && !TextUtils.isEmpty(ossPhotoPath) && !TextUtils.isEmpty(time))
				{
					sendVideo(localVideoUrl, ossVideoPath, localPhotoUrl, ossPhotoPath, time);
				}
				return;
			default:
				return;
			}
			// Reached only through the breaks of cases 4 and 515, which copy the group settings
			// back from the result.
			if (data != null)
			{
				openInvite = data.getStringExtra("open_invite");
				openCheck = data.getStringExtra("open_check");
				entryCondition = data.getStringExtra("entry_condtion");
			}
		}
		else if (resultCode != 2 && resultCode != 3)
		{
			// Coin result 34 sends a type-11 coin message with the returned count; an absent count
			// gives "0".
			if (requestCode == 17)
			{
				messageManager.setCoinSent(true);
				if (resultCode == 34)
				{
					String zsbCount = "";
					if (data != null)
					{
						zsbCount = data.getStringExtra("ZSBcount");
					}
					ChatMsgEntity chatMsgEntity = getEntity();
					chatMsgEntity.setType(11);
					chatMsgEntity.setText(buildCountJson(zsbCount));
					messageManager.sendCoin(chatMsgEntity);
				}
			}
			else if (requestCode == 7)
			{
				// A non-OK result for request 7 with data sends a type-26 red packet link built
				// from the returned URL and content.
				if (data != null)
				{
					MessageManager manager = messageManager;
					String url = data.getStringExtra("url");
					String content = data.getStringExtra("content");
					ChatMsgEntity chatMsgEntity = getEntity();
					chatMsgEntity.setType(26);
					chatMsgEntity.setText(buildLinkJson(url, content, "redPacketUrl"));
					chatMsgEntity.status = 1;
					manager.sendRedPacket(chatMsgEntity);
				}
			}
			else if (requestCode == 10)
			{
				if (data != null)
				{
					// Red packet result 10 sends a type-34 message; 11 shows a not-supported
					// message.
					if (resultCode == 10)
					{
						messageManager.sendRedPacket(buildRedPacketEntity(data.getStringExtra("wishes"), data.getStringExtra("payType"), data.getStringExtra("openId")));
					}
					else if (resultCode == 11)
					{
						DialogUtil.showMessage(this, "暂不支持红包!");
					}
				}
			}
			else if (resultCode == 512)
			{
				// Several images are decoded on a background thread, and each one is handed to
				// pictureHandler so sendImage runs on the main thread.
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						new ArrayList<String>();
						List<String> list = data.getStringArrayListExtra("imgseldata");
						for (int i = 0; i < list.size(); i++)
						{
							try
							{
								String picPath = list.get(i);
								String fileName = BitmapUtils.getFileName(picPath);
								if (TextUtils.isEmpty(fileName))
								{
									fileName = "" + System.currentTimeMillis();
								}
								BitmapUtils.checkImage(picPath);
								Bitmap bm = BitmapLoader.decodeFile(new File(picPath));
								boolean isVertical;
								float minHeight;
								float minWidth;
								if (bm.getHeight() < bm.getWidth())
								{
									isVertical = false;
									minHeight = bm.getHeight();
									minWidth = bm.getWidth();
								}
								else
								{
									isVertical = true;
									minHeight = bm.getHeight();
									minWidth = bm.getWidth();
								}
								String filePath = MsgUtils.saveImage(IMKefuChatActivity.this.activity, fileName, bm);
								Message msg = new Message();
								Bundle bundle = new Bundle();
								bundle.putString("pic_file_path", filePath);
								bundle.putString("pic_file_path", filePath);
								bundle.putBoolean("isVertical", isVertical);
								bundle.putFloat("minWidth", minWidth);
								bundle.putFloat("minHeight", minHeight);
								msg.what = 1;
								msg.setData(bundle);
								pictureHandler.sendMessage(msg);
							}
							catch (Exception e)
							{
								e.printStackTrace();
								ToastUtil.show(IMKefuChatActivity.this, "无法选择此图片", Toast.LENGTH_SHORT);
							}
						}
					}
				}).start();
			}
			else if (resultCode == 6)
			{
				if (data != null)
				{
					Group card = (Group) data.getSerializableExtra(KEY_GET_CARD_ID);
					if (card != null)
					{
						sendGroupCard(card);
					}
				}
			}
			else if (resultCode == 100)
			{
				refreshOnResume = data.getBooleanExtra("isCleanHistory", false);
				bubbleCount = 0;
				locationLayout.setVisibility(View.GONE);
			}
			else if (resultCode == 1792)
			{
				// Members picked for a mention are appended to the input: the first name without
				// "@" because the "@" typed to open the picker is already there, the rest as
				// "@name", each followed by a space, using the member name when set; picking Ann
				// and Bob with member name Bobby appends "Ann @Bobby ".
				if (data != null)
				{
					selectedMembers.clear();
					ArrayList<GroupMembers> list = (ArrayList<GroupMembers>) data.getSerializableExtra("selMembers");
					if (list != null && list.size() > 0)
					{
						selectedMembers.addAll(list);
						StringBuilder stringBuffer = new StringBuilder();
						for (int i1 = 0; i1 < list.size(); i1++)
						{
							String oldnickname = selectedMembers.get(i1).getNick_name();
							long uid = list.get(i1).getMember_id();
							String nickname = list.get(i1).getNick_name();
							ImService.getInstance().getContact(uid);
							GroupMembers groupMembers = ImService.getInstance().getGroupMember(group.getGroup_id(), uid);
							String newname;
							if (groupMembers != null && !TextUtils.isEmpty(groupMembers.getMember_name()))
							{
								newname = groupMembers.getMember_name();
							}
							else
							{
								newname = nickname;
							}
							String newc = oldnickname.replace(nickname, newname);
							if (i1 == 0)
							{
								stringBuffer.append(newc).append(" ");
							}
							else
							{
								stringBuffer.append("@").append(newc).append(" ");
							}
							// The mentioned user keeps the comment name when there is one,
							// otherwise the nickname.
							UserBean userBean = new UserBean();
							if (TextUtils.isEmpty(selectedMembers.get(i1).getConmmentName()))
							{
								userBean.setNick(nickname);
							}
							else
							{
								userBean.setNick(selectedMembers.get(i1).getConmmentName());
							}
							userBean.setUid(selectedMembers.get(i1).getMember_id());
							setAtFriend(userBean);
						}
						inputEdit.requestFocus();
						inputEdit.setFocusable(true);
						inputEdit.append(stringBuffer);
					}
					Editable etext = inputEdit.getText();
					if (etext != null && etext.length() > 1)
					{
						Selection.setSelection(etext, etext.length());
					}
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}
			}
			else if (resultCode == 5)
			{
				exitEditMode();
			}
		}
		else
		{
			if (targetType == 1)
			{
				groupEditing = true;
			}
			if (imService.queryHistory(mTargetId, -1, targetType, 0).size() == 0)
			{
				chatEntities.clear();
			}
			bottomLayout.setVisibility(View.GONE);
			editBottomLayout.setVisibility(View.VISIBLE);
			chatAdapter.setEditMode(Boolean.valueOf(true));
			chatAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Appends to the mention list; initViews must have given selectedAtFriends its list first.
	 */
	public void setAtFriend(UserBean from_user_info)
	{
		selectedAtFriends.getUsers().add(from_user_info);
	}

	/**
	 * Contact cards are type 3 and group cards type 19, both starting at status 0 and sent through
	 * sendCard.
	 */
	private void sendContactCard(Contact card)
	{
		ChatMsgEntity chatMsgEntity = getEntity();
		chatMsgEntity.setType(3);
		chatMsgEntity.status = 0;
		chatMsgEntity.setCard(card);
		messageManager.sendCard(chatMsgEntity);
	}

	private void sendGroupCard(Group group)
	{
		ChatMsgEntity chatMsgEntity = getEntity();
		chatMsgEntity.setType(19);
		chatMsgEntity.status = 0;
		chatMsgEntity.setGroup(group);
		messageManager.sendCard(chatMsgEntity);
	}

	/**
	 * Sends a type-36 video message whose JSON holds both local and uploaded paths and the time;
	 * the entity URL is the thumbnail, and isDetailOpen 2 keeps the list on the next resume.
	 */
	private void sendVideo(String localVideoUrl, String ossVideoUrl, String localPhotoUrl, String ossPhotoUrl, String time)
	{
		ChatMsgEntity chatMsgEntity = getEntity();
		chatMsgEntity.setText(buildVideoJson(localVideoUrl, ossVideoUrl, localPhotoUrl, ossPhotoUrl, time));
		chatMsgEntity.setType(36);
		chatMsgEntity.setUrl(ossPhotoUrl);
		isDetailOpen = 2;
		messageManager.sendVideo(chatMsgEntity);
	}

	/**
	 * Video message JSON with the local and uploaded video and thumbnail paths and the duration
	 * text.
	 */
	private static String buildVideoJson(String localVideoUrl, String ossVideoUrl, String localPhotoUrl, String ossPhotoUrl, String time)
	{
		JSONObject json = new JSONObject();
		try
		{
			json.put("localVideoUrl", localVideoUrl);
			json.put("ossVideoUrl", ossVideoUrl);
			json.put("localPhotoUrl", localPhotoUrl);
			json.put("ossPhotoUrl", ossPhotoUrl);
			json.put("time", time);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * The same path is passed as URL and local path; whisper mode sends type 1510, otherwise type
	 * 15, with the pixel size for the bubble.
	 */
	private void sendImage(String eName, String image, boolean isVertical, float minWidth, float minHeight)
	{
		ChatMsgEntity chatMsgEntity = getEntity();
		String callContent = buildImageJson(eName, image, isVertical, minWidth, minHeight);
		chatMsgEntity.setText(callContent);
		if (whisperMode)
			chatMsgEntity.setType(1510);
		else
			chatMsgEntity.setType(15);
		chatMsgEntity.setUrl(eName);
		chatMsgEntity.setMinHeight(minHeight);
		chatMsgEntity.setMinWidth(minWidth);
		isDetailOpen = 2;
		messageManager.sendImage(chatMsgEntity, image, isVertical, minWidth, minHeight);
	}

	/**
	 * Shows or hides the features grid; in whisper mode it is never shown, and showing it hides
	 * the keyboard and the emoji panel.
	 */
	private void toggleFeaturesGrid()
	{
		if (featuresGrid.isShown())
		{
			hideKeyboard();
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			featuresGrid.setVisibility(View.GONE);
		}
		else
		{
			if (whisperMode)
			{
				featuresGrid.setVisibility(View.GONE);
			}
			else
			{
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				hideKeyboard();
				featuresGrid.setVisibility(View.VISIBLE);
				expressionView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Every touch makes the input focusable and focused before the window handles it.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		inputEdit.setFocusable(true);
		inputEdit.setFocusableInTouchMode(true);
		inputEdit.requestFocus();
		// a touch above the features grid closes it
		if (ev.getAction() == MotionEvent.ACTION_DOWN && featuresGrid.isShown() && !disableMask.isShown())
		{
			int[] xy = new int[2];
			featuresGrid.getLocationInWindow(xy);
			if (ev.getY() < xy[1])
			{
				featuresGrid.setVisibility(View.GONE);
				// Returning true consumes the touch, so the view under it does not react.
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Builds the send-coin dialog once and reuses it; the balance text is refreshed on every show.
	 */
	public void showSendCoinDlg()
	{
		if (sendCoinDialog == null)
		{
			sendCoinDialog = new Dialog(this, R.style.coin_dlg);
			View content = LayoutInflater.from(this).inflate(R.layout.im_send_coin_dlg, null);
			sendCoinEdit = (EditText) content.findViewById(R.id.im_send_cion_edit);
			sendCoinOk = content.findViewById(R.id.im_send_coin_ok);
			myCoinText = (TextView) content.findViewById(R.id.im_send_my_cointext);
			content.findViewById(R.id.im_send_coin_cancel).setOnClickListener(this);
			sendCoinOk.setOnClickListener(this);
			content.findViewById(R.id.im_send_cion_charge).setOnClickListener(this);
			sendCoinDialog.setContentView(content);
		}
		myCoinText.setText("您账户中有" + myCoinCount + "个金币");
		sendCoinDialog.show();
	}

	/**
	 * Builds the ask-coin dialog once, with "10" as the starting amount.
	 */
	public void showAskCoinDlg()
	{
		if (askCoinDialog == null)
		{
			askCoinDialog = new Dialog(this, R.style.coin_dlg);
			View content = LayoutInflater.from(this).inflate(R.layout.ask_for_coin, null);
			askCoinEdit = (EditText) content.findViewById(R.id.ask_for_edit);
			askCoinEdit.setText("10");
			askCoinOk = content.findViewById(R.id.ask_for_ok);
			content.findViewById(R.id.ask_for_cancel).setOnClickListener(this);
			askCoinOk.setOnClickListener(this);
			askCoinDialog.setContentView(content);
		}
		askCoinDialog.show();
	}

	/**
	 * Undoes onResume: the chat stops being current for the push service, open coin dialogs close,
	 * voice playback stops and the three receivers are unregistered.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		PushService.setCurrentChat(MainApplication.getInstance(), 0L);
		if (askCoinDialog != null && askCoinDialog.isShowing())
		{
			askCoinDialog.dismiss();
		}
		if (sendCoinDialog != null && sendCoinDialog.isShowing())
		{
			sendCoinDialog.dismiss();
		}
		VoiceManager.getInstance().stopPlay();
		if (sdkReceiver != null)
			unregisterReceiver(sdkReceiver);
		if (networkReceiverHolder != null)
			unregisterReceiver(networkReceiverHolder);

		if (packageReceiver != null)
			unregisterReceiver(packageReceiver);
	}

	/**
	 * Starts a sent whisper's countdown: sets the length, stamps the current time, saves the time,
	 * counts it and starts the timer if idle.
	 */
	public void updateWhisper(ChatMsgEntity chatMsgEntity, long wisperTimeLength)
	{
		if (chatMsgEntity != null && chatMsgEntity.isSendWhisperType())
		{
			chatMsgEntity.setTimerLength(wisperTimeLength);
			long whisperTimestamp = Calendar.getInstance().getTimeInMillis();
			chatMsgEntity.setWhisperTimestamp(whisperTimestamp);
			if (imService != null)
			{
				imService.updateWhisperTime(chatMsgEntity.getRetry(), chatMsgEntity.getType(), mTargetId, whisperTimestamp);
			}
			whisperTimerCount += 1;

			if (!timerRunning)
			{
				startTimer();
			}
		}
	}

	/**
	 * Removes a sent whisper from the list and deletes it from storage at once, group messages
	 * through deleteGroupMessage.
	 */
	public void deleteWhisper(ChatMsgEntity entity)
	{
		if (entity != null && entity.isSendWhisperType() && imService != null)
		{
			chatEntities.remove(entity);
			cancelWhisper(entity);
			if (targetType == 1)
			{
				ImService.getInstance().deleteGroupMessage(mTargetId, entity.getRetry());
			}
			else
			{
				ImService.getInstance().deleteMessage(mTargetId, entity.getRetry(), targetType);
			}

			if (chatAdapter != null)
			{
				chatAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * The flag is set right away so the timer and refreshWhisperTimers skip the entity; the
	 * storage delete is posted to the main handler and uses the entity's own chat id.
	 */
	private void cancelWhisper(final ChatMsgEntity entity)
	{
		entity.setWhisperDelete(true);
		mainHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (targetType == 1)
				{
					ImService.getInstance().deleteGroupMessage(entity.chatId, entity.getRetry());
				}
				else
				{
					ImService.getInstance().deleteMessage(entity.chatId, entity.getRetry(), targetType);
				}
			}
		});
	}

	/**
	 * Marks the pending message failed but leaves it in sendingEntities, so a later success can
	 * still resolve it.
	 */
	public void markSendFailed(MessageHistory faildMsg)
	{
		if (faildMsg != null)
		{
			ChatMsgEntity chatMsgEntity = sendingEntities.get(faildMsg.getUuid());
			if (chatMsgEntity != null)
			{
				if (chatMsgEntity.getDate() == 0)
				{
					chatMsgEntity.setDate(System.currentTimeMillis());
				}
				chatMsgEntity.setFailed();
				chatAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Resets the static reload flag and historyEnd; a finishing screen also clears the SDK's
	 * chattingId.
	 */
	@Override
	protected void onStop()
	{
		super.onStop();
		isFillListData = true;
		historyEnd = false;
		if (isFinishing())
		{
			TuitaSession.chattingId = "";
		}
	}

	/**
	 * A new intent rebuilds the whole screen for the new target.
	 */
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		initViews(intent);
	}

	/**
	 * Builds the screen: resets whisper mode and detail state, creates the handlers, reads the
	 * extras (views below depend on targetType and the draft), binds views and listeners, builds
	 * the adapter and a new MessageManager, and then runs any card, game or greeting action the
	 * intent asked for.
	 */
	private void initViews(Intent intent)
	{
		setContentView(R.layout.im_comment_main);
		whisperMode = false;
		isDetailOpen = 0;
		timerHandler = new Handler();
		// Created here on the main thread so background image work can post to it.
		pictureHandler = new PictureResultHandler();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		hideKeyboard();

		User user = UserManager.getInstance().getUser();
		if (user != null)
		{
			myUserId = Long.valueOf(user.userId());
		}
		lastSessionOrder = 0L;
		this.readIntentExtras(intent);

		voiceButton = (Button) findViewById(R.id.im_longClickToSay);
		findViewById(R.id.btn_back).setOnClickListener(this);
		keyLayout = findViewById(R.id.im_key_layout);
		titleText = (TextView) findViewById(R.id.title_name);
		pullListView = (PullToRefreshListView) findViewById(R.id.im_listview);
		listView = (ListView) pullListView.getRefreshableView();
		editTranspondLayout = (LinearLayout) findViewById(R.id.im_button_edit_transpond);
		editTranspondLayout.setOnClickListener(this);
		editDeleteLayout = (LinearLayout) findViewById(R.id.im_button_edit_delete);
		editDeleteLayout.setOnClickListener(this);
		editCancelLayout = (LinearLayout) findViewById(R.id.im_button_edit_cancel);
		editCancelLayout.setOnClickListener(this);
		bottomLayout = (LinearLayout) findViewById(R.id.im_chat_bottom_layout);
		editBottomLayout = (LinearLayout) findViewById(R.id.im_bottom_edit);
		listView.setSelector(R.color.transparent);
		pullListView.setOnScrollListener(scrollListenerHolder);
		pullListView.setLastUpdatedLabel("");
		pullListView.setPullLabel("", PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		pullListView.setRefreshingLabel("", PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		pullListView.setReleaseLabel("", PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
		listView.setOnTouchListener(listTouchListenerHolder);
		listView.setOnItemClickListener(new RedPacketClickListener(this, titleText));
		pullListView.post(new ScrollToBottomRunnable(this));
		pullListView.setOnRefreshListener(new RefreshListener(this));
		inputEdit = (EditText) findViewById(R.id.im_edit_text);

		inputEdit.setOnClickListener(this);
		inputEdit.addTextChangedListener(this);

		switchButton = (ImageButton) findViewById(R.id.im_switching_btn);

		contactCountBadge = (ImageView) findViewById(R.id.silding_contactcount_im);
		networkStateLayout = (RelativeLayout) findViewById(R.id.network_state);
		audioStateLayout = (RelativeLayout) findViewById(R.id.audio_state);
		tipsText = (TextView) findViewById(R.id.dialog_tips);
		audioIcon = (ImageView) findViewById(R.id.audio_icon);
		networkStateLayout.setOnClickListener(this);

		networkStateLayout.setOnClickListener(new SettingsClickListener(this));

		findViewById(R.id.im_add).setOnClickListener(this);
		// The video entry: onClick knows it by id 8.
		View videoButton = findViewById(R.id.im_video);
		videoButton.setId(8);
		videoButton.setOnClickListener(this);
		addButton = (Button) findViewById(R.id.im_add);
		addButton.setOnClickListener(this);
		sendButton = (Button) findViewById(R.id.im_send);
		featuresGrid = (IMFeaturesGridView) findViewById(R.id.gv_features);
		expressionView = (ExpressionView) findViewById(R.id.facelayout);
		disableMask = findViewById(R.id.im_disable);
		disableMask.setOnClickListener(this);

		emojiButton = (ImageButton) findViewById(R.id.im_add_emoji);
		emojiButton.setOnClickListener(this);

		secretImageButton = (ImageButton) findViewById(R.id.im_secret_image);
		secretImageButton.setOnClickListener(this);

		findViewById(R.id.im_chat_pcenter).setOnClickListener(this);

		ThemeUtils.setTitleTextStyle(titleText);
		ThemeUtils.setTitleBarStyle(findViewById(R.id.rl_layout));
		moreButton = (ImageView) findViewById(R.id.im_chat_more);
		moreButton.setOnClickListener(this);
		locationText = (TextView) findViewById(R.id.tvlocation);
		locationLayout = (LinearLayout) findViewById(R.id.lllocation);
		locationLayout.setOnClickListener(this);

		goCircleText = (TextView) findViewById(R.id.im_go_circle);
		// Circle, personal center, voice switch, more button and the expression strip are hidden
		// in this screen.
		goCircleText.setVisibility(View.GONE);
		findViewById(R.id.im_chat_pcenter).setVisibility(View.GONE);

		switchButton.setVisibility(View.GONE);
		moreButton.setVisibility(View.GONE);
		findViewById(R.id.biaoqing_line).setVisibility(View.GONE);
		findViewById(R.id.ll_biaoqing).setVisibility(View.GONE);

		featuresGrid.setTargetType(targetType);
		featuresGrid.setFeatureClickListener(this);
		if (!TextUtils.isEmpty(draftText))
		{
			// The draft is parsed so emoji codes show as images.
			SpannableString sStr = EmojiHelper.getInstance().parse(this, draftText);
			inputEdit.setText(sStr);
		}
		RightSwipeView rsv = (RightSwipeView) findViewById(R.id.right_swipe);
		rsv.setGestureDetector(new GestureDetector(this, new GestureDetector.SimpleOnGestureListener()));
		rsv.setOnSwipeBackListener(new SwipeBackListener(this));
		rsv.setSwipeEnabled(true);
		rsv.setOnGestureListener(new GestureDetector.OnGestureListener()
		{
			@Override
			public boolean onSingleTapUp(MotionEvent e)
			{
				return false;
			}

			@Override
			public void onShowPress(MotionEvent e)
			{
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
			{
				return false;
			}

			@Override
			public void onLongPress(MotionEvent e)
			{
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
			{
				return false;
			}

			@Override
			public boolean onDown(MotionEvent e)
			{
				return false;
			}
		});
		initTab();
		chatAdapter = new ChatListAdapter(this, chatEntities);
		bubblePrefs = getSharedPreferences("BUBBLESP", Context.MODE_PRIVATE);

		pullListView.setAdapter(chatAdapter);

		// A rebuilt screen releases the previous manager before making a new one.
		if (messageManager != null)
		{
			messageManager.release();
		}
		messageManager = new MessageManager(this, mTargetId, targetType);
		messageManager.setListener(this);
		chatAdapter.setMessageManager(messageManager);

		// The group recycler and navigation helper exist only for a loaded group.
		if (targetType == 1 && group != null)
		{
			refreshMemberCount();
			shangmaiRecycler = (RecyclerView) findViewById(R.id.rv_shangmai_imlist);
			LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
			shangmaiRecycler.setLayoutManager(linearLayoutManager);
			shangmaiHelper = new GroupNavHandler(this, this, shangmaiRecycler, group.getGroup_id(), fromBusinessPage, orgAlias);
			shangmaiHelper.loadGroupDetail();
		}

		selectedAtFriends.setUsers(new ArrayList<UserBean>());
		if (targetType == 0 || targetType == 6)
		{
			titleText.setText(chatName);
			findViewById(R.id.group_count_tv).setVisibility(View.GONE);
		}
		else if (targetType == 1)
		{
			findViewById(R.id.group_count_tv).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.group_count_tv)).setText("(" + memberCountText + ")");
			titleText.setText(chatName);
		}

		final View rootView = findViewById(R.id.activityRoot);
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this, rootView));
		voiceHelper = new VoiceButtonHelper(voiceButton, this);
		voiceHelper.setRecordListener(new VoiceRecordHandler(this));
		// Intent actions: a vCard extra is sent at once; a game with ACTION_ASK_SHARE sends a
		// type-5 request with the share count, ACTION_SAY_HELLO fills the greeting, others open
		// the ask-coin dialog; a group card is sent when asked.
		if (sendVCardAction)
		{
			Contact card = (Contact) intent.getSerializableExtra(KEY_GET_CARD_ID);
			if (card != null)
			{
				sendContactCard(card);
			}
		}
		else if (tigerGame)
		{
			if (keyAction != null && keyAction.equals(ACTION_ASK_SHARE))
			{
				long sharecount = shareCount;
				boolean fromTiger = this.tigerGame;
				ChatMsgEntity msgEntity = getEntity();
				msgEntity.setText(buildCountJson(String.valueOf(sharecount)));
				msgEntity.setType(5);
				msgEntity.setFromTiger(fromTiger);
				messageManager.sendCoinRequest(msgEntity);
			}
			else if (keyAction != null && keyAction.equals(ACTION_SAY_HELLO))
			{
				inputEdit.setText(R.string.tg_sayhello);
			}
			else
			{
				showAskCoinDlg();
			}
		}
		else if (sendGroupCardAction && groupCard != null)
		{
			sendGroupCard(groupCard);
		}
	}

	@Override
	protected void onDestroy()
	{
		// Releases the manager and drops queued failure marks so none runs after destroy.
		if (messageManager != null)
		{
			messageManager.release();
		}
		mainHandler.removeMessages(3);
		super.onDestroy();
	}

	/**
	 * Reads the broadcast JSON field by field; if that throws, Gson maps the whole JSON instead,
	 * and null is returned when both fail.
	 */
	private MessageHistory parseMessageHistory(String json)
	{
		MessageHistory history;
		try
		{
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
		}
		catch (Exception e)
		{
			try
			{
				history = (MessageHistory) new Gson().fromJson(json, new TypeToken<MessageHistory>()
				{
				}.getType());
			}
			catch (Exception e2)
			{
				history = null;
			}
		}
		return history;
	}

	/**
	 * Takes the session order of the newest entity; an empty list leaves it unchanged.
	 */
	protected final void updateLastSessionOrder()
	{
		if (chatEntities.size() > 0)
			lastSessionOrder = chatEntities.get(chatEntities.size() - 1).getSessionOrd();
	}

	/**
	 * Runs the service-state task for a real chat and stops the whisper timer before closing.
	 */
	@Override
	public void finish()
	{
		if (mTargetId != null && mTargetId != 0)
		{
			ThreadPoolHelper.getInstance().execute(new ServiceStateRunnable(this));
		}
		stopTimer();
		super.finish();
	}

	/**
	 * The card must be a Contact, since it is cast to read the chat id.
	 */
	public static void startIMChat(Context context, Serializable card, boolean tigerGame2, String hello)
	{
		Intent intent = new Intent(context, IMKefuChatActivity.class);
		intent.putExtra(KEY_CONTACT, card);
		intent.putExtra("TARGET_ID", ((Contact) card).getChat_id());
		intent.putExtra("TigerGame", tigerGame2);
		intent.putExtra(KEY_ACTION, hello);
		context.startActivity(intent);
	}

	/**
	 * Badge count is the stored bubblenum minus this chat's unread: 5 stored and 2 here leaves 3,
	 * which shows the badge for a logged-in user.
	 */
	public void updateBubbleBadge()
	{
		bubbleUnread = bubblePrefs.getInt("bubblenum", 0) - bubbleCount;
		if (bubbleUnread > 0 && AppNavigator.isLoggedIn())
			contactCountBadge.setVisibility(View.VISIBLE);
		else
			contactCountBadge.setVisibility(View.INVISIBLE);
	}

	/**
	 * Back first closes the emoji panel; otherwise it stops the timer and closes. The draft is
	 * saved in both cases.
	 */
	@Override
	public void onBackPressed()
	{
		if (expressionView.getVisibility() == View.VISIBLE)
		{
			expressionView.setVisibility(View.GONE);
		}
		else
		{
			stopTimer();
			finish();
		}

		if (targetType == 0 || targetType == 4 || targetType == 6)
		{
			saveDraft();
		}
		else if (targetType == 1)
		{
			sendTextWithMentions();
		}
	}

	/**
	 * Saves the input as draft, or an empty draft when it is only spaces or only newlines: "  "
	 * saves "".
	 */
	private void saveDraft()
	{
		String draft_content = inputEdit.getText().toString();
		if (!TextUtils.isEmpty(draft_content.replace(" ", "")) && !TextUtils.isEmpty(draft_content.replace("\n", "")))
		{
			ImService.getInstance().saveDraft(mTargetId, draft_content, targetType);
		}
		else
		{
			ImService.getInstance().saveDraft(mTargetId, "", targetType);
		}
	}

	@Override
	public void msgNotifyChange(boolean isOpen)
	{
		// isOpen true turns vibration off for this chat.
		vibrateOnMessage = !isOpen;
	}

	/**
	 * Features grid items: 1 gallery, 2 camera, 3 contact card picker, 4 ask coins, 5 send-coin
	 * page, 6 whisper mode, 7 game, 8 red packet.
	 */
	@Override
	public void itemClick(int code)
	{
		switch (code)
		{
		case 1:
			openImagePicker();
			break;
		case 2:
			takePhoto();
			break;
		case 3:
			featuresGrid.setVisibility(View.GONE);
			Intent intent = new Intent(this, ContactsListActivity.class);
			intent.putExtra("start_type", false);
			intent.putExtra("showcard", true);
			startActivityForResult(intent, 10);
			break;
		case 4:
			showAskCoinDlg();
			break;
		case 5:
			sendCoinNew();
			break;
		case 6:
			// Entering whisper mode closes the grid and switches the send, emoji, add and input
			// styles; the secret image button appears.
			toggleKeyboard();
			toggleFeaturesGrid();
			whisperMode = true;
			addButton.setBackgroundResource(R.drawable.btn_im_exit_whisper_selector);
			sendButton.setBackgroundResource(R.drawable.btn_im_send_msg_selector);
			emojiButton.setBackgroundResource(R.drawable.btn_im_send_smile_selector);
			inputEdit.setBackgroundResource(R.drawable.et_mixin);
			sendButton.setTextColor(Color.RED);
			switchButton.setVisibility(View.GONE);
			secretImageButton.setVisibility(View.VISIBLE);
			break;
		case 7:
			ImNavigator.openTigerGame(this, targetType, mTargetId);
			break;
		case 8:
			featuresGrid.setVisibility(View.GONE);
			Intent redPacketIntent = new Intent(this, SendRedPacketActivity.class);
			redPacketIntent.putExtra("receiveid", String.valueOf(mTargetId));
			startActivityForResult(redPacketIntent, 10);
			break;
		default:
			break;
		}
	}

	/**
	 * Offers recording or picking a video; picking clears the upload state before starting request
	 * 31, recording opens CameraActivity with 15 and REQUEST_CODE_VIDEO_RECORD.
	 */
	private void showVideoSourceDialog()
	{
		List<MapAppInfo> maps = new ArrayList<MapAppInfo>();
		String[] ss = { "录制视频", "本地视频" };
		for (int i1 = 0; i1 < 2; i1++)
		{
			String str = ss[i1];
			MapAppInfo map = new MapAppInfo(str, "");
			maps.add(map);
		}
		final SelectPopupWindow window = new SelectPopupWindow(this, maps);
		window.setOnItemSelectedListener(new SelectPopupWindow.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(Object obj)
			{
				try
				{
					window.dismiss();
					MapAppInfo map = (MapAppInfo) obj;
					if (map != null && "录制视频".equals(map.getName()))
					{
						CameraActivity.invoke(IMKefuChatActivity.this, 15, REQUEST_CODE_VIDEO_RECORD);
					}
					else
					{
						localVideoPath = "";
						localThumbPath = "";
						ossVideoUrl = "";
						ossPhotoUrl = "";
						objectName = "";
						Intent intent = new Intent("android.intent.action.PICK", MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(intent, 31);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
		window.showAtLocation(getCurrentFocus(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Chains the two uploads: after the video, the thumbnail is uploaded under objectName plus
	 * ".jpg"; after the thumbnail, with all values present, what 13 sends the video on the main
	 * thread. With user 42 at 1000 ms, the names are "421000.MP4" and "421000.jpg".
	 */
	@Override
	public void uploadSuccess(String eUrl)
	{
		if (uploadStep == 0)
		{
			ossVideoUrl = eUrl;
			uploadStep = 2;
			if (!objectName.contains("."))
			{
				objectName = objectName + ".jpg";
			}
			videoUploader.upload(localThumbPath, objectName, uploadStep);
		}
		else if (uploadStep == 2)
		{
			ossPhotoUrl = eUrl;
			if (!TextUtils.isEmpty(ossVideoUrl) && !TextUtils.isEmpty(ossPhotoUrl) && !TextUtils.isEmpty(videoDuration))
			{
				mainHandler.sendEmptyMessage(13);
			}
		}
	}

	@Override
	public void uploadError()
	{
	}

	/**
	 * MessageManager's callback for a message it handled: status 0 is appended and tracked as
	 * pending, 3 is set back to 0 and tracked again without being added, 1 is appended only.
	 */
	@Override
	public void refresh(ChatMsgEntity chatMsgEntity)
	{
		Log.d("1111111", "IM refresh status:" + chatMsgEntity.status);
		if (chatMsgEntity.status == 0)
		{
			chatEntities.add(chatMsgEntity);
			if (locationLayout != null)
			{
				locationLayout.setVisibility(View.GONE);
			}
			sendingEntities.put(chatMsgEntity.UUId, chatMsgEntity);
		}
		else if (chatMsgEntity.status == 3)
		{
			chatMsgEntity.status = 0;
			sendingEntities.put(chatMsgEntity.UUId, chatMsgEntity);
		}
		else if (chatMsgEntity.status == 1)
		{
			chatEntities.add(chatMsgEntity);
			if (locationLayout != null)
			{
				locationLayout.setVisibility(View.GONE);
			}
		}

		chatAdapter.notifyDataSetChanged();
	}

	/**
	 * NEW_TASK lets a non-activity context start the screen; the id text must parse as a long or
	 * parseLong throws.
	 */
	public static void invoke(Context activity, int targeType, String targetid)
	{
		Intent intent = new Intent();
		intent.setClass(activity, IMKefuChatActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("TARGET_TYPE", targeType);
		intent.putExtra("TARGET_ID", Long.parseLong(targetid));
		activity.startActivity(intent);
	}

	public static void invoke(Context activity, int targeType, long long1, boolean fromBusiness)
	{
		Intent intent = new Intent();
		intent.setClass(activity, IMKefuChatActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("TARGET_TYPE", targeType);
		intent.putExtra("TARGET_ID", long1);
		intent.putExtra("from_business_page", fromBusiness);
		activity.startActivity(intent);
	}

	public static void invokeOrgAlias(Context activity, int targeType, long long1, String org_alias)
	{
		Intent intent = new Intent();
		intent.setClass(activity, IMKefuChatActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("TARGET_TYPE", targeType);
		intent.putExtra("TARGET_ID", long1);
		intent.putExtra("org_alias", org_alias);
		intent.putExtra("from_business_page", true);
		activity.startActivity(intent);
	}

	/**
	 * Opens the screen at a search hit; onResume then loads the window around msgId.
	 */
	public static void invokeTarget(Activity activity, int targeType, long target, int msgId)
	{
		Intent intent = new Intent();
		intent.setClass(activity, IMKefuChatActivity.class);
		intent.putExtra("TARGET_TYPE", targeType);
		intent.putExtra("TARGET_ID", target);
		intent.putExtra("MSG_ID", msgId);
		intent.putExtra("FROM_SEARCH_TARGET", true);
		activity.startActivity(intent);
	}

	private void sendTextWithMentions()
	{
		inputText = inputEdit.getText().toString().trim();

		if (inputText.length() > 0 && !TextUtils.isEmpty(inputText.replace(" ", "")) && !TextUtils.isEmpty(inputText.replace("\n", "")))
		{
			// With no picks in this session, the saved mention draft is restored first.
			if (draftAtJson != null && selectedAtFriends.getUsers().size() == 0 && !draftAtJson.equals(""))
			{
				selectedAtFriends.getUsers().addAll((new Gson()).fromJson(draftAtJson, AtFriend.class).getUsers());
			}

			List<UserBean> atUsers = selectedAtFriends.getUsers();
			atFriendToSend = new AtFriend();
			atFriendToSend.setUsers(new ArrayList<UserBean>());

			for (int i = 0; i < atUsers.size(); i++)
			{
				Contact comContact = ImService.getInstance().getContact(atUsers.get(i).getUid());
				GroupMembers obj = ImService.getInstance().getGroupMember(group.getGroup_id(), atUsers.get(i).getUid());
				String temp;
				if (comContact != null && !TextUtils.isEmpty(comContact.getComment_name()))
				{
					temp = comContact.getComment_name();
				}
				else if (obj != null)
				{
					if (TextUtils.isEmpty(obj.getMember_name()))
					{
						temp = obj.getNick_name();
					}
					else
					{
						temp = obj.getMember_name();
					}
				}
				else
				{
					temp = atUsers.get(i).getNick();
				}
				if (inputText.contains(temp))
					atFriendToSend.getUsers().add(selectedAtFriends.getUsers().get(i));
			}

			if (atFriendToSend.getUsers().size() != 0)
			{
				getEntity().setType(21);
				String content = inputEdit.getText().toString();
				List<UserBean> atFriend = atFriendToSend.getUsers();
				for (int i = 0; i < atFriend.size(); i++)
				{
					long at_user_id = atFriend.get(i).getUid();
					String at_user_nick = atFriend.get(i).getNick();
					GroupMembers obj = ImService.getInstance().getGroupMember(group.getGroup_id(), at_user_id);
					Contact comContact = ImService.getInstance().getContact(at_user_id);
					if (comContact != null && !TextUtils.isEmpty(comContact.getComment_name()))
					{
						content = content.replace("@" + at_user_nick + " ", "@" + comContact.getComment_name() + " ");
					}
					else if (obj != null && !TextUtils.isEmpty(obj.getMember_name()))
					{
						content = content.replace("@" + at_user_nick + " ", "@" + obj.getMember_name() + " ");
					}
				}
				atFriendToSend.setC(content);
				atJsonToSend = (new Gson()).toJson(atFriendToSend);
			}
			if (atFriendToSend != null && atFriendToSend.getUsers().size() != 0)
			{
				ImService.getInstance().saveDraftWithAt(mTargetId, inputText, atJsonToSend, targetType);
			}
			else
			{
				ImService.getInstance().saveDraft(mTargetId, inputText, targetType);
			}
		}
		else
		{
			ImService.getInstance().saveDraftWithAt(mTargetId, "", "", targetType);
		}
	}

	/**
	 * Service content types 16 and 17 get their stored ServiceMessage: detail type 2 adds children
	 * parsed from the extra JSON, type 1 adds the image URL list.
	 */
	private void attachServiceMessage(MessageHistory original, ChatMsgEntity chatMsgEntity)
	{
		if (original.getContent_type() == 16 || original.getContent_type() == 17)
		{
			ServiceMessage serviceMessage = imService.getServiceMessage(original.getUuid());
			if (serviceMessage != null)
			{
				if (serviceMessage.getDetail_type().intValue() == 2)
				{
					serviceChildren = new Gson().fromJson(serviceMessage.getExra(), new TypeToken<List<ServiceMessageChild>>()
					{
					}.getType());
					serviceMessage.appendmServiceMessageChilds(serviceChildren);
				}
				else if (serviceMessage.getDetail_type().intValue() == 1)
				{
					serviceImageUrls = new Gson().fromJson(serviceMessage.getImage_url(), new TypeToken<List<String>>()
					{
					}.getType());
					serviceMessage.appendImageUrls(serviceImageUrls);
				}
				chatMsgEntity.setServiceMessage(serviceMessage);
			}
		}
	}

	/**
	 * Appends text to the input, shows the keyboard and stops list touches from hiding it until
	 * cancelHeadLongClick, then moves the cursor to the end.
	 */
	public void setEditMsg(String msg)
	{
		inputEdit.append(msg);
		if (!keyboardShown)
		{
			toggleKeyboard();
		}
		touchHidesKeyboard = false;
		headLongClickActive = true;

		if (expressionView.isShown())
		{
			expressionView.setVisibility(View.GONE);
		}
		Editable etext = inputEdit.getText();
		if (etext != null && etext.length() > 1)
		{
			Selection.setSelection(etext, etext.length());
		}
	}

	public void cancelHeadLongClick()
	{
		headLongClickActive = false;
	}

	/**
	 * Type-34 red packet with the wishes, pay type and open id, at status 1; returns null if the
	 * JSON cannot be built.
	 */
	private ChatMsgEntity buildRedPacketEntity(String wishes, String paytype, String openId)
	{
		ChatMsgEntity chatMsgEntity;
		try
		{
			JSONObject json = new JSONObject();
			json.put("text", wishes);
			json.put("payType", paytype);
			json.put("openId", openId);
			chatMsgEntity = getEntity();
			chatMsgEntity.setType(34);
			chatMsgEntity.setText(json.toString());
			chatMsgEntity.status = 1;
		}
		catch (Exception e)
		{
			chatMsgEntity = null;
		}
		return chatMsgEntity;
	}

	/**
	 * Sheet for the secret image button: 0 takes a photo, 1 opens the picker.
	 */
	public void ShowPickDialog()
	{
		String shareDialogTitle = getString(R.string.pick_dialog_title);
		ActionSheetDialog.show(this, shareDialogTitle, getResources().getStringArray(R.array.picks_item), null, new ActionSheetDialog.ListDialogListener()
		{
			@Override
			public void onClick(int whichButton)
			{
				switch (whichButton)
				{
				case 0:
					takePhoto();
					break;
				case 1:
					openImagePicker();
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Runs sendImage on the main thread for each image decoded in the multi-select thread.
	 */
	public final class PictureResultHandler extends Handler
	{
		@Override
		public void handleMessage(Message message)
		{
			super.handleMessage(message);
			switch (message.what)
			{
			case 1:
				Bundle data = message.getData();
				try
				{
					sendImage(data.getString("pic_file_path"), data.getString("pic_file_path"), data.getBoolean("isVertical"), data.getFloat("minWidth"), data.getFloat("minHeight"));
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	}
}
