// Replacement for the IM/push SDK's connection service (the maker's own SDK, not served). No server
// is reached: a sent message is stored and handed back over a loopback broadcast as sent; a message
// that arrives through the same broadcast (ACTION_MESSAGE, "data" with action new_message) is stored.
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
    public static void setCurrentChat(Context context, long chatId) {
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
        IntentFilter filter = new IntentFilter(TuitaBroadcastActions.ACTION_MESSAGE);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                String data = intent.getStringExtra("data");
                MessageHistory m = data == null ? null : GSON.fromJson(data, MessageHistory.class);
                if (m != null && TuitaBroadcastActions.ACTION_NEW_MESSAGE.equals(m.getAction())) {
                    receive(c, m);
                }
            }
        };
        if (Build.VERSION.SDK_INT >= 33) {
            appContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            appContext.registerReceiver(receiver, filter);
        }
    }

    /** Stores an arriving message once (by uuid) and counts it unread unless its chat is on screen. */
    static void receive(Context context, MessageHistory m) {
        TuitaDb db = TuitaDb.get(context);
        if (m.getMyid() == 0) {
            m.setMyid(userId);
        }
        if (m.getUuid() != null && db.findByUuid(m.getUuid(), m.getMyid()) != null) {
            return;
        }
        m.setStatus(1);
        m.setAction(null);
        db.insertMessage(m);
        m.setSession_order(m.getId());
        db.updateMessage(m);
        updateRecent(db, m, m.getChat_id() != currentChat);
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
                updateRecent(db, m, false);
                m.setAction(TuitaBroadcastActions.ACTION_SEND_SUCCESS);
                Intent intent = new Intent(TuitaBroadcastActions.ACTION_MESSAGE);
                intent.setPackage(context.getPackageName());
                intent.putExtra("data", GSON.toJson(m));
                context.sendBroadcast(intent);
            }
        });
        return m;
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
