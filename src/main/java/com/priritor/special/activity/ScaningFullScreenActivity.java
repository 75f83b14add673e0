/*
 * Full-screen camera scanner that decodes codes and routes each result to another screen. onCreate
 * lays the bars out below the status bar. Once the camera permission is held, either at once or
 * later through onPermissionGranted, initCamera opens the camera as soon as the preview surface
 * exists and prepares a beep player on a worker thread. handleDecode receives decoded text and
 * passes it to getScaningResult, which pulls query parameters with getQueryParam and picks a
 * navigation target, or shows a plain result page when offline. onPause closes the camera after a
 * short delay, and onDestroy frees the timer, the viewfinder and the beep player.
 */
package com.priritor.special.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gctv.R;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.priritor.platform.utils.LoginNavigator;
import com.priritor.special.activity.BaseAppCompat.BaseAppCompatActivity;
import com.priritor.special.activity.BaseAppCompat.StatusBarHelper;
import com.tuita.sdk.im.db.module.Contact;
import com.veldania.priritor.activeshow.activity.SRPActivity;
import com.veldania.priritor.activity.ScanResultActivity;
import com.veldania.priritor.activity.WebSrcViewActivity;
import com.veldania.priritor.circle.ui.CircleNavigator;
import com.veldania.priritor.im.ac.WebImLoginActivity;
import com.veldania.priritor.im.util.ContactDetailLauncher;
import com.veldania.priritor.im.util.ImNavigator;
import com.veldania.priritor.net.HttpResponse;
import com.veldania.priritor.net.UrlConfig;
import com.veldania.priritor.qrdecoding.CameraManager;
import com.veldania.priritor.qrdecoding.CaptureActivityHandler;
import com.veldania.priritor.qrdecoding.InactivityTimer;
import com.veldania.priritor.qrdecoding.ViewfinderView;
import com.veldania.priritor.ui.ToastUtil;
import com.veldania.priritor.utils.AppNavigator;
import com.veldania.priritor.utils.DialogUtil;
import com.veldania.priritor.utils.StringUtils;

import config.AppConfig;

import java.io.IOException;
import java.util.Vector;

import http.HttpRequest;
import http.RequestManager;

