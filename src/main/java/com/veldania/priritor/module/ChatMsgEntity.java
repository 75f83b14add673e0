/*
 * Turns a stored MessageHistory into a row of the chat list and back again. It adds view state
 * such as time and unread markers, edit mode, sizes and attached cards. For whisper messages it
 * reads the send time from by3 and works out the seconds left on the timer. Identity comes from
 * UUId alone, so equals and hashCode ignore every other field.
 */
package com.veldania.priritor.module;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tuita.sdk.im.db.module.Contact;
import com.tuita.sdk.im.db.module.Group;
import com.tuita.sdk.im.db.module.MessageHistory;
import com.tuita.sdk.im.db.module.ServiceMessage;
import com.veldania.priritor.im.module.GroupMember;

import java.io.Serializable;

/**
 * One message as the chat list shows it. status: 0 sending, 1 sent or received, 2 failed, 3 sent again.
 * type is the message's content type (0 text, 3 contact card, 4 ask for coin, 10 whisper text,
 * 11 coin, 12 voice, 15 image, 19 group card, 21 @text, 22 GIF, 26/34 red packet, 36 video;
 * 1210 and 1510 whisper voice and image).
 */
public class ChatMsgEntity implements Serializable {
    /**
     * Boxed, but they start at 0, so the unboxing in isComMsg does not fail on an entity made with
     * the empty constructor.
     */
    public Long userId = 0L;
    public Long chatId = 0L;
    /**
     * The only field that equals and hashCode look at.
     */
    public String UUId;
    public int status;

    private long id;
    private long sendId;
    private int chatType;
    private int type;
    private String text;
    private String url;
    private String contentForAt;
    /**
     * In group chats this holds the sender as GroupMember JSON, which getUserImage parses.
     */
    private String by2;
    private long date;
    private long sessionOrd;
    private boolean showTime;
    private boolean showUnreadLine;
    private String iconUrl;
    private boolean edit;
    private boolean fromTiger;
    private float minWidth;
    private float minHeight;
    private int voiceLength;
    private String tempText;
    private long whisperTimestamp;
    /**
     * Seconds left before a whisper message's timer runs out, never below 0 when set by the
     * constructor.
     */
    private long timerLength;
    private boolean whisperDelete;
    private int isReceiveDetailOpen;
    private Contact card;
    private Group group;
    private ServiceMessage serviceMessage;

    public ChatMsgEntity() {
    }

    public ChatMsgEntity(MessageHistory m) {
        id = m.getId();
        userId = m.getMyid();
        chatId = m.getChat_id();
        chatType = m.getChat_type();
        sendId = m.getSender();
        UUId = m.getUuid();
        status = m.getStatus();
        type = m.getContent_type();
        text = m.getContent();
        contentForAt = m.getContentforat();
        by2 = m.getBy2();
        date = m.getDate();
        sessionOrd = m.getSession_order();
        // The timer is set only when by3 is non-empty and all digits; otherwise whisperTimestamp
        // and timerLength stay 0.
        if (!TextUtils.isEmpty(m.getBy3()) && TextUtils.isDigitsOnly(m.getBy3())) {
            whisperTimestamp = Long.parseLong(m.getBy3());
            // Type 1510 gets 30 s and every other type 10 s. For example, a 1510 stamp of 100000
            // and a current time of 112500 give (130000 - 112500) / 1000 = 17, because integer
            // division drops the remainder. A stamp already past gives a negative value, which the
            // next line clamps to 0.
            long left = (whisperTimestamp + (type == 1510 ? 30000 : 10000) - System.currentTimeMillis()) / 1000;
            timerLength = Math.max(0, left);
        }
    }

    /** The message as the store keeps it. */
    public MessageHistory toMessageHistory() {
        // Writes back the identity, status, type, content and date fields. by2, by3, session order
        // and the view-only fields are not set on the result.
        MessageHistory m = new MessageHistory();
        m.setId(id);
        m.setMyid(userId);
        m.setChat_id(chatId);
        m.setChat_type(chatType);
        m.setSender(sendId);
        m.setUuid(UUId);
        m.setStatus(status);
        m.setContent_type(type);
        m.setContent(text);
        m.setContentforat(contentForAt);
        m.setDate(date);
        return m;
    }

