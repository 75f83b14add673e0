/*
 * Album item of the add-image menu: closes the menu, then opens the image picker with the current
 * image count once permissions under request code 101 are held.
 */
package com.priritor.special.activity;

import android.view.View;

import com.veldania.priritor.utils.AppNavigator;

final class AlbumMenuListener implements View.OnClickListener {
	private final DougouReportActivity activity;

	AlbumMenuListener(DougouReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.menuDialog.dismiss();
		if(activity.checkPermissions(activity.permissions, 101)) {
			AppNavigator.openImagePicker(activity, activity.imagePaths.size());
		}
	}
}
