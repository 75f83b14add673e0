/*
 * Video report screen: the user types a reason and attaches images from the camera or album, which
 * can be reordered by long-press drag, deleted, or opened full screen. addImagePath rebuilds the
 * thumbnail row and starts an ImageCompressThread, which writes a JPEG copy of each image and, on
 * the main thread, fills imageFiles and sets imagesReady. On submit, SubmitClickListener waits for
 * imagesReady and runs ImageUploadTask, which uploads each file, replaces the matching imagePaths
 * entry with its URL, and then calls submitReport. Request id 100011 ties the report request to
 * its response and error callbacks, and dismissProcessDialog clears the uploading flag so submit
 * can be pressed again.
 */
package com.priritor.special.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gctv.R;
import com.google.gson.Gson;
import com.priritor.special.activity.BaseAppCompat.BaseAppCompatActivity;
import com.priritor.special.activity.BaseAppCompat.StatusBarHelper;
import com.priritor.special.views.LoadingDialog;
import com.veldania.priritor.MainApplication;
import com.veldania.priritor.activity.TouchGalleryActivity;
import com.veldania.priritor.circle.ui.CircleNavigator;
import com.veldania.priritor.module.TouchGallerySerializable;
import com.veldania.priritor.service.ZSAsyncTask;
import com.veldania.priritor.ui.ToastUtil;
import com.veldania.priritor.utils.ImageLoaderHelper;
import com.veldania.priritor.utils.UserManager;
import com.veldania.priritor.utils.StringUtils;
import com.veldania.priritor.utils.ActivityUtils;
import com.veldania.priritor.utils.BitmapUtils;
import com.veldania.priritor.utils.AppNavigator;

import app.request.ReportVideoRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import http.RequestManager;
import http.HttpRequest;

/**
 * 豆沟举报
 *
 */
public class DougouReportActivity extends BaseAppCompatActivity implements View.OnClickListener {

	/**
	 * A non-Activity context has no task to join, so FLAG_ACTIVITY_NEW_TASK is added only in that
	 * case.
	 */
	public static void invoke(Context context, String vidoId) {
		Intent intent = new Intent(context, DougouReportActivity.class);
		intent.putExtra("videoId", vidoId);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
	
	private ImageView addPicButton;
	private LinearLayout picContainer;
	EditText reasonInput;
	private String videoId;
	private GestureDetector gestureDetector;
	/**
	 * Set in SubmitClickListener to the same list object as imagePaths, not to a copy.
	 */
	List<String> uploadedPaths;
	List<String> imagePaths;
	private View dragSource;
	private LayoutInflater layoutInflater;
	/**
	 * Becomes false when a compression pass starts and true when its files reach imageFiles;
	 * submit is refused while it is false.
	 */
	Boolean imagesReady = false;
	/**
	 * Blocks a second submit while an upload or request is running; dismissProcessDialog resets
	 * it.
	 */
	boolean uploading;
	private ViewGroup addMenuView;
	Dialog menuDialog;
	/**
	 * Handler built with no looper argument, so it binds to the thread that creates the activity;
	 * message 0 closes the loading dialog on that thread, whichever thread sent it.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 关闭加载框
				LoadingDialog.dismiss();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Gestures on a thumbnail: a long press starts a drag of the thumbnail's item view, which the
	 * touch listener stored in dragSource.
	 */
	@SuppressLint("Recycle")
	private class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent arg0) {
			// Returning false from the down event lets the touch listener return false too, so the
			// thumbnail's own click handler still runs; long presses are detected by the
			// detector's timer.
			return false;
		}