    /** A message from someone else. */
    public boolean isComMsg() {
        // userId is unboxed here, so this compares numbers rather than references. A null userId
        // would throw.
        return sendId != userId;
    }

    /** The sender's picture in a group, from the member given with the message. */
    public String getUserImage() {
        // A null or empty by2 returns null without parsing.
        if (TextUtils.isEmpty(by2)) {
            return null;
        }
        // A new Gson is built on each call. If by2 is not valid JSON, fromJson throws, and the
        // exception is not caught here.
        GroupMember member = new Gson().fromJson(by2, GroupMember.class);
        return member == null ? null : member.getUserImage();
    }

    public boolean isSendWhisperType() {
        // Matches exactly the three whisper content types listed in the class comment.
        return type == 10 || type == 1210 || type == 1510;
    }

    /** The stored message's id. */
    public long getRetry() {
        // Reads the same id that toMessageHistory stores and that the constructor copies from the
        // stored message.
        return id;
    }

    public void setRetry(long id) {
        this.id = id;
    }

    public void setSuccess() {
        // Status code 1, as the class comment defines it.
        status = 1;
    }

    public void setFailed() {
        // Status code 2, as the class comment defines it.
        status = 2;
    }

    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public long getDate() { return date; }
    public void setDate(long date) { this.date = date; }
    public long getSessionOrd() { return sessionOrd; }
    public void setSessionOrd(long sessionOrd) { this.sessionOrd = sessionOrd; }
    public boolean isShowTime() { return showTime; }
    public void setShowTime(boolean showTime) { this.showTime = showTime; }
    public boolean isShowUnreadLine() { return showUnreadLine; }
    public void setShowUnreadLine(boolean showUnreadLine) { this.showUnreadLine = showUnreadLine; }
    public String getIconUrl() { return iconUrl; }
    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
    /**
     * Takes a boxed Long for a long field, so passing null throws on unboxing.
     */
    public void setSendId(Long sendId) { this.sendId = sendId; }
    public int getChatType() { return chatType; }
    public void setChatType(int chatType) { this.chatType = chatType; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public void setContentForAt(String contentForAt) { this.contentForAt = contentForAt; }
    public boolean isEdit() { return edit; }
    public void setEdit(boolean edit) { this.edit = edit; }
    public boolean isFromTiger() { return fromTiger; }
    public void setFromTiger(boolean fromTiger) { this.fromTiger = fromTiger; }
    public void setMinWidth(float minWidth) { this.minWidth = minWidth; }
    public void setMinHeight(float minHeight) { this.minHeight = minHeight; }
    public int getVoiceLength() { return voiceLength; }
    public void setVoiceLength(int voiceLength) { this.voiceLength = voiceLength; }
    public void setTempText(String tempText) { this.tempText = tempText; }
    public long getWhisperTimestamp() { return whisperTimestamp; }
    public void setWhisperTimestamp(long whisperTimestamp) { this.whisperTimestamp = whisperTimestamp; }
    public long getTimerLength() { return timerLength; }
    public void setTimerLength(long timerLength) { this.timerLength = timerLength; }
    public boolean isWhisperDelete() { return whisperDelete; }
    public void setWhisperDelete(boolean whisperDelete) { this.whisperDelete = whisperDelete; }
    public void setIsReceiveDetailOpen(int isReceiveDetailOpen) { this.isReceiveDetailOpen = isReceiveDetailOpen; }
    public Contact getCard() { return card; }
    public void setCard(Contact card) { this.card = card; }
    public Group getGroup() { return group; }
    public void setGroup(Group group) { this.group = group; }
    public void setServiceMessage(ServiceMessage serviceMessage) { this.serviceMessage = serviceMessage; }

    @Override
    public boolean equals(Object o) {
        // Equal only when both share the same non-null UUId. With no UUId, equals always returns
        // false.
        return o instanceof ChatMsgEntity && UUId != null && UUId.equals(((ChatMsgEntity) o).UUId);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: entities with the same UUId hash alike, and a null UUId hashes to 0.
        return UUId == null ? 0 : UUId.hashCode();
    }
}