public class ScaningFullScreenActivity extends BaseAppCompatActivity implements
		SurfaceHolder.Callback {

	/**
	 * Values of the "get_bar_code" extra. When bar-code upload is enabled, they select which
	 * upload call getScaningResult makes for codes that are not links.
	 */
	public static final int YUNTONG_SCANING_INVOKE_LOADED_UP_THE_CAR = 1; // 扫码——上车单
	public static final int YUNTONG_SCANING_INVOKE_BINDING_ORDER = 2; // 扫码——绑单
	private CameraManager cameraManager;
	private CaptureActivityHandler captureHandler;
	/**
	 * True only while the preview surface exists. surfaceCreated sets it and surfaceDestroyed
	 * clears it. initCamera and onPermissionGranted check it, so the camera is never opened before
	 * the surface is ready and surfaceCreated does not open it twice.
	 */
	private boolean hasSurface;
	/**
	 * Both of these are set to null in initCamera and passed unchanged to every
	 * CaptureActivityHandler created here.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	/**
	 * Volatile because the worker thread in initCamera assigns it, while handleDecode and
	 * onDestroy read it on the main thread.
	 */
	private volatile MediaPlayer beepPlayer;
	private boolean playBeep;
	private boolean vibrateEnabled;
	private SurfaceView previewView;
	private ViewfinderView viewfinderView;
	private SurfaceHolder surfaceHolder;
	private TextView noNetView;
	private RequestManager networkChecker;
	private Context appContext;
	private boolean scanEnabled = true;
	/**
	 * Stays 0 unless bar-code upload is enabled and the extra is present; 0 matches neither mode
	 * constant.
	 */
	private int scanMode;
	private String orderId;

	/**
	 * Starts the scanner in load-up mode. The new-task flag is added for a non-Activity context,
	 * because such a context has no task for the new activity to join.
	 */
	public static void invokeYunTongScaning(Context context) {
		Intent intent = new Intent(context, ScaningFullScreenActivity.class);
		intent.putExtra("get_bar_code", YUNTONG_SCANING_INVOKE_LOADED_UP_THE_CAR);
		if (!(context instanceof Activity)) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * Same as the other overload, but in binding mode, and it carries the order id that is
	 * forwarded to the upload screen.
	 */
	public static void invokeYunTongScaning(Context context, String orderid) {
		Intent intent = new Intent(context, ScaningFullScreenActivity.class);
		intent.putExtra("get_bar_code", YUNTONG_SCANING_INVOKE_BINDING_ORDER);
		intent.putExtra("orderid", orderid);
		if (!(context instanceof Activity)) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_scaning_status_bar);
		appContext = this;
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
		networkChecker = RequestManager.getInstance();
		if (AppConfig.isBarCodeUploadEnabled()) {
			// The mode and the order id are read only when upload is enabled; otherwise orderId
			// stays null.
			scanMode = getIntent().getIntExtra("get_bar_code", 0);
			orderId = getIntent().getStringExtra("orderid");
		}
		previewView = (SurfaceView) findViewById(R.id.preview_view);
		surfaceHolder = previewView.getHolder();
		noNetView = (TextView) findViewById(R.id.scan_qr_nonet);
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		// Sets the initial no-network banner; decodeNoNet refreshes it later.
		if (!RequestManager.getInstance().isNetworkAvailable(activity)) {
			noNetView.setVisibility(View.VISIBLE);
		} else {
			noNetView.setVisibility(View.GONE);
		}
		setWindowImmersiveState();
		RelativeLayout rlTitleContent = (RelativeLayout) findViewById(R.id.rl_title_content);
		// The window is made immersive, so the title bar is pushed down by the status-bar height.
		// The status view adds that height to its own margin, so it keeps its offset below the
		// bar.
		int marginTop = StatusBarHelper.getStatusBarHeight((Context) this);
		RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) rlTitleContent
				.getLayoutParams();
		relativeLayoutParams.topMargin = marginTop;
		rlTitleContent.setLayoutParams(relativeLayoutParams);
		TextView statusView = (TextView) findViewById(R.id.status_view);
		RelativeLayout.LayoutParams statusViewLayoutParams = (RelativeLayout.LayoutParams) statusView
				.getLayoutParams();
		statusViewLayoutParams.topMargin = marginTop + statusViewLayoutParams.topMargin;
		statusView.setLayoutParams(statusViewLayoutParams);

        // The camera is started only when the permission is already held; otherwise
        // onPermissionGranted calls initCamera after the grant.
        if(checkPermissions(cameraPermissions)) {
            initCamera();
        }
	}

	private String[] cameraPermissions = {Manifest.permission.CAMERA};

	/**
	 * If the surface already exists, the camera opens at once. Otherwise this activity registers
	 * as the surface callback, and surfaceCreated opens the camera later. The push-buffers type is
	 * what camera preview needs on older Android releases.
	 */
	private void initCamera() {
        CameraManager.init(this);
        cameraManager = CameraManager.get();
        if (hasSurface) {
            openCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The beep is enabled only in normal ringer mode, so silent or vibrate mode turns
                // it off. vibrateEnabled becomes true only when this thread ends, so a decode that
                // arrives earlier does not vibrate.
                playBeep = true;
                AudioManager audioService = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
                    playBeep = false;
                }
                if (playBeep && beepPlayer == null) {
                    setVolumeControlStream(AudioManager.STREAM_MUSIC);
                    MediaPlayer player = new MediaPlayer();
                    player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    player.setOnCompletionListener(completionListener);
                    AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
                    try {
                        player.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                        file.close();
                        player.setVolume(2.0F, 2.0F);
                        player.prepare();
                        // The player is published only after prepare succeeds, so handleDecode
                        // never starts an unprepared player. On IOException it stays null and no
                        // beep plays.
                        beepPlayer = player;
                    } catch (IOException e) {
                        beepPlayer = null;
                    }
                }
                vibrateEnabled = true;
            }
        }).start();
    }

    private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinds the sound so the next start plays it from the beginning.
            mediaPlayer.seekTo(0);
        }
    };

	public void btnScaning_SelectImg(View v) {
		// Opens the image gallery with request code 1; onActivityResult handles the picked image.
		Intent pickIntent = new Intent("android.intent.action.PICK");
		pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(pickIntent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		try {
			// 获取选中照片
			if (requestCode == 1) {
				// A cancelled or failed pick leaves the Uri null, and nothing happens. A picked
				// image is decoded by a new CaptureActivityHandler, not by captureHandler, with
				// the Uri carried in the message. Any exception shows a toast asking for a valid
				// QR photo.
				Uri imageUri = null;
				if ((intent != null) && (resultCode == RESULT_OK)) {
					imageUri = intent.getData();
				}

				if (imageUri != null) {
					CaptureActivityHandler decodeHandler = new CaptureActivityHandler(this, decodeFormats,
							characterSet);
					Message decodeMessage = decodeHandler.obtainMessage(R.id.selectimg_to_decoding, imageUri);
					decodeMessage.sendToTarget();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(activity, "请选择有效的二维码照片", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onPause() {
		// The shutdown runs 200 ms after onPause returns. captureHandler is quit and nulled, so a
		// later getHandler or openCamera creates a fresh one.
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (captureHandler != null) {
					captureHandler.quitSynchronously();
					captureHandler = null;
				}
				if (cameraManager != null) {
					cameraManager.closeDriver();
				}
			}
		}, 200);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		viewfinderView.release();
		if (beepPlayer != null) {
			beepPlayer.release();
			beepPlayer = null;
		}
		super.onDestroy();
	}

	/**
	 * Opens the camera on the given surface and creates the capture handler only if none exists
	 * yet. Both IOException and RuntimeException show a dialog or a toast, chosen by config, and
	 * then close the scanner.
	 */
	private void openCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);

			if (captureHandler == null) {
				captureHandler = new CaptureActivityHandler(this, decodeFormats, characterSet);
			}
		} catch (IOException e) {
			if (AppConfig.isCameraBusyDialogEnabled()) {
				DialogUtil.showMessage(this, "摄像头已被占用");
			} else {
				ToastUtil.show(this, "相机打开失败", Toast.LENGTH_SHORT);
			}
			finish();
			e.printStackTrace();
		} catch (RuntimeException e) {
			if (AppConfig.isCameraBusyDialogEnabled()) {
				DialogUtil.showMessage(this, "摄像头已被占用");
			} else {
				ToastUtil.show(this, "相机打开失败", Toast.LENGTH_SHORT);
			}
			finish();
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard keeps a repeated creation callback from opening the camera a second time while
		// the surface is already marked present.
		if (!hasSurface) {
			hasSurface = true;
			openCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		// The handler is created lazily, so callers get one even before openCamera has run.
		if (captureHandler == null) {
			captureHandler = new CaptureActivityHandler(this, decodeFormats, characterSet);
		}
		return captureHandler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	/**
	 * A valid barcode has been found, so give an indication of success and
	 * handle the result.
	 *
	 * @param rawResult
	 *            The contents of the barcode.
	 * @param bitmap
	 *            The barcode image
	 */
	public void handleDecode(Result rawResult, Bitmap bitmap) {
		inactivityTimer.onActivity();

		// The beep plays only when the ringer mode allowed it and the player finished preparing.
		// Vibration lasts 200 ms and starts only after the init thread has finished.
		if (playBeep && beepPlayer != null) {
			beepPlayer.start();
		}

		if (vibrateEnabled) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(200L);
		}
		String result = rawResult.getText();
		getScaningResult(result);
	}

	public void decodeImgFailed() {
		Toast.makeText(this, "未发现二维码", Toast.LENGTH_LONG).show();
	}

	public void decodeNoNet() {
		// Re-checks connectivity to show or hide the banner, then redraws the viewfinder.
		if (RequestManager.getInstance().isNetworkAvailable(activity)) {
			noNetView.setVisibility(View.GONE);
		} else {
			noNetView.setVisibility(View.VISIBLE);
		}
		viewfinderView.invalidate();
	}

	public void getScaningResult(String result) {
		// Routing runs on the normalized text, while the raw result goes to the upload screen, the
		// web pages and the offline result page. The checks are ordered, and the first branch that
		// launches something returns.
		String scResult = StringUtils.normalize(result);
		// With upload enabled, any text without "http" goes to the upload screen for the current
		// mode. The scanner then finishes even when scanMode is 0 and nothing was launched.
		if (AppConfig.isBarCodeUploadEnabled() && !scResult.contains("http")) {
			if (scanMode == YUNTONG_SCANING_INVOKE_LOADED_UP_THE_CAR) {
				YunTongUploadBarCodeActivity.invoke(ScaningFullScreenActivity.this, result);
			} else if (scanMode == YUNTONG_SCANING_INVOKE_BINDING_ORDER) {
				YunTongUploadBarCodeActivity.invoke(ScaningFullScreenActivity.this, result, orderId);
			}
			finish();
		} else if (!StringUtils.isEmpty(result)) {
			Intent intent = null;
			// The "iid" and "uid" values are read up front and used by the user and group
			// branches.
			String labelIds = getQueryParam("iid", scResult);
			String chat_id = getQueryParam("uid", scResult);
			// Codes on this host dispatch on parameter t. "e" is ignored and the scanner stays
			// open. "i" opens an item by numeric id. "userim" and "group" open a contact or a
			// group, or the login screen when logged out. "webim" confirms a web login. "joinOrg"
			// opens a circle by alias. A branch whose ids fail to parse falls through to the
			// keyword check below.
			if (scResult.startsWith("http://qr.example/")) {
				String serviceType = getQueryParam("t", scResult);
				if (serviceType != null) {
					if ("e".equals(serviceType)) {
						// 此类二维码不处理
						return;
					} else if ("i".equals(serviceType)) {
						// item二维码
						String itemid = getQueryParam("i", scResult);
						if (itemid != null) {
							try {
								// Long.valueOf throws on a non-numeric id. The exception is caught
								// and control falls through to the keyword check.
								AppNavigator.openItem(ScaningFullScreenActivity.this, Long.valueOf(itemid));
								finish();
								return;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					} else if ("userim".equals(serviceType)) {
						// 发现用户二维码
						if (chat_id != null) {
							try {
								if (AppNavigator.isLoggedIn()) {
									Contact contact = new Contact();
									contact.setChat_id(Long.valueOf(chat_id));
									ContactDetailLauncher.open(activity, contact, 2);
									finish();
									return;
								}else {
									// Login is started without finishing, so the scanner is not
									// closed by this path.
									LoginNavigator.startLogin(
											ScaningFullScreenActivity.this, true);
									return;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					} else if ("group".equals(serviceType)) {
						// 发现用户群二维码
						if (chat_id != null && labelIds != null) {
							try {
								if (AppNavigator.isLoggedIn()) {
									ImNavigator.openGroup(ScaningFullScreenActivity.this,
											Long.valueOf(chat_id), Long.valueOf(labelIds));
									finish();
									return;
								}else {
									LoginNavigator.startLogin(
											ScaningFullScreenActivity.this, true);
									return;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					} else if ("webim".equals(serviceType)) {
						// 网页版IM二维码
						String uuid = getQueryParam("uuid", scResult);
						String organizationId = getQueryParam("url", scResult);
						// Every webim path finishes the scanner, whether the user is logged in and
						// whether uuid is present or not.
						if (AppNavigator.isLoggedIn()) {
							// webIm的登录二维码
							if (null != uuid) {
								WebImLoginActivity.invoke(ScaningFullScreenActivity.this,
										uuid, organizationId);
							} else {
								ToastUtil.show(ScaningFullScreenActivity.this,
										getString(R.string.webim_qrcode_infoerror),
										Toast.LENGTH_LONG);
							}
						}else {
							LoginNavigator.startLogin(ScaningFullScreenActivity.this, true);
						}
						finish();

						return;
					} else if ("joinOrg".equals(serviceType)) {
						// 企业二维码
						String aliasName = getQueryParam("alias", scResult);
						if (!TextUtils.isEmpty(aliasName)) {
							CircleNavigator.openCircle(ScaningFullScreenActivity.this, aliasName, "1");
							finish();
							return;
						}
					}
				}
				// Keyword fallback: when k is present, search opens with that keyword, plus i as
				// srpId when it is present.
				String keyword = getQueryParam("k", scResult);
				String srpId = getQueryParam("i", scResult);
				if (keyword != null) {
					intent = new Intent(ScaningFullScreenActivity.this, SRPActivity.class);
					intent.putExtra("keyword", keyword);
					if (srpId != null) {
						intent.putExtra("srpId", srpId);
					}
					intent.putExtra("is_scan", true);
					startActivity(intent);
					finish();
					return;
				}
			} else {
				// 加入关注
				String aliasName = getQueryParam("alias", scResult);
				if ("joinOrg".equals(getQueryParam("t", scResult)) && !TextUtils.isEmpty(aliasName)) {
					CircleNavigator.openCircle(ScaningFullScreenActivity.this, aliasName, "1");
					finish();
					return;
				}

				// addcoin 链接，需要登录
				String type = getQueryParam("t", scResult);
				// addcoin returns without finishing, whether it opens the web page or the login
				// screen.
				if ("addcoin".equals(type)) {
					if (AppNavigator.isLoggedIn()) {
						AppNavigator.openWebPage((Context) ScaningFullScreenActivity.this, scResult, "interactWeb");
					}else {
						LoginNavigator.startLogin(ScaningFullScreenActivity.this, true);
					}
					return;
				}

				// youbao 二维码，按前缀匹配
				String yb_url = UrlConfig.HOST_YOUBAO_SCANING;
				if (scResult.startsWith(yb_url)) {
					// The whole scanned text is URL-encoded and appended as the qr parameter of
					// the youbao page, so the page receives the original code intact.
					String url = UrlConfig.youbao + "?&qr=" + StringUtils.encode(scResult);
					AppNavigator.openWebPage((Context) ScaningFullScreenActivity.this, url, "youbao");
					return;
				}

				// Links outside the coupon host may be organization pages (when enabled, with type
				// "orghome") or scan-to-pay links (when enabled, containing "topay=1"). Links on
				// the coupon host are checked only for item codes.
				if (!scResult.startsWith("http://coupons.example/www")
						&& !scResult.startsWith("https://coupons.example/www")) {
					// 机构详情扫码跳转
					if (AppConfig.isOrgDetailScanEnabled() && scResult.startsWith("http://org.example/MobileApi/getOrgDetail")) {
						String type2 = getQueryParam("type", scResult);
						String orgId = getQueryParam("orgId", scResult);
						if ("orghome".equals(type2)) {
							try {
								AppNavigator.openOrg(ScaningFullScreenActivity.this, Long.valueOf(orgId), "0");
								finish();
								return;
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}
					// 扫码支付
					} else if (AppConfig.isScanPayEnabled() && scResult.contains("topay=1")) {
						try {
							// A logged-out payer is sent to the payment site's login page in a web
							// view, not to the app's login screen.
							if (AppNavigator.isLoggedIn()) {
								String pay_method = getQueryParam("pay_method", scResult);
								String storeid = getQueryParam("storeid", scResult);
								String s_discount = getQueryParam("s_discount", scResult);
								String body = getQueryParam("body", scResult);
								AppNavigator.startScanPay(ScaningFullScreenActivity.this, pay_method, storeid, s_discount, body);
								finish();
								return;
							} else {
								String url = "http://pay.example/home/login";
								intent = new Intent(this, WebSrcViewActivity.class);
								intent.putExtra("source_url", url);
								intent.putExtra("page_type", "interactWeb");
								intent.putExtra("web_title", "登录");
								intent.putExtra("no_share", "1");
								startActivity(intent);
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					// item二维码
					String type1 = getQueryParam("t", scResult);
					if (type1 != null && "i".equals(type1)) {
						String itemid = getQueryParam("i", scResult);
						if (itemid != null) {
							try {
								AppNavigator.openItem(ScaningFullScreenActivity.this, Long.valueOf(itemid));
								finish();
								return;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
			// Anything not handled above is kept in lastResult, so onHttpError can show it.
			// Online, it opens as a web page, and "addlocalcoin" requires login first. Offline,
			// the raw text is shown on the result page.
			lastResult = result;
			if (RequestManager.getInstance().isNetworkAvailable(activity)) {
				String ctype = getQueryParam("ctype", scResult);
				if ("addlocalcoin".equals(ctype)) {
					if (AppNavigator.isLoggedIn()) {
						AppNavigator.openWebPage(
								(Context) ScaningFullScreenActivity.this, lastResult, "interactWeb");
					}else {
						LoginNavigator.startLogin(ScaningFullScreenActivity.this, true);
					}
				} else {
					AppNavigator.openWebPage((Context) ScaningFullScreenActivity.this, lastResult, "interactWeb");
				}
			} else {
				showResultPage(result);
			}
		} else {
			// An empty result shows a failure toast and closes the scanner.
			Toast.makeText(appContext, "扫描失败！", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * Finds "name=" where the preceding character is not a letter, a digit or an underscore, and
	 * returns the text up to the next '&' or the end. For example, name "uid" in "x?myuid=3&uid=9"
	 * first hits index 4, which is preceded by 'y' and skipped, then index 10, which yields "9".
	 * Returns null when there is no match.
	 */
	private static String getQueryParam(String name, String url) {
		String startName = name + "=";
		String value = null;
		int start = url.indexOf(startName);
		while (start > 0 && (Character.isLetterOrDigit(url.charAt(start - 1)) || url.charAt(start - 1) == '_'))
			start = url.indexOf(startName, start + 1);
		// A match at index 0 also counts as absent, since only positions above 0 are accepted.
		if (start <= 0)
			return value;
		int prev = start + startName.length();
		int nxt = url.indexOf("&", prev);
		if (nxt > 0)
			value = url.subSequence(prev, nxt).toString();
		else
			value = url.subSequence(prev, url.length()).toString();

		return value;
	}

	/**
	 * Closes the scanner with a slide-out animation.
	 */
	public void onGoBackClick(View v) {
		finish();
		overridePendingTransition(R.anim.right_in, R.anim.right_out);
	}

	private String lastResult;

	/**
	 * 无网络或者解析失败
	 */
	private void showResultPage(String result) {
		Intent i = new Intent(this, ScanResultActivity.class);
		i.putExtra("content", result);
		startActivity(i);
	}

	public static final String UID = "uid";

	@Override
	public void onHttpResponse(HttpRequest httpRequest) {
		HttpResponse resp = (HttpResponse) httpRequest.getResponse();
		// Only request id 120070 is handled. A "blank" type shows jump as text on the result page;
		// any other type opens jump as a web page.
		switch (httpRequest.getRequestId()) {
		case 120070:
			JsonObject js = resp.getBody();
			String type = js.get("type").getAsString();
			String jump = js.get("jump").getAsString();
			if (StringUtils.isNotEmpty(type) && type.equals("blank")) {
				showResultPage(jump);
			} else {
				AppNavigator.openWebPage((Context) ScaningFullScreenActivity.this, jump, "interactWeb");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onHttpError(HttpRequest httpRequest) {
		// Falls back to showing the last raw scan once, then clears it so later errors do not show
		// it again.
		if (StringUtils.isNotEmpty(lastResult)) {
			showResultPage(lastResult);
			lastResult = null;
		}
	}

    @Override
    protected final void onPermissionGranted(int permissionRequestCode) {
        super.onPermissionGranted(permissionRequestCode);
        // After the grant, the camera is initialized only if no surface has been recorded yet.
        if(!hasSurface) {
            initCamera();
        }
    }
}