		/**
		 * 敲击
		 */
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return super.onSingleTapConfirmed(e);
		}

		/**
		 * 长按
		 */
		@SuppressLint("NewApi")
		@Override
		public void onLongPress(MotionEvent e) {
			super.onLongPress(e);
			// 长按开始拖动图片
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				ClipData data = ClipData.newPlainText("", "");
				ItemDragShadow shadowBuilder = new ItemDragShadow(dragSource);
				// dragSource is passed as the local state so the drop handler can find the dragged
				// item in picContainer.
				dragSource.startDrag(data, shadowBuilder, dragSource, 0);
			}
		}

	}

	/**
	 * Camera and storage permissions, checked before either the camera or the album is opened.
	 */
	String[] permissions = new String[] { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE };

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_dougou_report);
		layoutInflater = LayoutInflater.from(this);
		gestureDetector = new GestureDetector(this, new GestureListener());
		setWindowImmersiveState();

		// 设置状态栏的高度
		int stateBarHeight = StatusBarHelper.getStatusBarHeight((Context) this);
		View statusBar = findViewById(R.id.state_bar);
		statusBar.setVisibility(View.VISIBLE);
		statusBar.setBackgroundResource(R.color.white);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) statusBar.getLayoutParams();
		layoutParams.height = stateBarHeight;
		statusBar.setLayoutParams(layoutParams);

		TextView titleTv = (TextView) findViewById(R.id.activity_bar_title);
		View setupImageView = findViewById(R.id.iv_right_btn);
		setupImageView.setVisibility(View.GONE);
		titleTv.setText("");
		((TextView) findViewById(R.id.btn_right)).setText("");
		findViewById(R.id.ll_right_btn).setVisibility(View.VISIBLE);
		// The right title button is the submit action; SubmitClickListener checks the reason and
		// the image state before sending.
		findViewById(R.id.ll_right_btn).setOnClickListener(new SubmitClickListener(this));
		addPicButton = (ImageView) findViewById(R.id.iv_add_pic);
		picContainer = (LinearLayout) findViewById(R.id.ll_main_pic);
		reasonInput = (EditText) findViewById(R.id.reason_content);

		// 点击添加图片
		addPicButton.setOnClickListener(this);
		uploadedPaths = new ArrayList<String>();

		userId = UserManager.getInstance().getUserId();
		imagePaths = new ArrayList<String>();
		videoId = getIntent().getStringExtra("videoId");
		initTitleBar(R.id.rl_login_titlebar);
		initTitleText(R.id.activity_bar_title);
	}

	@Override
	public void onHttpResponse(HttpRequest httpRequest) {
		dismissProcessDialog();
		super.onHttpResponse(httpRequest);
		switch (httpRequest.getRequestId()) {
		case 100011:
			// Shows the server's message and closes the screen once the report is accepted.
			com.veldania.priritor.net.HttpResponse response = (com.veldania.priritor.net.HttpResponse) httpRequest.getResponse();
			Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onHttpError(HttpRequest httpRequest) {
		dismissProcessDialog();
		super.onHttpError(httpRequest);
		switch (httpRequest.getRequestId()) {
		case 100011:
			// On a failed report the screen stays open, and the uploading flag was already
			// cleared, so submit can be retried.
			Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	private String userId;

	/**
	 * Sends the report with imagePaths as a JSON array; after ImageUploadTask these entries are
	 * the uploaded URLs, and with no images the array is empty.
	 */
	final void submitReport() {
		String content = reasonInput.getText().toString();
		ReportVideoRequest reportVideoRequest = new ReportVideoRequest(100011, this);
		final Gson gson = new Gson();
		String picStr = gson.toJson(imagePaths);
		reportVideoRequest.addReportParams(videoId, content, picStr);
		RequestManager.getInstance().addRequest(reportVideoRequest);
	}

	public Dialog showAlert(Context context, ViewGroup view, int gravity) {
		// A view can have only one parent, and the cached menu view may still belong to an earlier
		// dialog, so it is detached first.
		if (view.getParent() != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			parent.removeView(view);
		}
		final Dialog dialog = new Dialog(context, R.style.MMTheme_DataSheet);
		WindowManager.LayoutParams localLayoutParams = dialog.getWindow().getAttributes();
		localLayoutParams.x = 0;
		localLayoutParams.y = -1000;
		localLayoutParams.gravity = gravity;
		dialog.onWindowAttributesChanged(localLayoutParams);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		// The dialog spans the full width and wraps its content height; with Gravity.BOTTOM it
		// shows as a bottom sheet.
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		dialog.show();
		return dialog;
	}

	private Uri photoUri;

	/**
	 * 弹框进入拍照界面
	 */
	final void openCamera() {
		Intent intent;
		try {
			// An empty MediaStore row is created first, and the camera writes the photo to its
			// URI.
			photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
			if (photoUri != null) {
				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				if (ActivityUtils.isIntentAvailable(this, intent)) {
					// Request code 2 is matched in onActivityResult.
					startActivityForResult(intent, 2);
				} else {
					ToastUtil.show(this, getString(R.string.dont_have_camera_app), 0);
				}
			} else {
				ToastUtil.show(this, getString(R.string.cant_insert_album), 0);
			}
		} catch (Exception e) {
			ToastUtil.show(this, getString(R.string.cant_insert_album), 0);
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The camera result uses request code 2 and counts unless it was cancelled; the file path
		// comes from photoUri, and an empty path is dropped by addImagePath.
		if (requestCode == 2 && resultCode != Activity.RESULT_CANCELED) {
			if (photoUri != null) {
				String url = ActivityUtils.getPath(photoUri, this);
				int degree = 0;
				if (!StringUtils.isEmpty(url)) {
					degree = BitmapUtils.readPictureDegree(url);
				}
				Matrix matrix = new Matrix();
				if (degree != 0) {
					matrix.preRotate(degree);
				}
				ArrayList<String> list = new ArrayList<String>();
				list.add(url);
				addImagePath(list);
			} else {
				Toast.makeText(this, R.string.self_get_image_error, Toast.LENGTH_LONG).show();
				return;
			}
		} else if (resultCode == 512) {
			List<String> list = data.getStringArrayListExtra("imgseldata");
			addImagePath(list);
		}
	}

	/**
	 * 添加图片
	 */
	public void addImagePath(List<String> list) {
		// Empty strings are skipped; only a null or empty list shows the error toast.
		if (list == null || list.size() == 0) {
			Toast.makeText(this, R.string.self_get_image_error, Toast.LENGTH_SHORT).show();
			return;
		}
		for (String string : list) {
			if (!StringUtils.isEmpty(string)) {
				imagePaths.add(string);
			}
		}
		// All thumbnails are rebuilt from imagePaths, so the child index in picContainer equals
		// the index in imagePaths.
		picContainer.removeAllViews();
		ImageView slide;
		for (int i = 0; i < imagePaths.size(); i++) {
			// add the all pic
			View view = layoutInflater.inflate(R.layout.circle_follow_image_item, null);
			slide = (ImageView) view.findViewById(R.id.imgBtn_bolg_image);
			slide.setOnTouchListener(touchListener);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				slide.setOnDragListener(dragListener);
			slide.setOnClickListener(this);
			ImageView deleteImg = (ImageView) view.findViewById(R.id.cicle_follow_delete_img);
			deleteImg.setOnClickListener(this);
			// Paths containing "!android" are URLs made by a previous upload and go through the
			// shared image loader; local files are decoded by ImageLoadTask.
			if (imagePaths.get(i).toLowerCase().contains("!android")) {
				ImageLoaderHelper.loader.displayImage(imagePaths.get(i), slide, ImageLoaderHelper.displayOptions);
			} else {
				new ImageLoadTask(slide).execute(new String[] { imagePaths.get(i) });
			}
			picContainer.addView(view);
		}
		UiHandlerHolder holder = new UiHandlerHolder();
		// A copy of the list is compressed, so later edits to imagePaths do not affect the running
		// thread; each call starts a new pass.
		new ImageCompressThread(holder, new ArrayList<String>(imagePaths)).start();
	}

	/**
	 * Created in addImagePath on the main thread, so its Handler posts compression results back to
	 * that thread.
	 */
	final class UiHandlerHolder {
		Handler handler = new Handler();
	}

	@SuppressLint("NewApi")
	private final View.OnDragListener dragListener = new View.OnDragListener() {

		@Override
		public boolean onDrag(View v, DragEvent event) {
			switch (event.getAction()) {
			case DragEvent.ACTION_DRAG_STARTED:
				// Every thumbnail gets the started event, and each hides the same source item
				// while it is being dragged.
				dragSource.setAlpha(0);
				break;
			case DragEvent.ACTION_DRAG_ENTERED:
				v.setAlpha(0.5f);
				break;
			case DragEvent.ACTION_DRAG_EXITED:
				v.setAlpha(1);
				break;
			case DragEvent.ACTION_DROP:
				// 交换view位置
				View dargSourse = (View) event.getLocalState();
				int endPos = 0;
				int endPosCount = picContainer.getChildCount();
				for (int i = 0; i < endPosCount; i++) {
					if (picContainer.getChildAt(i) == v.getParent()) {
						int startPos = 0;
						endPos = i;
						int startPosCount = picContainer.getChildCount();
						for (int j = 0; j < startPosCount; j++) {
							if (picContainer.getChildAt(j) == dargSourse) {
								startPos = j;
								Log.e("ACTION_DROP", startPos + "");
							}
						}
						Log.e("ACTION_DROP", endPos + "");
						picContainer.removeView(dargSourse);
						picContainer.addView(dargSourse, endPos);
						// 交换list中的数据
						String temp = imagePaths.get(startPos);
						imagePaths.remove(startPos);
						imagePaths.add(endPos, temp);
						break;
					}
				}

				break;
			case DragEvent.ACTION_DRAG_ENDED:
				v.setAlpha(1f);
				dragSource.setAlpha(1f);
				break;
			default:
				break;
			}
			// Returning true to the started event is what lets a view receive the later drag
			// events.
			return true;
		}
	};

	private final View.OnTouchListener touchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The touched image's parent is the whole item view; that item is what a long press
			// drags.
			dragSource = (View) v.getParent();
			if (gestureDetector.onTouchEvent(event)) {
				return true;
			}
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;
			default:
				break;
			}
			return false;
		}
	};
	/**
	 * Compressed JPEG files in the same order as imagePaths; only ImageCompressThread replaces the
	 * whole list, and the delete action removes single entries.
	 */
	List<File> imageFiles = new ArrayList<File>();

	/**
	 * Drag shadow 1.2 times the item size, held at its centre; a 100x80 item gives a 120x96 shadow
	 * touched at (60,48).
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private final class ItemDragShadow extends View.DragShadowBuilder {

		private final WeakReference<View> viewRef;

		public ItemDragShadow(View dragview) {
			super(dragview);
			// A weak reference so that a pending shadow does not keep a removed view alive; if the
			// view is gone, the metrics are left unchanged.
			viewRef = new WeakReference<View>(dragview);
		}

		@Override
		public void onDrawShadow(Canvas canvas) {
			canvas.scale(1.2f, 1.2f);
			super.onDrawShadow(canvas);
		}

		@Override
		public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
			View view = viewRef.get();
			if (view != null) {
				outShadowSize.set((int) (view.getWidth() * 1.2f), (int) (view.getHeight() * 1.2f));
				outShadowTouchPoint.set(outShadowSize.x / 2, outShadowSize.y / 2);
			}
		}
	}

	/**
	 * Writes the bitmap as a JPEG at quality 50 into the external cache directory. Any exception,
	 * including a null bitmap or a missing cache directory, gives null instead of a file.
	 */
	final File saveBitmap(Bitmap bitmap,String name) {
		File file = null;
		try {
			File dir = getExternalCacheDir();
			file = new File(dir.getPath(), name);
			file.createNewFile();
			OutputStream outputStream = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
			outputStream.flush();
			outputStream.close();
		} catch (Exception e) {
			Log.e("app3.5", "Error writing bitmap", e);
			file = null;
		}
		return file;
	}

	/**
	 * Clears the uploading flag, hides the keyboard and posts message 0 so the loading dialog
	 * closes on the handler's thread.
	 */
	public void dismissProcessDialog() {
		uploading = false;
		InputMethodManager meManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
	    View curFocus = this.getCurrentFocus();
	    if (curFocus != null) // 隐藏软键盘
	        meManager.hideSoftInputFromWindow(curFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		handler.sendEmptyMessage(0);
	}

	/**
	 * Uploads the compressed files in the background and reports true only when every entry of the
	 * list holds an http: URL.
	 */
	final class ImageUploadTask extends ZSAsyncTask {
		private List<String> imageUrls = null;
		UpyunUploader uploader;

		@Override
		protected final Object doInBackground(Object[] params) {
			// This is the list passed in by SubmitClickListener, which is imagePaths itself, so
			// the URLs replace the local paths in place.
			imageUrls = (List<String>) params[0];
			if (imageUrls != null) {
				UpyunUploader uploader = this.uploader;
				Log.e("app3.5", "upload image...");
				// imageFiles[i] belongs to imagePaths[i]; the first upload that returns no path
				// stops the loop, and later entries stay local paths.
				for (int i = 0; i < imageFiles.size(); i++) {
					File file = imageFiles.get(i);
					if (file != null && file.canRead()) {
						String path = null;
						// 已是网络地址的不执行上传
						if (!file.getAbsolutePath().toLowerCase().contains("http:")) {
							path = uploader.uploadFile(file);
						}
						// Files that are null or unreadable are skipped without stopping the loop.
						if (StringUtils.isEmpty(path)) {
							break;
						} else {
							// 将图片的路径连接为string传到服务器
							String url = path + "!android";
							imageUrls.set(i, url);

						}
					}
				}
				return allUploaded();
			}
			return false;
		}

		@Override
		protected final void onPostExecute(Object result) {
			// On success the report is sent; the loading dialog stays open until the HTTP callback
			// closes it.
			if ((Boolean) result) {
				// 上传全部完成
				submitReport();
			} else {
				// 上传失败
				dismissProcessDialog();
				ToastUtil.show((Context) DougouReportActivity.this, "");
			}
			uploading = false;
			super.onPostExecute(result);
		}

		private boolean allUploaded() {
			boolean allUploaded = false;
			if (imageUrls != null) {
				allUploaded = true;
				for (String url : imageUrls) {
					if (!url.toLowerCase().contains("http:")) {
						allUploaded = false;
						break;
					}
				}
			}
			return allUploaded;
		}

		@Override
		protected final void onPreExecute() {
			// The uploader is made in onPreExecute, before doInBackground needs it.
			uploader = new UpyunUploader();
			super.onPreExecute();
		}
	}

	/**
	 * Uploads one file to the image bucket under a signed policy and returns the remote path, or
	 * null on UpyunException.
	 */
	final class UpyunUploader {
		public final String uploadFile(File file) {
			String path = null;
			try {
				// The user id is left-padded to 8 digits and split after the 4th. For example, id
				// 123 gives "00000123", then "0000/0123", then "/user/0000/0123" followed by the
				// time in milliseconds and ".jpg".
				StringBuffer idBuf = new StringBuffer(userId + "");
				while (idBuf.length() < 8) {
					idBuf.insert(0, '0');
				}
				idBuf.insert(4, '/');

				idBuf.insert(0, "/user/");
				idBuf.append(String.valueOf(System.currentTimeMillis()));
				idBuf.append(".jpg");

				final String policy = upload.OssClient.makePolicy(idBuf.toString(), upload.UpyunClient.getExpiration(), "image-bucket", null);
				final String signature = upload.OssClient.sign(policy + "");
				path = upload.UpyunClient.upload(policy, signature, "http://v0.api.upyun.com/image-bucket", file);
			} catch (upload.UpyunException e) {
				e.printStackTrace();
			}

			return path;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 删除图片
		case R.id.cicle_follow_delete_img:
			// The delete button's parent is the item view; its index removes the matching entry
			// from the row, from imagePaths and from imageFiles.
			int endPosCount = picContainer.getChildCount();
			for (int i = 0; i < endPosCount && i < imageFiles.size(); i++) {
				if (picContainer.getChildAt(i) == v.getParent()) {
					picContainer.removeViewAt(i);
					imagePaths.remove(i);
					imageFiles.remove(i);
					break;
				}
			}
			break;
		case R.id.iv_add_pic:
			// The menu view and its listeners are built once and reused; the dialog is made once
			// and shown again on later taps.
			if (addMenuView == null) {
				LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				addMenuView = (ViewGroup) mLayoutInflater.inflate(R.layout.circle_follow_add_img_menu, null, false);
				TextView albumBtn = (TextView) addMenuView.findViewById(R.id.textView_xiangce);
				TextView cameraBtn = (TextView) addMenuView.findViewById(R.id.textView_photo);
				TextView cancelBtn = (TextView) addMenuView.findViewById(R.id.textView_cancel);
				cancelBtn.setOnClickListener(new CancelMenuListener(this));
				albumBtn.setOnClickListener(new AlbumMenuListener(this));
				cameraBtn.setOnClickListener(new CameraMenuListener(this));
			}
			if (menuDialog == null) {
				menuDialog = showAlert((Context) this, addMenuView, Gravity.BOTTOM);
			} else {
				menuDialog.show();
			}
			break;

		// 点击图片 进详情页
		case R.id.imgBtn_bolg_image:
			// Opens the full-screen gallery with every path, starting at the index of the tapped
			// item.
			int clickEndPos = picContainer.getChildCount();
			for (int i = 0; i < clickEndPos; i++) {
				if (picContainer.getChildAt(i) == v.getParent()) {
					Intent intent = new Intent();
					intent.setClass(this, TouchGalleryActivity.class);
					TouchGallerySerializable items = new TouchGallerySerializable();
					items.setItems(imagePaths);
					items.setClickIndex(i);
					Bundle bundle = new Bundle();
					bundle.putSerializable("touchGalleryItems", items);
					intent.putExtras(bundle);
					startActivity(intent);
					break;
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Background pass that decodes each path, from the image cache for uploaded URLs and from the
	 * file otherwise, and saves it with saveBitmap. The results reach imageFiles only through the
	 * holder's main-thread handler.
	 */
	final class ImageCompressThread extends Thread {

		private final List list;
		private final UiHandlerHolder holder;

		ImageCompressThread(UiHandlerHolder uiHandlerHolder, List list) {
			this.holder = uiHandlerHolder;
			this.list = list;
		}

		@Override
		public void run() {
			imagesReady = false;
			List<File> files2 = new ArrayList<File>();

			for (String path : (List<String>) list) {
				Bitmap bitmap = null;
				if (path.toLowerCase().contains("!android")) {
					bitmap = BitmapUtils.getCachedBitmap(path);
				} else {
					bitmap = BitmapUtils.decodeBitmap(path);
				}
				// The name joins the current milliseconds with a random number from 0 to 99, so
				// images saved in the same millisecond usually get different names.
				File tempFile = saveBitmap(bitmap,"bimg" + System.currentTimeMillis() + (int) (Math.random() * 100));
				files2.add(tempFile);
			}
			final List<File> files = files2;
			holder.handler.post(new Runnable() {

				@Override
				public void run() {
					imageFiles.clear();
					imageFiles.addAll(files);
					imagesReady = true;
				}
			});

		}
	}

	@Override
	protected final void onPermissionGranted(int requestCode) {
		super.onPermissionGranted(requestCode);
		if (requestCode == 100) {
			openCamera();
		}
		if (requestCode == 101) {
			AppNavigator.openImagePicker(this, imagePaths.size());
		}
	}

	/**
	 * Decodes a local image for its thumbnail and leaves a cached copy; the view's tag is set to
	 * the cache path, or to the source path if decoding failed.
	 */
	final class ImageLoadTask extends AsyncTask {
		private final WeakReference<ImageView> imageRef;

		public ImageLoadTask(ImageView slide) {
			this.imageRef = new WeakReference<ImageView>(slide);
		}

		private String sourceUrl = "";
		private String cachePath = "";

		@Override
		protected Object doInBackground(Object[] params) {
			sourceUrl = ((String[]) params)[0];
			File cacheFile = new File(BitmapUtils.getImageCacheDir(), System.currentTimeMillis() + "blog_image");
			cachePath = cacheFile.getAbsolutePath();

			Bitmap bitmap;
			int readBmpWidth = MainApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
			// The screen width is squared before being passed as the limit; a 1080-pixel width
			// gives 1166400.
			readBmpWidth = readBmpWidth * readBmpWidth;
			bitmap = BitmapUtils.decodeSampledBitmap(sourceUrl, readBmpWidth);
			ByteArrayOutputStream bao = new ByteArrayOutputStream();
			if (bitmap != null) {
				// The bitmap is round-tripped through a quality-60 JPEG in memory, so the
				// thumbnail shows the compressed result.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 60, bao);
				byte[] byteArray = bao.toByteArray();
				ByteArrayInputStream bais = new ByteArrayInputStream(byteArray);
				bitmap.recycle();
				bitmap = BitmapFactory.decodeStream(bais);
			}

			if (bitmap != null) {
				BitmapUtils.saveBitmap(bitmap, cachePath);

			} else {
				cachePath = sourceUrl;
			}

			return bitmap;
		}

		@Override
		protected void onPostExecute(Object result) {
			Bitmap bitmap = (Bitmap) result;
			ImageView bitmapView = null;
			// The weak reference means a removed thumbnail is not updated.
			if (imageRef != null) {
				bitmapView = imageRef.get();
			}
			if (bitmapView != null) {
				if (bitmap != null) {
					bitmapView.setImageBitmap(bitmap);
				}
				bitmapView.setTag(cachePath);
			}
		}
	}
}
