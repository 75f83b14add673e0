/*
 * Shows the image from an input Uri in a crop view where the user can scale it but not rotate it,
 * then writes two JPEG crops when the user confirms. The first crop goes to the output Uri and
 * uses the caller's aspect ratio and size limits. The second goes to the extra Uri after
 * applyExtraOptions switches the ratio to 16:9, which only happens when a ratio was requested. The
 * load listener fades the view in once the image is ready. Results go back through setResult:
 * RESULT_OK with both Uris and the final ratio, or code 96 carrying the Throwable.
 */
package com.kevin.imagecrop.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.kevin.crop.R;
import com.kevin.crop.view.GestureCropImageView;
import com.kevin.crop.view.OverlayView;
import com.kevin.crop.view.TransformImageView;
import com.kevin.crop.view.UCropView;
import com.kevin.imagecrop.activity.basic.BaseActivity;

import util.CloseUtils;

import java.io.OutputStream;

/**
 * 图片裁切
 */
public class CropActivity extends BaseActivity {
	/**
	 * Both Uris are read from the launching Intent in initViews and are used later by the confirm
	 * click handler and processResultUri.
	 */
	private Uri outputUri; // 裁切后图片的存储地址
	private Uri outputUriExtra;// 附加输出图片的存储地址

	UCropView cropView;
	GestureCropImageView cropImageView;
	OverlayView overlayView;

	@Override
	protected final void setupLayout() {
		this.setContentView(R.layout.activity_crop);
	}

	@Override
	protected final void initViews() {
		cropView = (UCropView) findViewById(R.id.weixin_act_ucrop);
		cropImageView = cropView.getCropImageView();
		overlayView = cropView.getOverlayView();

		cropImageView.setScaleEnabled(true);
		cropImageView.setRotateEnabled(false);

		overlayView.setDimmedColor(Color.parseColor("#AA000000"));
		overlayView.setOvalDimmedLayer(false);
		overlayView.setShowCropFrame(true);
		overlayView.setShowCropGrid(false);

		Intent extras = getIntent();
		Uri inputUri = extras.getParcelableExtra("veldania.com.InputUri");
		outputUri = extras.getParcelableExtra("veldania.com.OutputUri");
		outputUriExtra = extras.getParcelableExtra("veldania.com.OutputUri_extra");

		// 传递图片路径是否正确
		if (inputUri != null && outputUri != null) {
			try {
				// Loading can throw, for example on an unreadable Uri; the error is returned to
				// the caller and the activity finishes.
				cropImageView.setImageUri(inputUri);
			} catch (Exception e) {
				setErrorResult(e);
				finish();
			}
		} else {
			setErrorResult(new NullPointerException("Both input and output Uri must be specified"));
			finish();
		}

		if (extras.getBooleanExtra("veldania.com.AspectRatioSet", false)) {
			// The ratio passed on is X divided by Y, so X=4 and Y=3 gives 1.333; if either value
			// is zero or negative, 0.0F is passed instead.
			float aspectRatioX = extras.getFloatExtra("veldania.com.AspectRatioX", 0);
			float aspectRatioY = extras.getFloatExtra("veldania.com.AspectRatioY", 0);
			if (aspectRatioX > 0 && aspectRatioY > 0) {
				cropImageView.setTargetAspectRatio(aspectRatioX / aspectRatioY);
			} else {
				cropImageView.setTargetAspectRatio(0.0F);
			}
		}
		if (extras.getBooleanExtra("veldania.com.MaxSizeSet", false)) {
			int maxSizeX = extras.getIntExtra("veldania.com.MaxSizeX", 0);
			int maxSizeY = extras.getIntExtra("veldania.com.MaxSizeY", 0);
			// Limits are applied only when both values are positive; if one is missing, both are
			// ignored and a warning is logged.
			if (maxSizeX > 0 && maxSizeY > 0) {
				cropImageView.setMaxResultImageSizeX(maxSizeX);
				cropImageView.setMaxResultImageSizeY(maxSizeY);
			} else {
				Log.w("CropActivity", "EXTRA_MAX_SIZE_X and EXTRA_MAX_SIZE_Y must be greater than 0");
			}
		}
	}

