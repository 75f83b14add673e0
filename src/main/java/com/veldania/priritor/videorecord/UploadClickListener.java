package com.veldania.priritor.videorecord;

import android.app.Activity;
import android.view.View;

/**
 * Taps on the upload overlay: they are taken here, so that the camera under it can't be used
 * while the upload runs.
 */
final class UploadClickListener implements View.OnClickListener {

    UploadClickListener(Activity activity) {
    }

    @Override
    public void onClick(View v) {
    }
}
