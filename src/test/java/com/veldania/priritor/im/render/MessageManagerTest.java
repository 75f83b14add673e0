/*
 * Exercises MessageManager and the ImService store together in one test, with a receiver on the
 * application context recording the action of each message broadcast. A MessageManager for chat
 * 42, type 1, reports each shown entity through its listener, and sending goes through it. The
 * incoming message is injected as a receive broadcast instead. ImService is then queried for the
 * chat's history, unread count and drafts, and type 1 and type 6 are kept apart. The steps must
 * run in this order because each assertion reads state left by the earlier ones.
 */
package com.veldania.priritor.im.render;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.google.gson.Gson;
import com.tuita.sdk.TuitaBroadcastActions;
import com.tuita.sdk.im.db.module.MessageHistory;
import com.veldania.priritor.im.services.ImService;
import com.veldania.priritor.module.ChatMsgEntity;
import com.veldania.priritor.module.User;
import com.veldania.priritor.utils.UserManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The chat's delivery: a sent message shows as sending, is stored, and comes back over the SDK's
 * broadcast as sent; one that arrives from the IM server is stored for the chat's history and
 * counted unread; a draft is kept under the chat's own type.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageManagerTest {

    @Test
    public void sentIsStoredAndReportedSentArrivedIsStoredAndDraftsKeepTheChatType() {
        Context app = RuntimeEnvironment.getApplication();
        UserManager.getInstance().setUser(new Gson().fromJson("{\"userId\":\"7\"}", User.class));
        ImService.getInstance().getMessageRecent(42L, 1); // as the chat does when it opens: the store learns the user
        final List<String> actions = new ArrayList<>();
        // The receiver decodes each broadcast's data extra as a MessageHistory and keeps only its
        // action, so actions.get(0) is the first message broadcast after registration.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                actions.add(new Gson().fromJson(intent.getStringExtra("data"), MessageHistory.class).getAction());
            }
        }, new IntentFilter(TuitaBroadcastActions.ACTION_MESSAGE), Context.RECEIVER_NOT_EXPORTED);
        final List<ChatMsgEntity> shown = new ArrayList<>();
        MessageManager manager = new MessageManager(app, 42L, 1);
        manager.setListener(new MessageManager.MessageManagerListener() {
            @Override
            public void refresh(ChatMsgEntity entity) {
                shown.add(entity);
            }
        });
        ChatMsgEntity empty = new ChatMsgEntity();
        // An entity without text is refused with false and adds nothing to shown, so shown.get(0)
        // below is the hello message.
        assertEquals(false, manager.sendText(empty));

        ChatMsgEntity hello = new ChatMsgEntity();
        hello.userId = 7L;
        hello.setSendId(7L);
        hello.setText("hello");
        assertEquals(true, manager.sendText(hello));
        // Status 0 is what the listener sees right after sending, before any success broadcast has
        // been handled.
        assertEquals(0, shown.get(0).status);
        // Idling the main looper delivers the pending broadcast to the receiver registered above.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TuitaBroadcastActions.ACTION_SEND_SUCCESS, actions.get(0));

        MessageHistory in = new MessageHistory();
        in.setChat_id(42L);
        in.setChat_type(1);
        in.setSender(9L);
        in.setUuid("u-in");
        in.setContent("hi back");
        // setPackage makes this an explicit in-app broadcast, so a receiver registered as not
        // exported can still get it.
        app.sendBroadcast(new Intent(TuitaBroadcastActions.ACTION_RECEIVE).setPackage(app.getPackageName())
                .putExtra("data", new Gson().toJson(in)));
        shadowOf(Looper.getMainLooper()).idle();

        // The third argument is the chat type used elsewhere in this test. The result lists the
        // sent message first, now at status 1, then the received one.
        List<MessageHistory> history = ImService.getInstance().queryHistory(42L, -1, 1, 0);
        assertEquals(2, history.size());
        assertEquals("hello", history.get(0).getContent());
        assertEquals(1, history.get(0).getStatus());
        assertEquals("hi back", history.get(1).getContent());
        // Two messages are stored but the bubble count is 1, so only the received message is
        // counted unread.
        assertEquals(1, ImService.getInstance().getMessageRecent(42L, 1).getBubble_num());
        assertEquals(0, ImService.getInstance().queryHistory(42L, -1, 6, 0).size());

        // saveDraft takes the chat type last. The null lookup under type 6 shows that no recent
        // entry was created for the other type.
        ImService.getInstance().saveDraft(42L, "draft", 1);
        assertEquals("draft", ImService.getInstance().getMessageRecent(42L, 1).getDrafttext());
        assertEquals(null, ImService.getInstance().getMessageRecent(42L, 6));
    }
}
