/*
 * One listener object carries a tap through two network round trips. It keeps the tapped message,
 * its openId and the open dialog in fields between callbacks. Replies are told apart only by
 * request id, so the receive branch uses the dialog that the status branch created earlier.
 */
package com.veldania.priritor.im.ac;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.veldania.priritor.module.ChatMsgEntity;
import com.veldania.priritor.net.HttpResponse;
import com.veldania.priritor.utils.UserManager;

import org.json.JSONObject;

import app.form.RedPacketDialog;
import app.request.ReceiveRedPacketRequest;
import app.request.RedPacketStatusRequest;
import http.HttpRequest;
import http.HttpResponseListener;

/**
 * A red-packet message (type 34) tapped in the chat: its status (38005) opens the receive dialog,
 * 200 on success or the server's code (3004 to 3008) otherwise; the open button receives it (38007)
 * and the dialog shows the amount. The owner is the user for own packets, else the chat's title.
 */
public class RedPacketClickListener implements AdapterView.OnItemClickListener, HttpResponseListener,
        RedPacketDialog.OnDismantleListener {

    private final Activity activity;
    private final TextView titleText;
    private ChatMsgEntity entity;
    private String openId;
    private RedPacketDialog dialog;

    public RedPacketClickListener(Activity activity, TextView titleText) {
        this.activity = activity;
        this.titleText = titleText;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // Rows that are not messages, or messages of another type, are ignored, and entity and
        // openId keep their values from an earlier tap.
        if (!(item instanceof ChatMsgEntity) || ((ChatMsgEntity) item).getType() != 34) {
            return;
        }
        entity = (ChatMsgEntity) item;
        // openId is read from the message text parsed as JSON; text that does not parse gives an
        // empty openId.
        openId = json().optString("openId");
        RedPacketStatusRequest.send(activity, this, openId);
    }

    @Override
    public void onDismantle() {
        ReceiveRedPacketRequest.receiveRedPacket(activity, this, openId);
    }

    @Override
    public void onHttpResponse(HttpRequest request) {
        if (request.getRequestId() == 38005) {
            showDialog(200);
        } else if (request.getRequestId() == 38007) {
            JsonObject body = ((HttpResponse) request.getResponse()).getBody();
            dialog.clearDismantleAnimation();
            // Status 1 with the amount marks success; the error path passes 0, no amount and the
            // failure code.
            dialog.showResult(1, body.get("amount").getAsString(), 200);
        }
    }

    @Override
    public void onHttpError(HttpRequest request) {
        // An error without details counts as code 0, which the dialog gets like any server code.
        int code = request.getError() == null ? 0 : request.getError().getCode();
        if (request.getRequestId() == 38005) {
            showDialog(code);
        } else if (request.getRequestId() == 38007) {
            dialog.clearDismantleAnimation();
            dialog.showResult(0, null, code);
        }
    }

    private void showDialog(int status) {
        // isComMsg picks the title bar text for packets from others and the signed-in user's name
        // for the user's own.
        String owner = entity.isComMsg() ? titleText.getText().toString() : UserManager.getInstance().getUserName();
        dialog = RedPacketDialog.create(activity, entity.getIconUrl(), owner, openId).setStatus(status).setShowDetail(true)
                .setShowText(json().optString("text")).setDismantleListener(this);
        RedPacketDialog.display();
    }

    /**
     * The text is parsed again on each call; any parse failure gives an empty object, so optString
     * returns empty strings instead of throwing.
     */
    private JSONObject json() {
        try {
            return new JSONObject(entity.getText());
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
