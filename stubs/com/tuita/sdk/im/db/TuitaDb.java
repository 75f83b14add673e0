// Replacement for the IM/push SDK's local store (the maker's own SDK, not served): messages, recents
// with drafts, contacts, groups and service accounts in one SQLite file, each row keyed by its own
// columns and the whole bean kept as JSON.
package com.tuita.sdk.im.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.tuita.sdk.im.db.module.Contact;
import com.tuita.sdk.im.db.module.Group;
import com.tuita.sdk.im.db.module.GroupMembers;
import com.tuita.sdk.im.db.module.MessageHistory;
import com.tuita.sdk.im.db.module.MessageRecent;
import com.tuita.sdk.im.db.module.ServiceMessage;
import com.tuita.sdk.im.db.module.ServiceMessageRecent;

import java.util.ArrayList;
import java.util.List;

public final class TuitaDb extends SQLiteOpenHelper {

    /** Directions of {@link #queryMessages}: the newest page, older than an id, newer than a session order. */
    public static final int LATEST = 0, OLDER = 1, NEWER = 2;

    private static TuitaDb instance;
    private final Gson gson = new Gson();
    private final Context context;

    private TuitaDb(Context context) {
        super(context, "tuita_im.db", null, 1);
        this.context = context;
    }

    public static synchronized TuitaDb get(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new TuitaDb(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE message (id INTEGER PRIMARY KEY AUTOINCREMENT, myid INTEGER, chat_id INTEGER,"
                + " chat_type INTEGER, uuid TEXT, status INTEGER, session_order INTEGER, date INTEGER, json TEXT)");
        db.execSQL("CREATE TABLE recent (myid INTEGER, chat_id INTEGER, chat_type INTEGER, json TEXT,"
                + " PRIMARY KEY (myid, chat_id, chat_type))");
        db.execSQL("CREATE TABLE contact (chat_id INTEGER PRIMARY KEY, json TEXT)");
        db.execSQL("CREATE TABLE chat_group (group_id INTEGER PRIMARY KEY, json TEXT)");
        db.execSQL("CREATE TABLE group_member (group_id INTEGER, member_id INTEGER, json TEXT,"
                + " PRIMARY KEY (group_id, member_id))");
        db.execSQL("CREATE TABLE service_recent (service_id INTEGER PRIMARY KEY, json TEXT)");
        db.execSQL("CREATE TABLE service_message (uuid TEXT PRIMARY KEY, json TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // messages

    /** Stores a message and gives it its row id. */
    public long insertMessage(MessageHistory m) {
        ContentValues v = new ContentValues();
        v.put("myid", m.getMyid());
        v.put("chat_id", m.getChat_id());
        v.put("chat_type", m.getChat_type());
        v.put("uuid", m.getUuid());
        v.put("status", m.getStatus());
        v.put("session_order", m.getSession_order());
        v.put("date", m.getDate());
        v.put("json", gson.toJson(m));
        long id = getWritableDatabase().insert("message", null, v);
        m.setId(id);
        return id;
    }

    public void updateMessage(MessageHistory m) {
        ContentValues v = new ContentValues();
        v.put("status", m.getStatus());
        v.put("session_order", m.getSession_order());
        v.put("json", gson.toJson(m));
        getWritableDatabase().update("message", v, "id = ?", new String[] {String.valueOf(m.getId())});
    }

    public MessageHistory findByUuid(String uuid, long myid) {
        return firstMessage(query("SELECT * FROM message WHERE uuid = ? AND myid = ?", uuid, myid));
    }

    public MessageHistory findById(long id) {
        return firstMessage(query("SELECT * FROM message WHERE id = ?", id));
    }

    /** A page of a chat's messages, oldest first; a chat type below 0 takes any type. */
    public List<MessageHistory> queryMessages(long myid, long chatId, int chatType, long from, int direction, int limit) {
        String where = "myid = ? AND chat_id = ? AND (chat_type = ? OR CAST(? AS INTEGER) < 0)";
        if (direction == OLDER) {
            return reversed(messages(query("SELECT * FROM message WHERE " + where + " AND id < ? ORDER BY id DESC LIMIT ?",
                    myid, chatId, chatType, chatType, from, limit)));
        } else if (direction == NEWER) {
            return messages(query("SELECT * FROM message WHERE " + where + " AND session_order > ? ORDER BY id LIMIT ?",
                    myid, chatId, chatType, chatType, from, limit));
        }
        return reversed(messages(query("SELECT * FROM message WHERE " + where + " ORDER BY id DESC LIMIT ?",
                myid, chatId, chatType, chatType, limit)));
    }

    /** The messages around one message: up to {@code before} older ones, it, and what follows. */
    public List<MessageHistory> queryAround(long myid, long chatId, int chatType, long id, int before) {
        List<MessageHistory> list = reversed(messages(query("SELECT * FROM message WHERE myid = ? AND chat_id = ? AND chat_type = ?"
                + " AND id < ? ORDER BY id DESC LIMIT ?", myid, chatId, chatType, id, before)));
        list.addAll(messages(query("SELECT * FROM message WHERE myid = ? AND chat_id = ? AND chat_type = ? AND id >= ? ORDER BY id",
                myid, chatId, chatType, id)));
        return list;
    }

    public void deleteMessage(long myid, long chatId, long id) {
        getWritableDatabase().delete("message", "myid = ? AND chat_id = ? AND id = ?",
                new String[] {String.valueOf(myid), String.valueOf(chatId), String.valueOf(id)});
    }

    // recents, with the unread count and the draft

    public MessageRecent getRecent(long myid, long chatId, int chatType) {
        Cursor c = query("SELECT json FROM recent WHERE myid = ? AND chat_id = ? AND chat_type = ?", myid, chatId, chatType);
        return first(c, MessageRecent.class);
    }

    public void saveRecent(MessageRecent r) {
        ContentValues v = new ContentValues();
        v.put("myid", r.getMyid());
        v.put("chat_id", r.getChat_id());
        v.put("chat_type", r.getChat_type());
        v.put("json", gson.toJson(r));
        getWritableDatabase().insertWithOnConflict("recent", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteRecent(long myid, long chatId, int chatType) {
        getWritableDatabase().delete("recent", "myid = ? AND chat_id = ? AND chat_type = ?",
                new String[] {String.valueOf(myid), String.valueOf(chatId), String.valueOf(chatType)});
    }

    // contacts, groups, members, service accounts

    public Contact getContact(long chatId) {
        return first(query("SELECT json FROM contact WHERE chat_id = ?", chatId), Contact.class);
    }

    public List<Contact> getContacts() {
        Cursor c = query("SELECT json FROM contact ORDER BY chat_id");
        List<Contact> list = new ArrayList<Contact>();
        try {
            while (c.moveToNext()) {
                list.add(gson.fromJson(c.getString(0), Contact.class));
            }
        } finally {
            c.close();
        }
        return list;
    }

    public void saveContact(Contact contact) {
        saveJson("contact", "chat_id", contact.getChat_id(), contact);
    }

    public Group getGroup(long groupId) {
        return first(query("SELECT json FROM chat_group WHERE group_id = ?", groupId), Group.class);
    }

    public void saveGroup(Group group) {
        saveJson("chat_group", "group_id", group.getGroup_id(), group);
    }

    public GroupMembers getGroupMember(long groupId, long memberId) {
        return first(query("SELECT json FROM group_member WHERE group_id = ? AND member_id = ?", groupId, memberId), GroupMembers.class);
    }

    public void saveGroupMember(GroupMembers member) {
        ContentValues v = new ContentValues();
        v.put("group_id", member.getGroup_id());
        v.put("member_id", member.getMember_id());
        v.put("json", gson.toJson(member));
        getWritableDatabase().insertWithOnConflict("group_member", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List<GroupMembers> getGroupMembers(long groupId) {
        Cursor c = query("SELECT json FROM group_member WHERE group_id = ? ORDER BY member_id", groupId);
        List<GroupMembers> list = new ArrayList<GroupMembers>();
        try {
            while (c.moveToNext()) {
                list.add(gson.fromJson(c.getString(0), GroupMembers.class));
            }
        } finally {
            c.close();
        }
        return list;
    }

    public int countGroupMembers(long groupId) {
        Cursor c = query("SELECT COUNT(*) FROM group_member WHERE group_id = ?", groupId);
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    public ServiceMessageRecent getServiceRecent(long serviceId) {
        return first(query("SELECT json FROM service_recent WHERE service_id = ?", serviceId), ServiceMessageRecent.class);
    }

    public void saveServiceRecent(ServiceMessageRecent recent) {
        saveJson("service_recent", "service_id", recent.getService_id(), recent);
    }

    public ServiceMessage getServiceMessage(String uuid) {
        return first(query("SELECT json FROM service_message WHERE uuid = ?", uuid), ServiceMessage.class);
    }

    private void saveJson(String table, String key, long id, Object bean) {
        ContentValues v = new ContentValues();
        v.put(key, id);
        v.put("json", gson.toJson(bean));
        getWritableDatabase().insertWithOnConflict(table, null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private Cursor query(String sql, Object... args) {
        String[] a = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            a[i] = String.valueOf(args[i]);
        }
        return getReadableDatabase().rawQuery(sql, a);
    }

    private <T> T first(Cursor c, Class<T> type) {
        try {
            return c.moveToFirst() ? gson.fromJson(c.getString(c.getColumnIndexOrThrow("json")), type) : null;
        } finally {
            c.close();
        }
    }

    private MessageHistory firstMessage(Cursor c) {
        List<MessageHistory> list = messages(c);
        return list.isEmpty() ? null : list.get(0);
    }

    private List<MessageHistory> messages(Cursor c) {
        List<MessageHistory> list = new ArrayList<MessageHistory>();
        try {
            while (c.moveToNext()) {
                MessageHistory m = gson.fromJson(c.getString(c.getColumnIndexOrThrow("json")), MessageHistory.class);
                m.setId(c.getLong(c.getColumnIndexOrThrow("id")));
                m.setStatus(c.getInt(c.getColumnIndexOrThrow("status")));
                m.setSession_order(c.getLong(c.getColumnIndexOrThrow("session_order")));
                list.add(m);
            }
        } finally {
            c.close();
        }
        return list;
    }

    private static List<MessageHistory> reversed(List<MessageHistory> list) {
        List<MessageHistory> out = new ArrayList<MessageHistory>();
        for (int i = list.size() - 1; i >= 0; i--) {
            out.add(list.get(i));
        }
        return out;
    }
}
