// Replacement for the IM/push SDK's connection service (the maker's own SDK, not served). No server
// is reached: a sent message is stored and handed back over a loopback broadcast as sent; a message
// that arrives (ACTION_RECEIVE, as the server would push it) is stored and handed on as stored
// (ACTION_MESSAGE with action new_message). Unread counts are kept and cleared under one lock.
package com.tuita.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.tuita.sdk.im.db.TuitaDb;
import com.tuita.sdk.im.db.module.MessageHistory;
import com.tuita.sdk.im.db.module.MessageRecent;

import java.util.UUID;

public final class PushService {

    private static final Gson GSON = new Gson();
    private static long currentChat;
    private static long userId;
    private static Context appContext;

    private PushService() {
    }

    /** The chat on screen (0 for none): its arriving messages add no unread count. */
    public static synchronized void setCurrentChat(Context context, long chatId) {
        currentChat = chatId;
        TuitaSession.chattingId = chatId == 0 ? "" : String.valueOf(chatId);
        start(context);
    }

    /** The signed-in user, owner of the messages that arrive. */
    public static void setUserId(long id) {
        userId = id;
    }

    /** Starts listening for arriving messages, once for the application. */
    public static synchronized void start(Context context) {
        if (appContext == context.getApplicationContext()) {
            return;
        }
        appContext = context.getApplicationContext();
        IntentFilter filter = new IntentFilter(TuitaBroadcastActions.ACTION_RECEIVE);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                String data = intent.getStringExtra("data");
                MessageHistory m = data == null ? null : GSON.fromJson(data, MessageHistory.class);
                if (m != null && receive(c, m)) {
                    broadcast(c, m, TuitaBroadcastActions.ACTION_NEW_MESSAGE);
                }
            }
        };
        if (Build.VERSION.SDK_INT >= 33) {
            appContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            appContext.registerReceiver(receiver, filter);
        }
    }

    /** Stores an arriving message once (by uuid) and counts it unread unless its chat is on screen; false if it was stored before. */
    static synchronized boolean receive(Context context, MessageHistory m) {
        TuitaDb db = TuitaDb.get(context);
        if (m.getMyid() == 0) {
            m.setMyid(userId);
        }
        if (m.getUuid() != null && db.findByUuid(m.getUuid(), m.getMyid()) != null) {
            return false;
        }
        m.setStatus(1);
        m.setAction(null);
        db.insertMessage(m);
        m.setSession_order(m.getId());
        db.updateMessage(m);
        updateRecent(db, m, m.getChat_id() != currentChat);
        return true;
    }

    /**
     * Clears a chat's unread count while it is on screen; a chat left keeps the count of what arrived
     * since, whenever the clear comes.
     */
    public static synchronized void clearUnread(Context context, long myid, long chatId, int chatType) {
        TuitaDb db = TuitaDb.get(context);
        MessageRecent r = db.getRecent(myid, chatId, chatType);
        if (chatId == currentChat && r != null && r.getBubble_num() != 0) {
            r.setBubble_num(0);
            db.saveRecent(r);
        }
    }

    /**
     * Sends a message: it is stored as sending (once: one already stored under its uuid keeps its row), then stored as sent and broadcast back
     * (ACTION_MESSAGE with action send_success and the message as "data").
     */
    public static MessageHistory send(final Context context, final MessageHistory m) {
        start(context);
        final TuitaDb db = TuitaDb.get(context);
        if (m.getUuid() == null) {
            m.setUuid(UUID.randomUUID().toString());
        }
        if (m.getDate() == 0) {
            m.setDate(System.currentTimeMillis());
        }
        m.setStatus(0);
        MessageHistory stored = db.findByUuid(m.getUuid(), m.getMyid());
        if (stored == null) {
            db.insertMessage(m);
        } else {
            m.setId(stored.getId());
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                m.setStatus(1);
                m.setSession_order(m.getId());
                db.updateMessage(m);
                synchronized (PushService.class) {
                    updateRecent(db, m, false);
                }
                broadcast(context, m, TuitaBroadcastActions.ACTION_SEND_SUCCESS);
            }
        });
        return m;
    }

    /** Hands the app a message as stored (ACTION_MESSAGE, the message as "data" with the action). */
    private static void broadcast(Context context, MessageHistory m, String action) {
        m.setAction(action);
        Intent intent = new Intent(TuitaBroadcastActions.ACTION_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra("data", GSON.toJson(m));
        context.sendBroadcast(intent);
    }

    private static void updateRecent(TuitaDb db, MessageHistory m, boolean unread) {
        MessageRecent r = db.getRecent(m.getMyid(), m.getChat_id(), m.getChat_type());
        if (r == null) {
            r = new MessageRecent();
            r.setMyid(m.getMyid());
            r.setChat_id(m.getChat_id());
            r.setChat_type(m.getChat_type());
        }
        r.setContent(m.getContent());
        r.setDate(m.getDate());
        if (unread) {
            r.setBubble_num(r.getBubble_num() + 1);
        }
        db.saveRecent(r);
    }
}
