/*
 * When the popup window this listener is attached to is dismissed, it tells the owning SRPActivity
 * the popup is no longer shown and puts the btn_popTitle button back on its normal background
 * drawable.
 */
package com.veldania.priritor.activeshow.activity;

import android.widget.PopupWindow;

import com.veldania.priritor.R;

final class SRPPopupDismissListener implements
        PopupWindow.OnDismissListener {
    final SRPActivity activity;

    SRPPopupDismissListener(SRPActivity srpactivity) {
        activity = srpactivity;
    }

    @Override
    public final void onDismiss() {
        activity.isShow(false);
        activity.findViewById(R.id.btn_popTitle).setBackgroundResource(R.drawable.srp_poptitle_sanjiao_normal);
    }

}
