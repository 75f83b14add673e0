/*
 * A bound service that shows live video in a floating overlay window above other apps. onBind
 * creates the TrafficLocationManager that addFloatingWindow hands to the presenter as a listener,
 * so binding has to happen before LiveBinder.startLive. startLive builds the window and starts the
 * room through AnXunLivePresenter one second later. The window switches between a corner square,
 * an expanded strip and full screen by reusing one layoutParams with updateViewLayout. The flags
 * viewAdded, started and expanded are shared between the binder, the touch listener and the resize
 * methods, and they track whether the window is on screen, whether a room is running and which
 * size restoreLayout returns to.
 */
package com.priritor.platform.live;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.gctv.R;
import com.veldania.priritor.utils.DensityUtil;
import com.veldania.priritor.utils.JsActionHandler;

public class AnXunLiveService extends Service implements AnXunLivePresenter.LiveButtonClickListener {

	public static final String TAG = AnXunLiveService.class.getSimpleName();

	private WindowManager.LayoutParams layoutParams;

	View rootView;
	WindowManager windowManager;

	AnXunLivePresenter liveRoomController;

	TrafficLocationManager trafficLocationManager;

	private int screenWidth;
	private int screenHeight;
	/**
	 * Side of the square corner window in pixels, 150dp; for example 450 px at density 3.
	 */
	private int windowSize;

	/**
	 * True after setExpandedSize. While set, dragging is disabled and restoreLayout returns to the
	 * expanded strip instead of the corner.
	 */
	private boolean expanded;

	private View touchLayout;

