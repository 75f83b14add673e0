/*
 * Cancel item of the add-image menu; it only closes the menu dialog.
 */
package com.priritor.special.activity;

import android.view.View;

final class CancelMenuListener implements android.view.View.OnClickListener {
	private final DougouReportActivity activity;

	CancelMenuListener(DougouReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.menuDialog.dismiss();
	}
}
