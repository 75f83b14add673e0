package com.veldania.priritor.im.services;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import com.tuita.sdk.PushService;
import com.tuita.sdk.im.db.TuitaDb;
import com.tuita.sdk.im.db.module.Contact;
import com.tuita.sdk.im.db.module.Group;
import com.tuita.sdk.im.db.module.GroupMembers;
import com.tuita.sdk.im.db.module.MessageHistory;
import com.tuita.sdk.im.db.module.MessageRecent;
import com.tuita.sdk.im.db.module.ServiceMessage;
import com.tuita.sdk.im.db.module.ServiceMessageRecent;
import com.veldania.priritor.MainApplication;
import com.veldania.priritor.utils.UserManager;
import java.util.List;

/**
 * The IM connection's account: which user it serves; and the chat's access to the IM store of the
 * signed-in user: history, recents and drafts, contacts, groups and service accounts.
 */
public final class ImService {

    /** The broadcast a location report goes out as. */
    public static final String ACTION_LOCATION = "com.tuita.sdk.action.location";

    private static final ImService instance = new ImService();
    private long userId = -1;
    private int chatState;

    public static ImService getInstance() {
        return instance;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }

    /** Leaves the IM server for the token's user. */
    public void logout(String token) {
        userId = -1;
    }

    private static long myId() {
        String id = UserManager.getInstance().getUserId();
        return TextUtils.isEmpty(id) ? 0 : Long.parseLong(id);
    }

    private static TuitaDb db() {
        PushService.setUserId(myId());
        return TuitaDb.get(MainApplication.getInstance());
    }

    /** What the user is on: 1 a contact or group chat, a service account's id for its chat. */
    public void setChatState(int state) {
        chatState = state;
    }

    /** Stores a message as sending (status 0) before it is sent, and gives its uuid. */
    public String saveSendingMessage(int chatType, Long chatId, int contentType, String content, long id) {
        MessageHistory m = new MessageHistory();
        m.setMyid(myId());
        m.setSender(myId());
        m.setChat_id(chatId);
        m.setChat_type(chatType);
        m.setContent_type(contentType);
        m.setContent(content);
        m.setUuid(java.util.UUID.randomUUID().toString());
        m.setDate(System.currentTimeMillis());
        db().insertMessage(m);
        return m.getUuid();
    }

    /** Messages in one page of history. */
    public static final int PAGE_SIZE = 20;

    /** direction 0: the newest page; 1: the page older than message id {@code from}; 2: what came after session order {@code from}. */
    public List<MessageHistory> queryHistory(Long chatId, long from, int chatType, int direction) {
        return db().queryMessages(myId(), chatId, chatType, from, direction, PAGE_SIZE);
    }

    /** The newest {@code count} messages of a chat, oldest first. */
    public List<MessageHistory> getLatestMessages(long chatId, int count) {
        return db().queryMessages(myId(), chatId, -1, 0, TuitaDb.LATEST, count);
    }

    public void deleteMessage(Long chatId, long msgId, int chatType) {
        db().deleteMessage(myId(), chatId, msgId);
    }

    public void deleteGroupMessage(Long chatId, long msgId) {
        db().deleteMessage(myId(), chatId, msgId);
    }

    /** Whisper messages keep the time their countdown started in by3. */
    public void updateWhisperTime(long msgId, int type, Long chatId, long timestamp) {
        MessageHistory m = db().findById(msgId);
        if (m != null) {
            m.setBy3(String.valueOf(timestamp));
            db().updateMessage(m);
        }
    }

    public MessageRecent getMessageRecent(Long chatId, int chatType) {
        return db().getRecent(myId(), chatId, chatType);
    }

    public void saveMessageRecent(MessageRecent recent) {
        db().saveRecent(recent);
    }

    public void deleteRecent(int chatType, Long chatId) {
        db().deleteRecent(myId(), chatId, chatType);
    }

    /** Clears the unread count of the chat on screen, in order with the counting of arriving messages. */
    public void clearUnread(Long chatId, int chatType) {
        PushService.clearUnread(MainApplication.getInstance(), myId(), chatId, chatType);
    }

    public void clearServiceUnread(long serviceId, long cateId) {
        clearUnread(serviceId, 6);
    }

    /** Marks that the group has no unread @mention of the user (by1 "0"). */
    public void updateAtFlag(long chatId, Long userId, String flag) {
        MessageRecent r = getMessageRecent(chatId, 1);
        if (r != null) {
            r.setBy1(flag);
            db().saveRecent(r);
        }
    }

    public void updateRecentTime(Long chatId, Long userId, long date) {
        for (int type = 0; type <= 6; type++) {
            MessageRecent r = getMessageRecent(chatId, type);
            if (r != null) {
                r.setDate(date);
                db().saveRecent(r);
            }
        }
    }

    public void saveDraft(Long chatId, String text, int chatType) {
        saveDraftWithAt(chatId, text, "", chatType);
    }

    public void saveDraftWithAt(Long chatId, String text, String atJson, int chatType) {
        MessageRecent r = getMessageRecent(chatId, chatType);
        if (r == null) {
            if (TextUtils.isEmpty(text)) {
                return;
            }
            r = new MessageRecent();
            r.setMyid(myId());
            r.setChat_id(chatId);
            r.setChat_type(chatType);
            r.setDate(System.currentTimeMillis());
        }
        r.setDrafttext(text);
        r.setDraftforat(atJson);
        db().saveRecent(r);
    }

    public Contact getContact(long chatId) {
        return db().getContact(chatId);
    }

    public List<Contact> getContacts() {
        return db().getContacts();
    }

    public Group getGroup(Long groupId) {
        return db().getGroup(groupId);
    }

    /** Stores a group the user enters. */
    public void saveGroup(Group group) {
        db().saveGroup(group);
    }

    /** Stores a group's members; each is also a contact the user can chat with. */
    public void saveGroupMembers(long groupId, List<GroupMembers> members) {
        for (GroupMembers member : members) {
            member.setGroup_id(groupId);
            db().saveGroupMember(member);
            Contact contact = new Contact();
            contact.setChat_id(member.getMember_id());
            contact.setNick_name(member.getNick_name());
            db().saveContact(contact);
        }
    }

    public GroupMembers getGroupMember(long groupId, long memberId) {
        return db().getGroupMember(groupId, memberId);
    }

    public List<GroupMembers> getGroupMembers(long groupId) {
        return db().getGroupMembers(groupId);
    }

    public int getGroupMemberCount(Long groupId) {
        return db().countGroupMembers(groupId);
    }

    public ServiceMessageRecent getServiceMessageRecent(Long serviceId) {
        return db().getServiceRecent(serviceId);
    }

    public ServiceMessage getServiceMessage(String uuid) {
        return db().getServiceMessage(uuid);
    }

    public void clearNotification(int id) {
        NotificationManager nm = (NotificationManager) MainApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(id);
    }

    /** Reports the user's location to the IM side as a broadcast. */
    public void sendLocation(String json) {
        Intent intent = new Intent(ACTION_LOCATION);
        intent.setPackage(MainApplication.getInstance().getPackageName());
        intent.putExtra("data", json);
        MainApplication.getInstance().sendBroadcast(intent);
    }
}
