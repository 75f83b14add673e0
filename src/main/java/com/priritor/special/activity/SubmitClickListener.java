package com.priritor.special.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.gctv.R;

import java.util.List;

/**
 * Submit button of the report screen: it needs a non-empty reason, then either sends the report
 * directly when there are no images, or uploads the images first if their compression has
 * finished.
 */
final class SubmitClickListener implements View.OnClickListener {
	private final DougouReportActivity activity;

	SubmitClickListener(DougouReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Taps while an upload or request is running are ignored.
		if (! activity.uploading) {
			if (TextUtils.isEmpty(activity.reasonInput.getText().toString())) {
				activity.dismissProcessDialog();
				Toast.makeText(activity, activity.getString(R.string.tip_dougou_report_reason), Toast.LENGTH_SHORT)
						.show();
			} else {
				// 有文字才点击

				activity.uploading = true;

				// The two fields now share one list, so upload changes to the paths apply to both.
				activity.uploadedPaths = activity.imagePaths;
				if (activity.imagePaths.size() == 0) {
					com.priritor.special.views.LoadingDialog.show(activity);
					activity.submitReport();
				} else if (activity.imagesReady) {
					com.priritor.special.views.LoadingDialog.show(activity);
					activity.new ImageUploadTask().execute(new List[] { activity.imagePaths });
				} else {
					activity.uploading = false;
					Toast.makeText(activity, "图片还没上传完。请稍后", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
