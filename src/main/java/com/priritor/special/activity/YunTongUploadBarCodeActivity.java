/*
 * Opened with a waybill barcode and, optionally, an order id. On creation it sends the 37005 scan
 * query, whose answer appears as a number in tv_upload_type. The upload button sends one of two
 * 37004 requests, chosen by whether an order id was given, and the same upload presenter turns
 * both answers into uploadPostSuccess or uploadPostFail. The abnormal button publishes the typed
 * text through a separate publish presenter.
 */
package com.priritor.special.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gctv.R;
import com.priritor.special.activity.BaseAppCompat.BaseAppCompatActivity;
import com.veldania.priritor.ui.ToastUtil;
import com.veldania.priritor.utils.UserManager;

import app.feed.YunTongPublishPresenter;
import app.feed.YunTongUploadPresenter;
import app.redpacket.YunTongPublishView;
import app.redpacket.YunTongUploadView;
import app.request.BindWaybillRequest;
import app.request.ScanLogisRequest;
import app.request.ScavengingLoadingRequest;
import http.RequestManager;

/**
 * The scanned barcode of a waybill: asks what the scan is for (37005), uploads it as loaded or
 * binds it to the order (37004), or publishes an abnormal event about it.
 */
public class YunTongUploadBarCodeActivity extends BaseAppCompatActivity implements YunTongUploadView, YunTongPublishView, View.OnClickListener {

    private String barcode;
    private String orderId;
    private YunTongUploadPresenter uploadPresenter;
    private TextView uploadTypeView;
    private EditText unusualEdit;

    /**
     * Without an order id the extra is null, which makes the upload button send a loading scan
     * instead of a binding.
     */
    public static void invoke(Context context, String barcode) {
        invoke(context, barcode, null);
    }

    public static void invoke(Context context, String barcode, String orderId) {
        Intent intent = new Intent(context, YunTongUploadBarCodeActivity.class);
        intent.putExtra("barcode", barcode);
        // Stored even when null; onCreate then reads it back as null.
        intent.putExtra("orderid", orderId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yuntong_upload_barcode);
        barcode = getIntent().getStringExtra("barcode");
        orderId = getIntent().getStringExtra("orderid");
        ((TextView) findViewById(R.id.tv_barcode)).setText(barcode);
        uploadTypeView = (TextView) findViewById(R.id.tv_upload_type);
        unusualEdit = (EditText) findViewById(R.id.et_unusual);
        findViewById(R.id.btn_upload).setOnClickListener(this);
        findViewById(R.id.btn_unusual).setOnClickListener(this);
        uploadPresenter = new YunTongUploadPresenter(this, this);
        // The presenter is the request's listener, so the answer arrives at getUploadTypeSuccess
        // or getUploadTypeFail.
        ScanLogisRequest request = new ScanLogisRequest(37005, uploadPresenter);
        request.setBarcode(barcode);
        RequestManager.getInstance().addRequest(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_upload:
                // With no order the barcode alone is reported as loaded; with an order the waybill
                // is bound to it. Both requests use id 37004 and the same presenter, so their
                // answers are handled the same way.
                if (orderId == null) {
                    ScavengingLoadingRequest loading = new ScavengingLoadingRequest(37004, uploadPresenter);
                    loading.setBarcode(barcode);
                    RequestManager.getInstance().addRequest(loading);
                } else {
                    BindWaybillRequest bind = new BindWaybillRequest(37004, uploadPresenter);
                    bind.setOrderAndWaybill(orderId, barcode);
                    RequestManager.getInstance().addRequest(bind);
                }
                break;
            case R.id.btn_unusual:
                // A new presenter is made on each tap. It carries the order id (null when none was
                // given), the barcode as the waybill id and the signed-in user's id.
                YunTongPublishPresenter publishPresenter = new YunTongPublishPresenter(this, this, 0);
                publishPresenter.setOrderId(orderId);
                publishPresenter.setWaybillId(barcode);
                publishPresenter.setSignId(UserManager.getInstance().getUserId());
                publishPresenter.publish(unusualEdit.getText().toString());
                break;
        }
    }

    @Override
    public void uploadPostSuccess() {
        ToastUtil.show(this, getString(R.string.yuntong_upload_done));
        // Success closes the screen; a failure only shows a toast, so the user can tap upload
        // again.
        finish();
    }

    @Override
    public void uploadPostFail(String message) {
        ToastUtil.show(this, getString(R.string.loading_net_error));
    }

    @Override
    public void getUploadTypeSuccess(int invokeType) {
        // The type is shown as its raw number; for example, 2 appears as "2".
        uploadTypeView.setText(String.valueOf(invokeType));
    }

    @Override
    public void getUploadTypeFail(String message) {
        uploadTypeView.setText(R.string.loading_net_error);
    }
}