	@Override
	public void onCreate() {
		windowSize = DensityUtil.dip2px(this, 150.0F);
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		closeLiveWindow();
		if (trafficLocationManager != null) {
			trafficLocationManager.stop();
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent i) {
		// Every bind creates a new TrafficLocationManager, which onDestroy stops.
		trafficLocationManager = new TrafficLocationManager(this);
		return binder;
	}

	@SuppressLint("NewApi")
	private synchronized void addFloatingWindow() {
		expanded = false;
		rootView = LayoutInflater.from(this).inflate(R.layout.anxun_live_root_layout, null);
		FloatingTouchListener mFloatingOnTouchListener = new FloatingTouchListener();
		touchLayout = rootView.findViewById(R.id.fl_touch_layout);
		touchLayout.setOnTouchListener(mFloatingOnTouchListener);

		liveRoomController = new AnXunLivePresenter(this, rootView, this);
		trafficLocationManager.setListener(liveRoomController);
		layoutParams = new WindowManager.LayoutParams();
		if (Build.VERSION.SDK_INT >= 26) {
			layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;// Android 8.0 及以上的悬浮窗层级类型
		} else {
			layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;// 电话类型层级，优先级很高
		}
		DisplayMetrics realMetrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		final int[] xy = new int[2];
		// From API 17 the real display size is used and the status bar height is subtracted. For
		// example, 2340 − 72 = 2268 px usable height.
		if (Build.VERSION.SDK_INT >= 17) {
			windowManager.getDefaultDisplay().getRealMetrics(realMetrics);
			xy[0] = realMetrics.widthPixels;
			int realHeight = realMetrics.heightPixels;
			Resources resources = getResources();
			int statusBarHeight = resources
					.getDimensionPixelSize(resources.getIdentifier("status_bar_height", "dimen", "android"));
			xy[1] = realHeight - statusBarHeight;
		} else {
			windowManager.getDefaultDisplay().getMetrics(realMetrics);
			xy[0] = realMetrics.widthPixels;
			xy[1] = realMetrics.heightPixels;
		}
		screenWidth = xy[0];
		screenHeight = xy[1];
		// Height comes first here, then width.
		liveRoomController.onContainerSizeChanged(screenHeight, screenWidth);
		layoutParams.format = PixelFormat.RGBA_8888; // 背景不透明
		layoutParams.width = windowSize; // 窗口的宽
		layoutParams.height = windowSize; // 窗口的高
		// Starts at the top-right. For example, 1080 − 450 = 630 px from the left and 45dp from
		// the top.
		layoutParams.x = xy[0] - windowSize; // 窗口在屏幕上的位置
		layoutParams.y = DensityUtil.dip2px(this, 45.0F); // 窗口在屏幕上的位置
		layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		// Not focusable and not touch-modal, so keyboard focus stays with the app below and
		// touches outside the window reach it.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

		// 开始绘制悬浮窗
		try {
			
			this.windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			// If addView throws, viewAdded stays false and startLive returns false without setting
			// started.
			this.windowManager.addView(rootView, layoutParams);// 添加悬浮窗
			viewAdded = true;
			Log.e("startLive", "添加悬浮窗成功！！！！！！");
		} catch (Exception e) {
			Log.e("startLive", "添加悬浮窗失败！！！！！！");
		}
	}

	@Override
	public void onCloseClick() {
		// The close button keeps the current expanded or corner size and only closes the live
		// list.
		binder.restoreLayout();
	}

	public final class LiveBinder extends Binder {

		/**
		 * Set by a successful startLive and cleared by stopLive or stopIfStarted. A second
		 * startLive while this is true returns false.
		 */
		public boolean started;

		/**
		 * Does nothing while started. An existing window is torn down and rebuilt only when
		 * JsActionHandler's current id is 0; otherwise LiveServiceManager.releaseLive handles it.
		 */
		public synchronized boolean startLive(final long roomid) {
			if (!started) {
				if (windowManager != null && rootView != null) {
					try {
						if (JsActionHandler.getCurrentGroupId() == 0L) {
							windowManager.removeView(rootView);
							liveRoomController = null;
							trafficLocationManager.setListener(null);
							viewAdded = false;
						}else {
							LiveServiceManager.releaseLive();
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// A new window is built only when none is on screen, and started is set only if
				// viewAdded ends up true.
				if (!viewAdded) {
					addFloatingWindow();
				}
				if (viewAdded) {
					started = true;
				} else {
					return false;
				}
				// The Handler posts to the calling thread's looper. The null check covers the
				// presenter being cleared during the one-second wait.
				final Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (liveRoomController != null) {
							liveRoomController.startLive(roomid);
						}
					}
				}, 1000);
				return true;
			}
			return false;
		}

		public synchronized void stopLive() {
			// Unlike stopIfStarted, this calls exitRoom whatever started is.
			liveRoomController.exitRoom();
			started = false;
		}
		public synchronized void stopIfStarted() {
			if (started) {
				liveRoomController.exitRoom();
				started = false;
			}
		}

		public void restoreLayout() {
			// Does nothing until a room has started and a presenter exists.
			if (!started || liveRoomController == null) {
				return;
			}
			if (expanded) {
				setExpandedSize();
			} else {
				setCornerSize();
			}
			liveRoomController.closeLiveList();
		}

		public void minimizeWindow() {
			if (liveRoomController != null) {
				// Clearing expanded here means a later restoreLayout goes back to the corner size.
				expanded = false;
				setCornerSize();
				liveRoomController.shrinkLiveView();
			}
		}

		public void pausePlayback() {
			if (started && liveRoomController != null) {
				liveRoomController.switchToLocalView();
			}
		}

		public AnXunLiveService getService() {
			return AnXunLiveService.this;
		}

		/** Takes the window off the screen and ends the service. */
		public void stopService() {
			closeLiveWindow();
			stopSelf();
		}
	}

	/** Takes the floating window off the screen; the next startLive adds a new one. */
	public final void closeLiveWindow() {
		// The viewAdded guard means a second call, for example stopService followed by onDestroy,
		// removes nothing.
		if (windowManager != null && viewAdded) {
			windowManager.removeView(rootView);
			viewAdded = false;
		}
	}

	/**
	 * The same binder is returned from every onBind, so all clients share its started flag.
	 */
	private LiveBinder binder = new LiveBinder();

	boolean viewAdded;

	/**
	 * Uses the size measured in addFloatingWindow and leaves expanded unchanged.
	 */
	public final void setFullScreen() {
		layoutParams.format = PixelFormat.RGBA_8888; // 背景不透明
		layoutParams.width = screenWidth; // 窗口的宽
		layoutParams.height = screenHeight; // 窗口的高
		layoutParams.x = 0; // 窗口在屏幕上的位置
		layoutParams.y = 0; // 窗口在屏幕上的位置
		windowManager.updateViewLayout(rootView, layoutParams);
	}

	public final void setCornerSize() {
		layoutParams.format = PixelFormat.RGBA_8888; // 背景不透明
		layoutParams.width = windowSize; // 窗口的宽
		layoutParams.height = windowSize; // 窗口的高
		layoutParams.x = screenWidth - windowSize; // 窗口在屏幕上的位置
		layoutParams.y = DensityUtil.dip2px(this, 45.0F); // 窗口在屏幕上的位置
		layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		windowManager.updateViewLayout(rootView, layoutParams);
	}

	public final void setExpandedSize() {
		expanded = true;
		// Full screen width, 225dp tall, 45dp below the top of the screen.
		int expandedHeight = DensityUtil.dip2px(this, 225.0F);
		layoutParams.format = PixelFormat.RGBA_8888; // 背景不透明
		layoutParams.width = screenWidth; // 窗口的宽
		layoutParams.height = expandedHeight; // 窗口的高
		layoutParams.x = 0; // 窗口在屏幕上的位置
		layoutParams.y = DensityUtil.dip2px(this, 45.0F); // 窗口在屏幕上的位置
		layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		windowManager.updateViewLayout(rootView, layoutParams);
	}

	@Override
	public final void onPanelClick() {
		// A panel click shrinks the window back to the corner square.
		binder.minimizeWindow();
	}

	private final class FloatingTouchListener implements View.OnTouchListener {

		/**
		 * last values give the per-move drag deltas; press and release values decide whether the
		 * gesture was a tap.
		 */
		float lastRawX, lastRawY;
		float releaseRawX;
		float pressRawX;
		float releaseRawY;
		float pressRawY;

		@Override
		public final boolean onTouch(View v, MotionEvent event) {
			// Returning false while expanded lets the events go to other handlers, so the strip
			// cannot be dragged.
			if (expanded) {
				// 放大状态下不允许拖动
				return false;
			}

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastRawX = event.getRawX();
				lastRawY = event.getRawY();
				pressRawX = lastRawX;
				pressRawY = lastRawY;
				break;

			case MotionEvent.ACTION_MOVE:
				float rawX = event.getRawX();
				float rawY = event.getRawY();
				float offsetX = rawX - lastRawX;
				float offsetY = rawY - lastRawY;
				lastRawX = rawX;
				lastRawY = rawY;

				// Each move's offset is truncated to an int before being added, so fractional
				// movement is dropped.
				layoutParams.x = layoutParams.x + (int) offsetX;
				layoutParams.y = layoutParams.y + (int) offsetY;
				if (windowManager != null) {
					windowManager.updateViewLayout(rootView, layoutParams);
				}
				break;
			case MotionEvent.ACTION_UP:
				releaseRawX = event.getRawX();
				releaseRawY = event.getRawY();
				if (windowManager != null) {
					int screenWidth = AnXunLiveService.this.screenWidth;
					// Snaps to the nearest side edge. With width 1080 and window 450, a release at
					// raw x 600 (≥ 540) sets x to 630, and a release at 300 sets x to 0.
					if (releaseRawX != 0 && releaseRawX != (screenWidth - windowSize)) {
						int x = 0;
						if (releaseRawX >= (screenWidth / 2)) {
							// 靠近右边
							x = (screenWidth - windowSize);
						} else {
							// 靠近左边
						}
						layoutParams.x = x;
						windowManager.updateViewLayout(rootView, layoutParams);
					}
				}
				// Under 10px of travel on both axes counts as a tap. A tap expands the window
				// unless LiveServiceManager.roomEntryBlocked is set.
				if (Math.abs(pressRawX - releaseRawX) < 10 && Math.abs(pressRawY - releaseRawY) < 10 && liveRoomController != null
						&& binder != null) { // 点击事件
					if (!LiveServiceManager.roomEntryBlocked && liveRoomController != null) {
						expanded = true;
						setExpandedSize();
						liveRoomController.expandLiveView();
					}
					pressRawX = 0;
				}
				break;
			}
			// Returning true keeps MOVE and UP events coming to this listener after DOWN.
			return true;
		}
	}
}
