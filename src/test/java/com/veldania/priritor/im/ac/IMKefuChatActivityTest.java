/*
 * Drives IMKefuChatActivity for contact chat 42 and group chat 88 against one backend shared by
 * the whole class, so its call list grows across tests and tests read the last call. Each test
 * resets the user to 7 and grants storage and audio permissions. open builds a chat from a target
 * id and type, and enterGroup goes through the community's IM groups page and waits for the
 * channel bar. The chat state is checked two ways: what the list shows, through shown, and what
 * ImService stored, through stored. More-panel items, picker screens and mention lists are driven
 * with more, pick and mention, and their results are fed back through receiveResult.
 */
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
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.priritor.business.activity.BusinessIMGroupActivity;
import com.priritor.special.activity.DougouPlayerActivity;
import com.priritor.special.activity.SendRedPacketActivity;
import com.tuita.sdk.TuitaBroadcastActions;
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

import emoji.Emoji;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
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

/**
 * The chat with a contact or a group: what is sent is stored and shown as sent; arriving messages,
 * drafts, edit mode; a group entered from its community's IM groups, its channel bar and @mentions;
 * a member's card opens their chat.
 */
@RunWith(RobolectricTestRunner.class)
public class IMKefuChatActivityTest {

    /**
     * Static because one backend serves every test in the class; stopped and cleared after all of
     * them.
     */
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
        // Each test starts as user 7, "me", without a token.
        UserManager.getInstance().setUser(new Gson().fromJson("{\"userId\":\"7\",\"userName\":\"me\"}", User.class));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    private static ActivityController<IMKefuChatActivity> open(long id, int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IMKefuChatActivity.class)
                .putExtra("TARGET_ID", id).putExtra("TARGET_TYPE", type);
        // setup() drives the chat to resumed, and returning the controller lets tests pause, stop,
        // restart or destroy it later.
        return Robolectric.buildActivity(IMKefuChatActivity.class, intent).setup();
    }

    private static ListView list(IMKefuChatActivity chat) {
        // The real ListView lives inside the pull-to-refresh wrapper, and its header views shift
        // every row position, which is why callers add getHeaderViewsCount.
        return ((PullToRefreshListView) chat.findViewById(R.id.im_listview)).getRefreshableView();
    }

    /** The messages the chat's list shows. */
    private static List<ChatMsgEntity> shown(IMKefuChatActivity chat) {
        // Idles first so messages posted to the main looper have reached the adapter before it is
        // read.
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
        // Calls ImService with the same arguments in every test, so the stored history can be
        // compared with what the list shows.
        return ImService.getInstance().queryHistory(id, -1, type, 0);
    }

    /** Taps the item of the more panel that reads {@code label}. */
    private static void more(IMKefuChatActivity chat, String label) {
        GridView grid = (GridView) chat.findViewById(R.id.gv_features);
        // Items are matched by the adapter's item equalling the label; there is no break, so every
        // matching item is tapped.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (label.equals(grid.getAdapter().getItem(i))) {
                grid.performItemClick(null, i, i);
            }
        }
    }

    /** The group "Traders chat" entered from its community's IM groups; its details (35001) bring its members. */
    private static ActivityController<IMKefuChatActivity> enterGroup() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusinessIMGroupActivity.class).putExtra("org_alias", "traders");
        BusinessIMGroupActivity page = Robolectric.buildActivity(BusinessIMGroupActivity.class, intent).setup().get();
        final ListView groups = (ListView) page.findViewById(android.R.id.list);
        // The community's groups load asynchronously; the first group past the headers is tapped
        // once they are present.
        await(() -> groups.getAdapter() != null && groups.getAdapter().getCount() > 0);
        groups.performItemClick(null, groups.getHeaderViewsCount(), 0);
        ActivityController<IMKefuChatActivity> controller = Robolectric.buildActivity(IMKefuChatActivity.class,
                shadowOf(page).getNextStartedActivity()).setup();
        final RecyclerView bar = (RecyclerView) controller.get().findViewById(R.id.rv_shangmai_imlist);
        // The channel bar only receives its adapter once the group details have arrived, so
        // waiting on it means the details call has finished.
        await(() -> bar.getAdapter() != null);
        return controller;
    }

    /** Taps the row of a list screen (its content is the list) that reads {@code label}. */
    private static void pick(android.app.Activity screen, String label) {
        // Assumes the screen's content view has the list as its first child.
        ListView rows = (ListView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (label.equals(rows.getAdapter().getItem(i))) {
                rows.performItemClick(null, i, i);
            }
        }
    }

    /** Types "@" into the group chat's input and picks {@code member} from the list it opens. */
    private static void mention(IMKefuChatActivity chat, EditText input, String member) {
        // Typing "@" makes the chat start the member list for a result; the picked member's result
        // intent is handed back to the chat.
        input.setText("@");
        ShadowActivity.IntentForResult members = shadowOf(chat).getNextStartedActivityForResult();
        NewGroupDetailsActivity details = Robolectric.buildActivity(NewGroupDetailsActivity.class, members.intent).setup().get();
        pick(details, member);
        shadowOf(chat).receiveResult(members.intent, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
    }

    private static String rowText(IMKefuChatActivity chat, int message) {
        ListView list = list(chat);
        // The message index is offset by the header count to reach that message's row view.
        return ((TextView) list.getAdapter().getView(list.getHeaderViewsCount() + message, null, list)
                .findViewById(R.id.im_item_text)).getText().toString();
    }

    private static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // Fails with "timed out" after ten seconds instead of hanging, idling the looper between
        // checks.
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

        // A sent text is stored once with status 1, the value this test calls sent.
        List<MessageHistory> stored = stored(42L, 0);
        assertEquals(1, stored.size());
        assertEquals("hello Ann", stored.get(0).getContent());
        assertEquals(1, stored.get(0).getStatus());
        // The first chat is destroyed before reopening, so the second one has to load the message
        // from storage.
        controller.pause().stop().destroy();

        List<ChatMsgEntity> again = shown(open(42L, 0).get());
        assertEquals("hello Ann", again.get(again.size() - 1).getText());
        assertEquals(1, again.get(again.size() - 1).status);
    }

    @Test
    public void thePanelsDeleteKeyTakesAWholeEmojiOrOneCharacter() {
        IMKefuChatActivity chat = open(42L, 0).get();
        EditText input = (EditText) chat.findViewById(R.id.im_edit_text);
        chat.findViewById(R.id.im_add_emoji).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View panel = chat.findViewById(R.id.facelayout);
        assertTrue(panel.isShown());
        GridView grid = (GridView) ((ViewGroup) panel).getChildAt(0);
        // The delete key is the last cell of the emoji grid.
        int delete = Emoji.all().size() - 1;

        // The cursor after "ok]" has no "[" before the bracket, so only the bracket is removed and
        // the result is "ok".
        input.setText("ok]");
        input.setSelection(3);
        grid.performItemClick(null, delete, delete);
        assertEquals("a bracket with no emoji before it is one character", "ok", input.getText().toString());
        input.setText("a[smile]b[c");
        // Offset 8 is just after "[smile]", which covers offsets 1 to 7, so the whole tag goes and
        // "ab[c" remains; the unclosed "[c" after the cursor is left alone.
        input.setSelection(8);
        grid.performItemClick(null, delete, delete);
        assertEquals("the emoji before the cursor goes whole", "ab[c", input.getText().toString());
    }

    @Test
    public void aGalleryImageAndAVoiceNoteAreStoredAndShownAsSent() throws Exception {
        final IMKefuChatActivity chat = open(42L, 0).get();
        more(chat, "相册");
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(com.veldania.priritor.circle.activity.CircleSelImgGroupActivity.class.getName(), pick.intent.getComponent().getClassName());
        File picture = new File(chat.getCacheDir(), "beach.png");
        FileOutputStream out = new FileOutputStream(picture);
        // Writes a real 40 by 20 PNG so the picked path points at a readable image file.
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ArrayList<String> picked = new ArrayList<String>();
        picked.add(picture.getAbsolutePath());
        // The picker's answer is given as result code 512 with the chosen paths under
        // "imgseldata".
        shadowOf(chat).receiveResult(pick.intent, 512, new Intent().putStringArrayListExtra("imgseldata", picked));
        // The image is handled asynchronously, so the test waits until it is stored and shown once
        // with status 1.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return stored(42L, 0).size() == 1 && shown(chat).size() == 1 && shown(chat).get(0).status == 1;
            }
        });
        ChatMsgEntity image = shown(chat).get(0);
        // Images use type 15, both in the shown entity and in the stored content type.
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
        // The exact millisecond of the press is unknown, so a file is written for every
        // millisecond from before the press to after it, and one of them carries the name the
        // recorder chose.
        for (long t = from; t <= System.currentTimeMillis(); t++) {
            FileOutputStream voice = new FileOutputStream(new File(chat.getFilesDir(), "priritor/voice/" + t + ".amr"));
            voice.write(new byte[] {35, 33, 65, 77, 82});
            voice.close();
        }
        // Holding for a real second makes the recorded length at least 1.
        Thread.sleep(1000);
        // ACTION_UP is stamped 1000 ms after the down event, matching the hold.
        talk.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        List<MessageHistory> history = stored(42L, 0);
        assertEquals(2, history.size());
        assertEquals(12, history.get(1).getContent_type());
        assertEquals(1, history.get(1).getStatus());
        org.json.JSONObject note = new org.json.JSONObject(history.get(1).getContent());
        assertTrue(note.getInt("length") >= 1);
        // The stored note must point at the written file, whose five bytes give length 5.
        assertEquals(5, new File(note.getString("url")).length());
        assertEquals(1, shown(chat).get(1).status);
    }

    @Test
    public void aMembersCardAndARedPacketAreToldApartTheCardOpensTheMembersChatAndBackTheGroupShowsItsMessages() throws Exception {
        // The group entered here is chat 88 of type 1, so its messages are read with stored(88L,
        // 1).
        ActivityController<IMKefuChatActivity> group = enterGroup();
        final IMKefuChatActivity chat = group.get();
        // The card picker lists the group's members; Bob is picked.
        more(chat, "名片");
        ShadowActivity.IntentForResult cards = shadowOf(chat).getNextStartedActivityForResult();
        // The card picker is started with request code 10.
        assertEquals(10, cards.requestCode);
        ContactsListActivity picker = Robolectric.buildActivity(ContactsListActivity.class, cards.intent).setup().get();
        pick(picker, "Bob");
        shadowOf(chat).receiveResult(cards.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        more(chat, "红包");
        ShadowActivity.IntentForResult packet = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(SendRedPacketActivity.class.getName(), packet.intent.getComponent().getClassName());
        assertEquals(10, packet.requestCode);
        // The red-packet screen gets the group id, 88, as its receiver.
        assertEquals("88", packet.intent.getStringExtra("receiveid"));
        // The result comes back with code 10 and carries the wishes, pay type and openId that the
        // packet message is built from.
        shadowOf(chat).receiveResult(packet.intent, 10,
                new Intent().putExtra("wishes", "Good luck").putExtra("payType", "2").putExtra("openId", "op9"));

        List<ChatMsgEntity> messages = shown(chat);
        // The card (type 3) shows Bob's name and the packet (type 34) holds op9 in its text while
        // its row shows the wishes; both are stored under group 88.
        assertEquals(2, messages.size());
        assertEquals(3, messages.get(0).getType());
        assertEquals("Bob", rowText(chat, 0));
        assertEquals(34, messages.get(1).getType());
        assertTrue(messages.get(1).getText().contains("op9"));
        assertEquals("Good luck", rowText(chat, 1));
        assertEquals(2, stored(88L, 1).size());

        // The card opens Bob's chat, under his name; back from it, the group chat shows its own messages.
        list(chat).getAdapter().getView(list(chat).getHeaderViewsCount(), null, list(chat)).findViewById(R.id.im_item_text).performClick();
        Intent bobsChat = shadowOf(chat).getNextStartedActivity();
        assertEquals(IMKefuChatActivity.class.getName(), bobsChat.getComponent().getClassName());
        assertEquals(43L, bobsChat.getLongExtra("TARGET_ID", 0));
        // The group chat is only paused and stopped, not destroyed, while Bob's chat runs; after
        // it is restarted it must still list its own two messages and not Bob's.
        group.pause().stop();
        ActivityController<IMKefuChatActivity> bob = Robolectric.buildActivity(IMKefuChatActivity.class, bobsChat).setup();
        assertEquals("Bob", ((TextView) bob.get().findViewById(R.id.title_name)).getText().toString());
        bob.get().onBackPressed();
        bob.pause().stop().destroy();
        group.restart().resume();
        assertEquals(2, shown(chat).size());

        // The red packet opens the receive dialog after its status (38005).
        int at = list(chat).getHeaderViewsCount() + 1;
        list(chat).performItemClick(null, at, at);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Opening the packet sends a status request; because the backend is shared, the latest
        // call is the one that carries openID op9.
        assertEquals("op9", backend.getCalls().get(backend.getCalls().size() - 1).params.get("openID"));
        assertEquals("Good luck", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void anArrivingMessageIsStoredAndShownAsStored() {
        IMKefuChatActivity chat = open(42L, 0).get();
        MessageHistory m = new MessageHistory();
        m.setChat_id(42L);
        m.setSender(42L);
        m.setContent("hi from Ann");
        m.setContent_type(1);
        m.setUuid("u-1");
        // It comes in from the IM server.
        chat.sendBroadcast(new Intent(TuitaBroadcastActions.ACTION_RECEIVE).setPackage(chat.getPackageName())
                .putExtra("data", new Gson().toJson(m)));
        shadowOf(Looper.getMainLooper()).idle();

        MessageHistory stored = stored(42L, 0).get(0);
        assertEquals("hi from Ann", stored.getContent());
        List<ChatMsgEntity> messages = shown(chat);
        assertEquals(1, messages.size());
        assertEquals("hi from Ann", messages.get(0).getText());
        assertTrue(messages.get(0).isComMsg());
        // The shown entity's retry value equals the id of the stored row, and the sending
        // indicator stays hidden for an arriving message.
        assertEquals(stored.getId(), messages.get(0).getRetry());
        assertEquals(View.GONE, list(chat).getAdapter().getView(list(chat).getHeaderViewsCount(), null, list(chat))
                .findViewById(R.id.im_item_sending).getVisibility());
    }

    @Test
    public void aDraftIsKeptOnLeavingAndShownOnReopening() {
        IMKefuChatActivity chat = open(42L, 0).get();
        ((EditText) chat.findViewById(R.id.im_edit_text)).setText("see you at");
        // Leaving with text in the input stores no message, yet the text returns as the draft when
        // the chat is opened again.
        chat.onBackPressed();
        assertTrue(chat.isFinishing());
        assertEquals(0, stored(42L, 0).size());

        IMKefuChatActivity again = open(42L, 0).get();
        assertEquals("see you at", ((EditText) again.findViewById(R.id.im_edit_text)).getText().toString());
    }

    @Test
    public void aGroupDraftsMentionGoesWithItsOwnMessageOnly() throws Exception {
        ActivityController<IMKefuChatActivity> first = enterGroup();
        IMKefuChatActivity chat = first.get();
        EditText input = (EditText) chat.findViewById(R.id.im_edit_text);
        mention(chat, input, "Ann");
        input.append("hi");
        chat.onBackPressed();
        first.pause().stop().destroy();

        IMKefuChatActivity again = enterGroup().get();
        EditText draft = (EditText) again.findViewById(R.id.im_edit_text);
        // The mention survives the draft: the restored text is "@Ann hi", and sending it stores
        // content type 21.
        assertEquals("@Ann hi", draft.getText().toString());
        again.findViewById(R.id.im_send).performClick();
        draft.setText("plain");
        again.findViewById(R.id.im_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<MessageHistory> sent = stored(88L, 1);
        assertEquals(21, sent.get(0).getContent_type());
        // After one send, a plain text goes out with content type 0, so the mention does not carry
        // over.
        assertEquals("the next message mentions no one", 0, sent.get(1).getContent_type());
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
        // The first message's check box is ticked, then delete is confirmed through the dialog's
        // positive button.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.im_item_check).performClick();
        chat.findViewById(R.id.im_button_edit_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Only "two" remains in storage and in the list, and edit mode ends.
        assertEquals(1, stored(42L, 0).size());
        assertEquals("two", stored(42L, 0).get(0).getContent());
        assertEquals(1, shown(chat).size());
        assertEquals(View.GONE, chat.findViewById(R.id.im_bottom_edit).getVisibility());
    }

    @Test
    public void theGroupEnteredFromItsCommunityShowsItsChannelBarAndAtMentionsAPickedMember() throws Exception {
        IMKefuChatActivity chat = enterGroup().get();
        assertEquals("Traders chat", ((TextView) chat.findViewById(R.id.title_name)).getText().toString());
        RecyclerView bar = (RecyclerView) chat.findViewById(R.id.rv_shangmai_imlist);
        // The most recent backend call is the group-details request for group 88.
        BackendStub.Call call = backend.getCalls().get(backend.getCalls().size() - 1);
        assertEquals("org/groupDetail", call.path);
        assertEquals("88", call.params.get("group_id"));
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The channel bar holds four entries.
        assertEquals(4, bar.getAdapter().getItemCount());

        // "@" lists the group's members; Ann, picked, is put into the input and mentioned in the message.
        EditText input = (EditText) chat.findViewById(R.id.im_edit_text);
        mention(chat, input, "Ann");
        // The picked member is inserted as "@Ann " with a trailing space, ready for the rest of
        // the text.
        assertEquals("@Ann ", input.getText().toString());
        input.append("hi");
        chat.findViewById(R.id.im_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MessageHistory sent = stored(88L, 1).get(0);
        assertEquals(21, sent.getContent_type());
        // The sent content names Ann's uid, 42.
        assertTrue(sent.getContent(), sent.getContent().contains("\"uid\":42"));

        // The channel bar opens its screens; entered from the community's page, its home entry goes back there.
        String[] opened = {DougouPlayerActivity.class.getName(), CommunityGalleryActivity.class.getName(), SrpWebViewActivity.class.getName()};
        Intent next = null;
        // Binds positions 1, 2, 3 and then 0, since (i + 1) % 4 wraps; the first three open their
        // screens with org_alias "traders", and the last, the home entry, finishes the chat.
        for (int i = 0; i < 4; i++) {
            RecyclerView.ViewHolder holder = bar.getAdapter().createViewHolder(bar, 0);
            bar.getAdapter().bindViewHolder(holder, (i + 1) % 4);
            holder.itemView.performClick();
            if (i < 3) {
                next = shadowOf(chat).getNextStartedActivity();
                assertEquals(opened[i], next.getComponent().getClassName());
                assertEquals("traders", next.getStringExtra("org_alias"));
            }
        }
        // next still holds the web screen's intent from the third pass, and its source_url comes
        // from the backend's local address.
        assertEquals("http://127.0.0.1:18080/news", next.getStringExtra("source_url"));
        assertTrue(chat.isFinishing());
    }
}
