package com.veldania.priritor.im.render;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tuita.sdk.PushService;
import com.veldania.priritor.module.ChatMsgEntity;
import com.veldania.priritor.module.ImageUrlInfo;

import java.util.List;
import java.util.UUID;

/**
 * Sends the chat's messages through the IM SDK: each is shown at once as sending (listener's
 * refresh with status 0) and the SDK's broadcast then reports it sent.
 */
public class MessageManager {

    public interface MessageManagerListener {
        void refresh(ChatMsgEntity chatMsgEntity);
    }

    private final Context context;
    private final Long targetId;
    private final int chatType;
    private MessageManagerListener listener;
    private boolean coinSent;
    private boolean enabled = true;

    public MessageManager(Context context, Long targetId, int chatType) {
        this.context = context;
        this.targetId = targetId;
        this.chatType = chatType;
    }

    public void setListener(MessageManagerListener listener) {
        this.listener = listener;
    }

    /** While disabled nothing is sent. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Whether the coin screen has answered since the last coin was sent. */
    public void setCoinSent(boolean coinSent) {
        this.coinSent = coinSent;
    }

    public boolean sendText(ChatMsgEntity entity) {
        return send(entity);
    }

    public boolean sendWhisperText(ChatMsgEntity entity) {
        return send(entity);
    }

    public boolean sendAtText(ChatMsgEntity entity, int type, String content) {
        entity.setType(type);
        entity.setContentForAt(content);
        return send(entity);
    }

    /** A contact card (type 3) or a group card (type 19): the card goes as JSON. */
    public void sendCard(ChatMsgEntity entity) {
        Object card = entity.getType() == 19 ? entity.getGroup() : entity.getCard();
        entity.setText(new Gson().toJson(card));
        send(entity);
    }

    public void sendCoinRequest(ChatMsgEntity entity) {
        send(entity);
    }

    public void sendCoin(ChatMsgEntity entity) {
        coinSent = false;
        send(entity);
    }

    public void sendImage(ChatMsgEntity entity, String path, boolean isVertical, float minWidth, float minHeight) {
        entity.setUrl(path);
        send(entity);
    }

    /** Images already shown and stored as sending (each with its uuid), sent from index {@code from} on. */
    public void sendImages(List<ImageUrlInfo> images, int from) {
        for (int i = from; enabled && i < images.size(); i++) {
            ChatMsgEntity entity = images.get(i).getChatMsgEntity();
            entity.setRetry(PushService.send(context, entity.toMessageHistory()).getId());
        }
    }

    public void sendVideo(ChatMsgEntity entity) {
        send(entity);
    }

    public void sendGif(ChatMsgEntity entity) {
        send(entity);
    }

    /** A voice note: its type is set by the caller (12, or 1210 whispered), its text holds length and url. */
    public void sendVoice(ChatMsgEntity entity, int length) {
        if (entity.getType() == 0) {
            entity.setType(12);
        }
        entity.setVoiceLength(length);
        send(entity);
    }

    public void sendRedPacket(ChatMsgEntity entity) {
        if (entity != null) {
            send(entity);
        }
    }

    public void release() {
        listener = null;
    }

    private boolean send(ChatMsgEntity entity) {
        if (!enabled || TextUtils.isEmpty(entity.getText()) || targetId == null || targetId == 0) {
            return false;
        }
        entity.chatId = targetId;
        entity.setChatType(chatType);
        entity.UUId = UUID.randomUUID().toString();
        entity.setDate(System.currentTimeMillis());
        if (listener != null) {
            listener.refresh(entity);
        }
        entity.setRetry(PushService.send(context, entity.toMessageHistory()).getId());
        return true;
    }
}
