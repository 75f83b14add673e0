/*
 * Camera item of the add-image menu: closes the menu, then opens the camera once permissions under
 * request code 100 are held.
 */
package com.priritor.special.activity;

import android.view.View;

final class CameraMenuListener implements View.OnClickListener {
	private final DougouReportActivity activity;

	CameraMenuListener(DougouReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.menuDialog.dismiss();
		if(activity.checkPermissions(activity.permissions, 100)) {
			activity.openCamera();
		}
	}
}
