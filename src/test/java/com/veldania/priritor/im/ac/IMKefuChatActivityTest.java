package com.veldania.priritor.im.ac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.priritor.business.activity.BusinessCommunityActivity;
import com.priritor.special.activity.DougouPlayerActivity;
import com.priritor.special.activity.SendRedPacketActivity;
import com.tuita.sdk.TuitaBroadcastActions;
import com.tuita.sdk.im.db.TuitaDb;
import com.tuita.sdk.im.db.module.Contact;
import com.tuita.sdk.im.db.module.Group;
import com.tuita.sdk.im.db.module.MessageHistory;
import com.veldania.priritor.AppStartTest;
import com.veldania.priritor.R;
import com.veldania.priritor.i1898.activity.CommunityGalleryActivity;
import com.veldania.priritor.im.services.ImService;
import com.veldania.priritor.module.ChatMsgEntity;
import com.veldania.priritor.module.User;
import com.veldania.priritor.platform.ac.SrpWebViewActivity;
import com.veldania.priritor.ui.pulltorefresh.PullToRefreshListView;
import com.veldania.priritor.utils.UserManager;

import backend.BackendStub;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The chat with a contact or a group: what is sent is stored and shown as sent; arriving messages, drafts, edit mode, the group's channel bar. */
@RunWith(RobolectricTestRunner.class)
public class IMKefuChatActivityTest {

