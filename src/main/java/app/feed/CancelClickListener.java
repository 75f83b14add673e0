/*
 * Negative-button handler for the delete confirmation; it only dismisses that dialog and does not
 * touch the presenter.
 */
package app.feed;

import android.content.DialogInterface;

final class CancelClickListener implements
        android.content.DialogInterface.OnClickListener {
    final CommentOperatorPresenter presenter;

    CancelClickListener(CommentOperatorPresenter presenter){
        this.presenter = presenter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }
}
