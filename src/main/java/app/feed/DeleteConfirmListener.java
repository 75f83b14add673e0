/*
 * Positive-button handler for the delete confirmation. It closes the confirmation, shows the
 * presenter's progress dialog and queues a DeleteCommentRequest with id 40014 for the presenter's
 * current commentId. When the request ends, and only while the activity is present and not
 * finishing, both the progress and operator dialogs are closed. Success also calls the presenter's
 * DeleteListener.
 */
package app.feed;

import android.content.DialogInterface;

import com.veldania.priritor.utils.UserManager;

import im.DeleteCommentRequest;

import http.HttpRequest;
import http.HttpResponseListener;
import http.RequestManager;

final class DeleteConfirmListener implements
        android.content.DialogInterface.OnClickListener {
    final CommentOperatorPresenter presenter;

    DeleteConfirmListener(CommentOperatorPresenter presenter){
        this.presenter = presenter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
        presenter.showProgress();

        DeleteCommentRequest req = new DeleteCommentRequest(40014, new HttpResponseListener() {
            @Override
            public void onHttpStart(HttpRequest request) {

            }

            @Override
            public void onHttpResponse(HttpRequest request) {
                if (presenter.activity != null && !presenter.activity.isFinishing()) {
                    presenter.progressDialog.dismiss();
                    presenter.operatorDialog.dismiss();
                    presenter.listener.deleteSuccess();
                }

            }

            @Override
            public void onHttpError(HttpRequest request) {
                if (presenter.activity != null && !presenter.activity.isFinishing()) {
                    presenter.progressDialog.dismiss();
                    presenter.operatorDialog.dismiss();
                }

            }
        });
        // Sends the user's token and the comment id; the remaining arguments are fixed values.
        req.setParams(UserManager.getInstance().getToken(),presenter.commentId,3, "", "", 1);
        RequestManager.getInstance().addRequest(req);
    }
}
