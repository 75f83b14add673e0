/*
 * Drives RedPacketClickListener through a ListView whose adapter holds chat messages, while a
 * backend started from a per-test data directory answers the listener's requests. Each test builds
 * the list with open and clicks rows by position. waitForCalls then polls the backend's recorded
 * calls and drains the main looper, so the listener's dialog reflects the answers. The assertions
 * read the recorded request paths and parameters and the texts in the newest dialog.
 */
package com.veldania.priritor.im.ac;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veldania.priritor.R;
import com.veldania.priritor.module.ChatMsgEntity;
import com.veldania.priritor.module.User;
import com.veldania.priritor.AppStartTest;
import com.veldania.priritor.utils.UserManager;

import backend.BackendStub;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A red-packet message tapped in the chat's list: its status (38005) opens the dialog, opening it
 * receives (38007) and shows the amount; a closed status shows why; other messages open nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class RedPacketClickListenerTest {

    private BackendStub backend;
    private ListView list;

    private void open(String dataDir, ChatMsgEntity... messages) throws Exception {
        // Each test names its own subdirectory under src/test/resources/red_packet, so the same
        // clicks meet different recorded answers.
        backend = AppStartTest.startBackend(new File("src/test/resources/red_packet/" + dataDir));
        // The logged-in user's id 5 is what the receive request is expected to send as receiveid.
        UserManager.getInstance().setUser(new Gson().fromJson("{\"userId\":\"5\",\"userName\":\"bo\"}", User.class));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<ChatMsgEntity>(activity, android.R.layout.simple_list_item_1, messages));
        TextView title = new TextView(activity);
        title.setText("Ann");
        // The title view is handed to the listener, and its text is what the dialog is expected to
        // show as the packet's owner.
        list.setOnItemClickListener(new RedPacketClickListener(activity, title));
    }

    /**
     * Every message gets sender 9 and only type and text vary. The tests treat type 34 with a JSON
     * text as the red packet and type 1 as a plain message.
     */
    private static ChatMsgEntity message(int type, String text) {
        ChatMsgEntity m = new ChatMsgEntity();
        m.setType(type);
        m.setText(text);
        m.setSendId(9L);
        return m;
    }

    private void waitForCalls(int count) throws InterruptedException {
        // Waits at most ten seconds for count calls to be recorded. It does not fail on timeout,
        // so a missing call shows up later as a failed assertion or an index error.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && backend.getCalls().size() < count) {
            Thread.sleep(20);
        }
        // The extra pause and the looper idle let work posted to the main thread after the answer,
        // such as filling the dialog, run before the assertions read it.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void openingATappedRedPacketShowsTheAmountReceived() throws Exception {
        open("backend", message(1, "hi"), message(34, "{\"text\":\"Happy new year\",\"payType\":\"2\",\"openId\":\"op9\"}"));
        // Position 1 is the red-packet row, and position 0 holds the plain text message.
        list.performItemClick(null, 1, 1);
        waitForCalls(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Redpacket/checkRedPacketStatus", backend.getCalls().get(0).path);
        // The openId from the message's JSON travels as the openID parameter, in this call and in
        // the receive call.
        assertEquals("op9", backend.getCalls().get(0).params.get("openID"));
        assertEquals("Happy new year", text(dialog, R.id.tv_content));
        assertEquals("Ann", text(dialog, R.id.tv_red_owner));

        // Tapping the dismantle image sends the second request, and the amount is read from the
        // same dialog afterwards.
        dialog.findViewById(R.id.iv_dismantle_red).performClick();
        waitForCalls(2);
        assertEquals("Redpacket/receive", backend.getCalls().get(1).path);
        assertEquals("op9", backend.getCalls().get(1).params.get("openID"));
        assertEquals("5", backend.getCalls().get(1).params.get("receiveid"));
        assertEquals("1.01", text(dialog, R.id.tv_rp_amount));
    }

    @Test
    public void aTakenPacketSaysSoAndOtherMessagesOpenNothing() throws Exception {
        open("taken", message(1, "hi"), message(34, "{\"text\":\"w\",\"openId\":\"op9\"}"));
        // Clicking position 0 must send nothing. The single recorded call checked below confirms
        // that only the packet's status was asked.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        waitForCalls(1);
        assertEquals(1, backend.getCalls().size());
        assertEquals("手慢了，红包派完了", text(ShadowDialog.getLatestDialog(), R.id.tv_content));
    }
}