    private static BackendStub backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = AppStartTest.startBackend(new File("src/test/resources/chat/chat"));
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        backend = null;
    }

    @Before
    public void setUp() {
        UserManager.getInstance().setUser(new Gson().fromJson("{\"userId\":\"7\",\"userName\":\"me\"}", User.class));
        Contact contact = new Contact();
        contact.setChat_id(42L);
        contact.setNick_name("Ann");
        TuitaDb.get(RuntimeEnvironment.getApplication()).saveContact(contact);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    private static ActivityController<IMKefuChatActivity> open(long id, int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IMKefuChatActivity.class)
                .putExtra("TARGET_ID", id).putExtra("TARGET_TYPE", type);
        return Robolectric.buildActivity(IMKefuChatActivity.class, intent).setup();
    }

    private static ListView list(IMKefuChatActivity chat) {
        return ((PullToRefreshListView) chat.findViewById(R.id.im_listview)).getRefreshableView();
    }

    /** The messages the chat's list shows. */
    private static List<ChatMsgEntity> shown(IMKefuChatActivity chat) {
        shadowOf(Looper.getMainLooper()).idle();
        ListAdapter adapter = list(chat).getAdapter();
        List<ChatMsgEntity> out = new ArrayList<ChatMsgEntity>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof ChatMsgEntity) {
                out.add((ChatMsgEntity) adapter.getItem(i));
            }
        }
        return out;
    }

    private static List<MessageHistory> stored(long id, int type) {
        return ImService.getInstance().queryHistory(id, -1, type, 0);
    }

    /** Taps an item of the more panel (codes: 1 gallery, 3 card, 8 red packet; a contact chat shows all). */
    private static void more(IMKefuChatActivity chat, int code) {
        GridView grid = (GridView) chat.findViewById(R.id.gv_features);
        grid.performItemClick(null, code - 1, code - 1);
    }

    private static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void sentTextIsStoredShownAsSentAndComesBackOnReopening() {
        ActivityController<IMKefuChatActivity> controller = open(42L, 0);
        IMKefuChatActivity chat = controller.get();
        ((EditText) chat.findViewById(R.id.im_edit_text)).setText("hello Ann");
        chat.findViewById(R.id.im_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<MessageHistory> stored = stored(42L, 0);
        assertEquals(1, stored.size());
        assertEquals("hello Ann", stored.get(0).getContent());
        assertEquals(1, stored.get(0).getStatus());
        controller.pause().stop().destroy();

        List<ChatMsgEntity> again = shown(open(42L, 0).get());
        assertEquals("hello Ann", again.get(again.size() - 1).getText());
        assertEquals(1, again.get(again.size() - 1).status);
    }

    @Test
    public void aGalleryImageAndAVoiceNoteAreStoredAndShownAsSent() throws Exception {
        final IMKefuChatActivity chat = open(42L, 0).get();
        more(chat, 1);
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(com.veldania.priritor.circle.activity.CircleSelImgGroupActivity.class.getName(), pick.intent.getComponent().getClassName());
        File picture = new File(chat.getCacheDir(), "beach.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ArrayList<String> picked = new ArrayList<String>();
        picked.add(picture.getAbsolutePath());
        shadowOf(chat).receiveResult(pick.intent, 512, new Intent().putStringArrayListExtra("imgseldata", picked));
        await(new Callable<Boolean>() {
            public Boolean call() {
                return stored(42L, 0).size() == 1 && shown(chat).size() == 1 && shown(chat).get(0).status == 1;
            }
        });
        ChatMsgEntity image = shown(chat).get(0);
        assertEquals(15, image.getType());
        assertTrue(new File(image.getUrl()).isFile());
        assertEquals(15, stored(42L, 0).get(0).getContent_type());

        // Hold to talk for a second (the chat keeps its switch to voice hidden). Robolectric's
        // recorder writes nothing, so the run writes the recording under the name the helper gives
        // it: the time of the press.
        View talk = chat.findViewById(R.id.im_longClickToSay);
        long now = SystemClock.uptimeMillis();
        long from = System.currentTimeMillis();
        talk.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        for (long t = from; t <= System.currentTimeMillis(); t++) {
            FileOutputStream voice = new FileOutputStream(new File(chat.getFilesDir(), "priritor/voice/" + t + ".amr"));
            voice.write(new byte[] {35, 33, 65, 77, 82});
            voice.close();
        }
        Thread.sleep(1000);
        talk.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        List<MessageHistory> history = stored(42L, 0);
        assertEquals(2, history.size());
        assertEquals(12, history.get(1).getContent_type());
        assertEquals(1, history.get(1).getStatus());
        org.json.JSONObject note = new org.json.JSONObject(history.get(1).getContent());
        assertTrue(note.getInt("length") >= 1);
        assertEquals(5, new File(note.getString("url")).length());
        assertEquals(1, shown(chat).get(1).status);
    }

    @Test
    public void cardAndRedPacketResultsOfRequestTenAreToldApartAndTheirMessagesOpen() throws Exception {
        final IMKefuChatActivity chat = open(42L, 0).get();
        Contact bob = new Contact();
        bob.setChat_id(43L);
        bob.setNick_name("Bob");
        more(chat, 3);
        ShadowActivity.IntentForResult cards = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(ContactsListActivity.class.getName(), cards.intent.getComponent().getClassName());
        assertEquals(10, cards.requestCode);
        shadowOf(chat).receiveResult(cards.intent, android.app.Activity.RESULT_OK, new Intent().putExtra("KEY_GET_CARD_ID", bob));

        more(chat, 8);
        ShadowActivity.IntentForResult packet = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(SendRedPacketActivity.class.getName(), packet.intent.getComponent().getClassName());
        assertEquals(10, packet.requestCode);
        assertEquals("42", packet.intent.getStringExtra("receiveid"));
        shadowOf(chat).receiveResult(packet.intent, 10,
                new Intent().putExtra("wishes", "Good luck").putExtra("payType", "2").putExtra("openId", "op9"));

        List<ChatMsgEntity> messages = shown(chat);
        assertEquals(2, messages.size());
        assertEquals(3, messages.get(0).getType());
        assertEquals("Bob", ((TextView) list(chat).getAdapter().getView(list(chat).getHeaderViewsCount(), null, list(chat))
                .findViewById(R.id.im_item_text)).getText().toString());
        assertEquals(34, messages.get(1).getType());
        assertTrue(messages.get(1).getText().contains("op9"));
        assertEquals(2, stored(42L, 0).size());

        // The card opens Bob's chat.
        list(chat).getAdapter().getView(list(chat).getHeaderViewsCount(), null, list(chat)).findViewById(R.id.im_item_text).performClick();
        Intent bobsChat = shadowOf(chat).getNextStartedActivity();
        assertEquals(IMKefuChatActivity.class.getName(), bobsChat.getComponent().getClassName());
        assertEquals(43L, bobsChat.getLongExtra("TARGET_ID", 0));

        // The red packet opens the receive dialog after its status (38005).
        int at = list(chat).getHeaderViewsCount() + 1;
        list(chat).performItemClick(null, at, at);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("op9", backend.getCalls().get(backend.getCalls().size() - 1).params.get("openID"));
        assertEquals("Good luck", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void anArrivingMessageIsStoredAndShown() {
        IMKefuChatActivity chat = open(42L, 0).get();
        MessageHistory m = new MessageHistory();
        m.setChat_id(42L);
        m.setSender(42L);
        m.setContent("hi from Ann");
        m.setContent_type(1);
        m.setUuid("u-1");
        m.setAction(TuitaBroadcastActions.ACTION_NEW_MESSAGE);
        chat.sendBroadcast(new Intent(TuitaBroadcastActions.ACTION_MESSAGE).setPackage(chat.getPackageName())
                .putExtra("data", new Gson().toJson(m)));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("hi from Ann", stored(42L, 0).get(0).getContent());
        List<ChatMsgEntity> messages = shown(chat);
        assertEquals(1, messages.size());
        assertEquals("hi from Ann", messages.get(0).getText());
        assertTrue(messages.get(0).isComMsg());
    }

    @Test
    public void aDraftIsKeptOnLeavingAndShownOnReopening() {
        IMKefuChatActivity chat = open(42L, 0).get();
        ((EditText) chat.findViewById(R.id.im_edit_text)).setText("see you at");
        chat.onBackPressed();
        assertTrue(chat.isFinishing());
        assertEquals(0, stored(42L, 0).size());

        IMKefuChatActivity again = open(42L, 0).get();
        assertEquals("see you at", ((EditText) again.findViewById(R.id.im_edit_text)).getText().toString());
    }

    @Test
    public void editModeDeletesTheCheckedMessages() {
        IMKefuChatActivity chat = open(42L, 0).get();
        for (String text : new String[] {"one", "two"}) {
            ((EditText) chat.findViewById(R.id.im_edit_text)).setText(text);
            chat.findViewById(R.id.im_send).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The chat's details answer "edit the messages" (result 2).
        chat.findViewById(R.id.im_chat_more).performClick();
        ShadowActivity.IntentForResult details = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(ChatDetailActivity.class.getName(), details.intent.getComponent().getClassName());
        shadowOf(chat).receiveResult(details.intent, 2, null);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.im_bottom_edit).getVisibility());

        ListView list = list(chat);
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.im_item_check).performClick();
        chat.findViewById(R.id.im_button_edit_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, stored(42L, 0).size());
        assertEquals("two", stored(42L, 0).get(0).getContent());
        assertEquals(1, shown(chat).size());
        assertEquals(View.GONE, chat.findViewById(R.id.im_bottom_edit).getVisibility());
    }

    @Test
    public void theGroupChannelBarOpensThePlayerTheGalleryTheCommunityAndAWebPage() throws Exception {
        Group group = new Group();
        group.setGroup_id(88L);
        group.setGroup_nick_name("Traders chat");
        TuitaDb.get(RuntimeEnvironment.getApplication()).saveGroup(group);
        IMKefuChatActivity chat = open(88L, 1).get();
        final RecyclerView bar = (RecyclerView) chat.findViewById(R.id.rv_shangmai_imlist);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return bar.getAdapter() != null;
            }
        });
        BackendStub.Call call = backend.getCalls().get(backend.getCalls().size() - 1);
        assertEquals("org/groupDetail", call.path);
        assertEquals("88", call.params.get("group_id"));
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(4, bar.getAdapter().getItemCount());

        String[] opened = {BusinessCommunityActivity.class.getName(), DougouPlayerActivity.class.getName(),
                CommunityGalleryActivity.class.getName(), SrpWebViewActivity.class.getName()};
        Intent next = null;
        for (int i = 0; i < 4; i++) {
            RecyclerView.ViewHolder holder = bar.getAdapter().createViewHolder(bar, 0);
            bar.getAdapter().bindViewHolder(holder, i);
            holder.itemView.performClick();
            next = shadowOf(chat).getNextStartedActivity();
            assertEquals(opened[i], next.getComponent().getClassName());
            assertEquals("traders", next.getStringExtra("org_alias"));
        }
        assertEquals("http://127.0.0.1:18080/news", next.getStringExtra("source_url"));
    }
}