	@Override
	protected final void bindListeners() {
		cropImageView.setTransformImageListener(mImageListener);
		cropView.findViewById(R.id.tv_cut_ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bitmap bitmap;
				OutputStream outputStream = null;
				try {
					bitmap = cropImageView.cropImage();// 获得截图
					if (bitmap != null) {
						// The bitmap is written as JPEG at quality 85 and recycled once the write
						// finishes.
						outputStream = getContentResolver().openOutputStream(outputUri);
						bitmap.compress(Bitmap.CompressFormat.JPEG, 85, outputStream);
						bitmap.recycle();
					} else {
						setErrorResult(new NullPointerException("CropImageView.cropImage() returned null."));
						return;
					}
				} catch (Exception e) {
					setErrorResult(e);
					finish();// 返回
					return;
				} finally {
					// The finally block runs on every path, including the early returns, so the
					// stream is closed whether the write succeeds or fails.
					CloseUtils.closeQuietly(outputStream);
				}
				// The extra crop is taken only after the main save succeeds.
				applyExtraOptions();
				// The second cropImage call runs after applyExtraOptions has changed the target
				// ratio and size limits, so the extra image is a separate crop made with those
				// settings.
				processResultUri();
			}
		});
		cropView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void setErrorResult(Throwable throwable) {
		// Code 96 marks failure; the Throwable is stored as a Serializable extra under the error
		// key.
		setResult(96, new Intent().putExtra("veldania.com.Error", throwable));
	}

	// 为附加输出图片重新设置裁切参数
	private void applyExtraOptions() {
		Intent extras = getIntent();
		if (extras.getBooleanExtra("veldania.com.AspectRatioSet", false)) {
			cropImageView.setTargetAspectRatio(1.7777778F); // 16:9
		}
		if (extras.getBooleanExtra("veldania.com.MaxSizeSet", false)) {
			// The size limits are read again from the same Intent extras, so the extra image gets
			// the same maximum size as the main one.
			int maxSizeX = extras.getIntExtra("veldania.com.MaxSizeX", 0);
			int maxSizeY = extras.getIntExtra("veldania.com.MaxSizeY", 0);
			if (maxSizeX > 0 && maxSizeY > 0) {
				cropImageView.setMaxResultImageSizeX(maxSizeX);
				cropImageView.setMaxResultImageSizeY(maxSizeY);
			} else {
				Log.w("CropActivity", "EXTRA_MAX_SIZE_X and EXTRA_MAX_SIZE_Y must be greater than 0");
			}
		}
	}

	private void processResultUri() {
		OutputStream outputStream = null;// 保存附加输出图片，并返回结果
		try {
			Bitmap extraBitmap = cropImageView.cropImage();
			if (extraBitmap != null) {
				outputStream = getContentResolver().openOutputStream(outputUriExtra);
				extraBitmap.compress(Bitmap.CompressFormat.JPEG, 85, outputStream);
				extraBitmap.recycle();
				Uri outputFile = outputUri;
				Uri outputFileExtra = outputUriExtra;
				// When AspectRatioSet was true this is the 16:9 value set just before, not the
				// ratio the caller asked for.
				float cropAspectRatio = cropImageView.getTargetAspectRatio();
				this.setResult(RESULT_OK,
						new Intent().putExtra("veldania.com.OutputUri", outputFile).putExtra("veldania.com.OutputUri_extra", outputFileExtra)
								.putExtra("veldania.com.CropAspectRatio", cropAspectRatio));
				finish();
			} else {
				setErrorResult(new NullPointerException("CropImageView.cropImage() returned null."));
			}
		} catch (Exception e) {
			setErrorResult(e);
			finish();
		} finally {
			// After both crops, on success or failure, the view's bitmap is recycled unless it has
			// already been recycled.
			Bitmap extraBitmap = cropImageView.getViewBitmap();
			if (extraBitmap != null && !extraBitmap.isRecycled()) {
				extraBitmap.recycle();
			}
			CloseUtils.closeQuietly(outputStream);
		}

	}

	/**
	 * The listener is created along with the activity and registered on the crop image view in
	 * bindListeners.
	 */
	private TransformImageView.TransformImageListener mImageListener = new TransformImageView.TransformImageListener() {

		@Override
		public void onLoadFailure(Exception e) {
			setErrorResult(e);
			finish();//返回
		}

		@Override
		public void onLoadComplete() {
			Animation fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.crop_fade_in);
			fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					cropView.setVisibility(View.VISIBLE);
					// The crop view becomes visible as the fade starts, and the image is fitted to
					// the crop bounds at the same moment.
					cropImageView.setImageToWrapCropBounds();
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});

			cropView.startAnimation(fadeInAnimation);
		}
	};

}
