/*
 * Runs three calls in order through the presenter, whose answers come back to the callbacks here.
 * First the feature switch answers, carrying the type, pay type and coin id that the send needs.
 * Then the send returns the packet's openId, and finally the password payment of that openId is
 * checked. The send button is off while a call is pending and comes back on after a failed send or
 * a refused payment, so the user can retry.
 */
package com.priritor.special.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.gctv.R;
import com.priritor.special.models.RedPacketPayInfo;
import com.priritor.special.models.RedPacketTypeInfo;
import com.veldania.priritor.bases.BaseActivity;
import com.veldania.priritor.ui.ToastUtil;

import app.feed.RedPacketPresenter;
import app.redpacket.RedPacketCallback;
import http.HttpRequest;

/**
 * Sends a red packet to the chat's receiver ("receiveid"): once the feature switch is open, the
 * packet is sent with the amount, count and wishes typed, then paid with the password. The chat gets
 * result 10 with wishes, payType and openId, or 11 when red packets are not supported.
 */
public class SendRedPacketActivity extends BaseActivity implements RedPacketCallback, View.OnClickListener {

    private RedPacketPresenter presenter;
    private RedPacketTypeInfo typeInfo;
    private EditText amountEdit, countEdit, wishesEdit, passwordEdit;
    private View sendButton;
    private String wishes, openId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_red_packet);
        amountEdit = (EditText) findViewById(R.id.et_rp_amount);
        countEdit = (EditText) findViewById(R.id.et_rp_count);
        wishesEdit = (EditText) findViewById(R.id.et_rp_wishes);
        passwordEdit = (EditText) findViewById(R.id.et_rp_password);
        sendButton = findViewById(R.id.btn_rp_send);
        sendButton.setOnClickListener(this);
        // Stays off until the switch answers with status 1, so onClick never runs while typeInfo
        // is still null.
        sendButton.setEnabled(false);
        presenter = new RedPacketPresenter(this, this);
        presenter.fetchRedPacketType();
    }

    @Override
    public void onClick(View v) {
        // Disabled first so a double tap cannot send twice; the failure callbacks turn it back on.
        sendButton.setEnabled(false);
        // Kept in a field because the result reports the wishes that were sent, even if the box
        // changes afterwards.
        wishes = wishesEdit.getText().toString();
        presenter.sendRedPacket(getIntent().getStringExtra("receiveid"), typeInfo.redPacketType, countEdit.getText().toString(),
                wishes, amountEdit.getText().toString(), typeInfo.paytype, typeInfo.coin_id);
    }

    @Override
    public void getSwitchFeatureSuccess(RedPacketTypeInfo data) {
        // Any status other than 1 means the feature is off, and the chat gets result 11.
        if (data.status != 1) {
            notSupported();
            return;
        }
        typeInfo = data;
        sendButton.setEnabled(true);
    }

    @Override
    public void getSwitchFeatureFail(HttpRequest error) {
        notSupported();
    }

    @Override
    public void sendRedPacketSuccess(String openId) {
        this.openId = openId;
        // The password is read now, after the send succeeds, not when the button was tapped.
        presenter.payWithPassword(openId, passwordEdit.getText().toString());
    }

    @Override
    public void sendRedPacketFail(HttpRequest error) {
        sendButton.setEnabled(true);
    }

    @Override
    public void checkPaySuccess(RedPacketPayInfo data) {
        // A payment refused with a status other than 1 shows the server's message and leaves the
        // screen open to try again.
        if (data.status != 1) {
            ToastUtil.show(this, data.msg);
            sendButton.setEnabled(true);
            return;
        }
        Intent result = new Intent();
        result.putExtra("wishes", wishes);
        result.putExtra("payType", typeInfo.paytype);
        result.putExtra("openId", openId);
        setResult(10, result);
        finish();
    }

    private void notSupported() {
        setResult(11, new Intent());
        finish();
    }
}
