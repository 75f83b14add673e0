/*
 * Whenever the dialog it is attached to is dismissed, stores the current epoch-millisecond time
 * under the last-shown key that PullNewManager's daily check reads.
 */
package app.form;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnDismissListener {
    @Override
    public final void onDismiss(DialogInterface dialog) {
        manager.prefs.put("action_show_set_password_phone_last_time", System.currentTimeMillis());
    }

    final PullNewManager manager;

    DismissListener(PullNewManager pullnewmanager) {
        manager = pullnewmanager;
    }
}
