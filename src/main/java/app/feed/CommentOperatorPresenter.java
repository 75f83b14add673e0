/*
 * Drives the bottom-sheet dialogs for one comment: copying its text, deleting it when the current
 * user wrote it, and reporting it with one of three reasons. Callers pass the comment through
 * setCommentInfo and a DeleteListener through setListener, then call showOperatorDialog. The
 * operator and report dialogs are each built once and reused, so later comments only change the
 * fields that the click handlers read at click time. Deletion runs through DeleteConfirmListener,
 * which reads activity, progressDialog, operatorDialog, listener and commentId directly; reports
 * go out as a CommentReportRequest with id 20001.
 */
package app.feed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.gctv.R;
import com.veldania.priritor.MainApplication;
import com.veldania.priritor.utils.UserManager;

import app.request.CommentReportRequest;

import http.HttpRequest;
import http.HttpResponseListener;
import http.RequestManager;

/**
 * 评论操作：复制、删除、举报
 */

public final class CommentOperatorPresenter implements android.view.View.OnClickListener, HttpResponseListener {
    /**
     * DeleteConfirmListener checks this for null and for finishing before it touches any dialog.
     */
    Activity activity;
    /**
     * Created on the first showOperatorDialog call and kept; DeleteConfirmListener dismisses it
     * when the delete request ends.
     */
    Dialog operatorDialog;
    ProgressDialog progressDialog;
    private Dialog reportDialog;
    /**
     * Offset into reportTypes, reset and recomputed on every report click.
     */
    int reportTypeIndex = 0;
    /**
     * Text placed on the clipboard by the copy action.
     */
    String content;

    public interface DeleteListener {
        void deleteSuccess();
    }

    /**
     * Must be set before the user confirms a delete, because the success path calls it without a
     * null check.
     */
    DeleteListener listener;

    long commentId;

    /**
     * Compared with the logged-in user's id to decide whether the delete option is shown.
     */
    String commentUid;
    private String commentUserName;

    /**
     * Codes sent with a report; onClick picks one by reportTypeIndex.
     */
    int[] reportTypes;

    public CommentOperatorPresenter(Activity context) {
        activity = context;
        reportTypes = context.getResources().getIntArray(R.array.report_types);// 举报类型
    }

    /**
     * Call before showing the dialogs; the handlers read these fields when clicked, so the latest
     * values are the ones used.
     */
    public void setCommentInfo(long commentId, String uid, String content, String commentUserName){
        this.commentId = commentId;
        this.content = content;
        this.commentUid = uid;
        this.commentUserName = commentUserName;
    }

    public void setListener(DeleteListener listener){
        this.listener = listener;
    }

