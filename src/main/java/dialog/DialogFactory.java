/*
 * Wraps AlertDialog.Builder so that every confirm dialog gets a Cancel button that only dismisses.
 * The message and the positive button are set through chained calls before create().
 */
package dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/** Builds the app's confirm dialogs. */
public final class DialogFactory {

    private DialogFactory() {
    }

    public static class Builder {

        public interface OnButtonClickListener {
            void onClick(DialogInterface dialog, View positiveView);
        }

        private final AlertDialog.Builder builder;

        public Builder(Context context) {
            builder = new AlertDialog.Builder(context).setNegativeButton(android.R.string.cancel, null);
        }

        public Builder setMessage(int messageId) {
            builder.setMessage(messageId);
            return this;
        }

        public Builder setPositiveButton(int textId, final OnButtonClickListener listener) {
            builder.setPositiveButton(textId, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The listener always receives null as the view, because AlertDialog's click
                    // callback reports only the button index; listeners must not rely on that
                    // argument.
                    listener.onClick(dialog, null);
                }
            });
            return this;
        }

        public Dialog create() {
            return builder.create();
        }
    }
}