    /**
     * 操作弹窗(删除 举报 复制)
     */
    public final void showOperatorDialog(final Activity context){
        // Layout and listeners are set up only once, and because the listeners read fields, they
        // act on whatever comment was set most recently.
        if (operatorDialog==null){
            operatorDialog = new Dialog(context, R.style.host_info_dlg);
            operatorDialog.setContentView(R.layout.dougou_comment_operator_dialog);
            Display display = context.getWindowManager().getDefaultDisplay();
            android.view.Window dlgwin = operatorDialog.getWindow();
            WindowManager.LayoutParams lp = dlgwin.getAttributes();
            dlgwin.setGravity(Gravity.BOTTOM);
            // Stretches the dialog to the full display width so it sits across the bottom of the
            // screen.
            lp.width = display.getWidth();
            operatorDialog.getWindow().setAttributes(lp);
            operatorDialog.getWindow().setWindowAnimations(R.style.sharelivedialog);
            View reportBtn =operatorDialog.findViewById(R.id.tv_report);
            View tv_delete = operatorDialog.findViewById(R.id.tv_delete);
            // Copies the comment text to the system clipboard, shows a toast and closes the sheet.
            operatorDialog.findViewById(R.id.tv_copy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Settings.System.getInt(activity.getContentResolver(), "" + Build.VERSION.SDK_INT, 3) < 11) {
                        ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText(content);
                    } else {
                        ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText(content);
                    }
                    Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
                    operatorDialog.dismiss();
                }
            });
            tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens a confirmation that cannot be cancelled by back or outside taps; the
                    // positive button starts the delete, the negative button only closes the
                    // confirmation.
                    new AlertDialog.Builder(activity)
                            .setMessage("")
                            .setCancelable(false)
                            .setPositiveButton("", new DeleteConfirmListener(CommentOperatorPresenter.this))
                            .setNegativeButton("", new CancelClickListener(CommentOperatorPresenter.this))
                            .create()
                            .show();
                }
            });
            View cancelBtn =operatorDialog.findViewById(R.id.tv_cancel);

            reportBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The operator sheet closes before the report sheet opens, so only one sheet
                    // is visible at a time.
                    operatorDialog.dismiss();
                    showReportDialog(activity);
                }
            });
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    operatorDialog.dismiss();
                }
            });

        }
        View line = operatorDialog.findViewById(R.id.view_line);
        View  deleteView =  operatorDialog.findViewById(R.id.tv_delete);
        // Both views are hidden first and shown again only when the user id equals commentUid, so
        // a reused dialog never keeps the delete option from an earlier comment.
        line.setVisibility(View.GONE);
        deleteView.setVisibility(View.GONE);
        if (UserManager.getInstance().getUserId().equals(commentUid)){
            deleteView.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        }
        operatorDialog.show();
    }

    @Override
    public void onHttpStart(HttpRequest request) {

    }

    @Override
    public void onHttpResponse(HttpRequest request) {

    }

    @Override
    public void onHttpError(HttpRequest request) {
        // Only an error for id 20001 gives feedback; every other id is ignored.
        switch (request.getRequestId()) {
            case 20001:
                Toast.makeText(MainApplication.getInstance(), "", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * 举报弹窗
     */
    public void showReportDialog(final Activity context){

        // Built once like the operator sheet; the three reason views send their clicks to this
        // presenter's onClick.
        if (reportDialog==null){
            reportDialog = new Dialog(context, R.style.host_info_dlg);
            reportDialog.setContentView(R.layout.dougou_comment_report_dialog);
            Display display = context.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高度
            android.view.Window dlgwin = reportDialog.getWindow();
            WindowManager.LayoutParams lp = dlgwin.getAttributes();
            dlgwin.setGravity(Gravity.BOTTOM);
            lp.width = display.getWidth();
            reportDialog.getWindow().setAttributes(lp);
            // 设置显示动画
            reportDialog.getWindow().setWindowAnimations(R.style.sharelivedialog);
            View tv_quantity_worse =reportDialog.findViewById(R.id.tv_quantity_worse);
            View tv_low = reportDialog.findViewById(R.id.tv_low);
            View tv_adv = reportDialog.findViewById(R.id.tv_adv);
            View cancelBtn =reportDialog.findViewById(R.id.tv_cancel);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reportDialog.dismiss();
                }
            });
            tv_quantity_worse.setOnClickListener(this);
            tv_low.setOnClickListener(this);
            tv_adv.setOnClickListener(this);
        }
        reportDialog.show();
    }

    /**
     * The case labels fall through, so each label adds one for itself and one for every label
     * below it: tv_quantity_worse gives 3, tv_low gives 2, tv_adv gives 1. That index selects the
     * code from reportTypes, which is sent with commentId; the request's own listener ignores
     * every result. Any other view id does nothing.
     */
    @Override
    public void onClick(View v) {
        // 举报类型：各分支依次贯穿累加得到下标
        reportTypeIndex = 0;
        switch (v.getId()) {
            case R.id.tv_quantity_worse: // 质量问题
                reportTypeIndex++;
            case R.id.tv_low: // 低俗色情
                reportTypeIndex++;
            case R.id.tv_adv: // 垃圾广告
                reportTypeIndex++;
                // The report sheet closes before the request is queued.
                reportDialog.dismiss();
                CommentReportRequest report = new CommentReportRequest(20001, new HttpResponseListener() {
                    @Override
                    public void onHttpStart(HttpRequest request) {

                    }

                    @Override
                    public void onHttpResponse(HttpRequest request) {

                    }

                    @Override
                    public void onHttpError(HttpRequest request) {

                    }
                });
                report.addReportParams(commentId, reportTypes[reportTypeIndex]);
                RequestManager.getInstance().addRequest(report);
                break;
            default:
                break;
        }
    }

    /**
     * Indeterminate, non-cancelable dialog shown while a delete runs; it is created once and
     * reused, and DeleteConfirmListener dismisses it when the request ends.
     */
    public final void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
    }
}
