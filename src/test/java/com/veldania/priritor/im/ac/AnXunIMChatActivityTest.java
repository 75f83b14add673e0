/*
 * Exercises the group live chat through LiveTestRig, whose backend, bindable live service and
 * static live state are reset before and after every test. setUp sets user 7, allows overlays,
 * grants audio and camera permissions, and seeds TuitaDb with 14 group messages for chat 31 plus a
 * recent entry holding 12 unread. The tests must call enterGroup before a usable chat can open,
 * and they then drive the chat and the card in a contact's chat. Each phase of a test is checked
 * through LiveServiceManager's live flag and room id, the backend calls counted by waitForCalls,
 * and whether the service's root view is attached.
 */
package com.veldania.priritor.im.ac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.priritor.business.activity.BusinessIMGroupActivity;
import com.priritor.platform.live.LiveServiceManager;
import com.priritor.platform.live.LiveTestRig;
import com.tuita.sdk.PushConstants;
import com.tuita.sdk.im.db.TuitaDb;
import com.tuita.sdk.im.db.module.MessageHistory;
import com.tuita.sdk.im.db.module.MessageRecent;
import com.veldania.priritor.R;
import com.veldania.priritor.activity.MainActivity;
import com.veldania.priritor.module.ChatMsgEntity;
import com.veldania.priritor.module.User;
import com.veldania.priritor.ui.pulltorefresh.PullToRefreshListView;
import com.veldania.priritor.utils.UserManager;

import backend.BackendStub;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/**
 * A group's live chat, once the user has entered the group from its community (before, it just
 * closes): opened from a group card in a chat, it shows the group's history and the unread banner;
 * its live controls leave and stop the group's live room, and polling or the card enters the room
 * again.
 */
@RunWith(RobolectricTestRunner.class)
public class AnXunIMChatActivityTest {

    /**
     * Started per test in setUp and stopped in tearDown; waitForCalls and lastCall read its
     * recorded calls.
     */
    private BackendStub backend;
    /**
     * Kept so isShown can inspect the service's private root view after live controls are used.
     */
    private com.priritor.platform.live.AnXunLiveService service;

    @Before
    public void setUp() throws Exception {
        // Clears live state that would otherwise leak from an earlier test, since
        // LiveServiceManager is queried statically.
        LiveTestRig.reset();
        backend = LiveTestRig.startBackend("src/test/resources/live/backend");
        UserManager.getInstance().setUser(new Gson().fromJson("{\"userId\":\"7\",\"token\":\"tk7\"}", User.class));
        Application app = RuntimeEnvironment.getApplication();
        // The live service shows its view as an overlay, so overlay permission is granted up front
        // along with audio and camera.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        service = LiveTestRig.bindableService();
        TuitaDb db = TuitaDb.get(app);
        // Fourteen messages from sender 9 in group 31 (chat_type 1), spaced one second apart so
        // their order is fixed; the first test expects all 14 rows.
        for (int i = 1; i <= 14; i++) {
            MessageHistory m = new MessageHistory();
            m.setMyid(7);
            m.setSender(9);
            m.setChat_id(31);
            m.setChat_type(1);
            m.setContent_type(1);
            m.setStatus(1);
            m.setContent("m" + i);
            m.setDate(1700000000000L + i * 1000);
            db.insertMessage(m);
        }
        MessageRecent recent = new MessageRecent();
        recent.setMyid(7);
        recent.setChat_id(31);
        recent.setChat_type(1);
        // A bubble count of 12 is what makes the chat show the "12 unread" banner and limits the
        // jump to the last 12 rows.
        recent.setBubble_num(12);
        db.saveRecent(recent);
    }

    @After
    public void tearDown() throws Exception {
        LiveTestRig.reset();
        backend.stop();
    }

    /**
     * Sleeps and idles in 25 ms steps; for example, idle(300) runs 12 rounds and idle(4000) runs
     * 160, letting real-time timers and background work finish.
     */
    private static void idle(int millis) throws InterruptedException {
        for (int i = 0; i < millis / 25; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Counts only the adapter items that are ChatMsgEntity, so other item kinds the adapter holds
     * do not change the count.
     */
    private static int rows(AnXunIMChatActivity chat) {
        ListAdapter adapter = ((PullToRefreshListView) chat.findViewById(R.id.im_listview)).getRefreshableView().getAdapter();
        int rows = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            rows += adapter.getItem(i) instanceof ChatMsgEntity ? 1 : 0;
        }
        return rows;
    }

    /** The user enters the group "Buyers" from its community's IM groups, which makes it theirs. */
    private static void enterGroup() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusinessIMGroupActivity.class).putExtra("org_alias", "traders");
        BusinessIMGroupActivity page = Robolectric.buildActivity(BusinessIMGroupActivity.class, intent).setup().get();
        ListView groups = (ListView) page.findViewById(android.R.id.list);
        // Waits at most 400 rounds of about 25 ms each for the community's group list to load.
        for (int i = 0; i < 400 && (groups.getAdapter() == null || groups.getAdapter().getCount() == 0); i++) {
            idle(25);
        }
        // The first group sits just past the header views; tapping it is what makes group 31 the
        // user's own, and the started intent must target 31.
        groups.performItemClick(null, groups.getHeaderViewsCount(), 0);
        assertEquals(31L, shadowOf(page).getNextStartedActivity().getLongExtra("TARGET_ID", 0));
    }

    private static void click(AnXunIMChatActivity chat, int id) throws Exception {
        // LiveTestRig.clickGuards is called before every click made through this helper, and the
        // test also calls it before the later card tap.
        LiveTestRig.clickGuards();
        chat.findViewById(id).performClick();
    }

    private static void touch(View view, int action) {
        // Down and event time are both now, at (10, 10); the same helper sends ACTION_UP later in
        // the test.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    @Test
    public void groupCardOpensItsLiveChatWithHistoryAndUnreadBannerAndTheNextTapEntersTheRoom() throws Exception {
        // Without this, the live chat finishes on open, as the second test shows.
        enterGroup();
        // A group card in a contact's chat opens the group's live chat.
        MessageHistory card = new MessageHistory();
        card.setMyid(7);
        card.setSender(8);
        card.setChat_id(8);
        card.setChat_type(0);
        // Content type 19 with a group_id and nickname in its JSON is the group card that the
        // contact chat renders as a tappable item.
        card.setContent_type(19);
        card.setStatus(1);
        card.setContent("{\"group_id\":31,\"group_nick_name\":\"Buyers\"}");
        card.setDate(1700000000000L);
        TuitaDb.get(RuntimeEnvironment.getApplication()).insertMessage(card);
        Intent contactIntent = new Intent(RuntimeEnvironment.getApplication(), IMKefuChatActivity.class)
                .putExtra("TARGET_ID", 8L).putExtra("TARGET_TYPE", 0);
        IMKefuChatActivity contactChat = Robolectric.buildActivity(IMKefuChatActivity.class, contactIntent).setup().get();
        idle(200);
        ListView messages = ((PullToRefreshListView) contactChat.findViewById(R.id.im_listview)).getRefreshableView();
        // The card is the only message in chat 8, so it is the first row after the header views.
        int at = messages.getHeaderViewsCount();
        messages.getAdapter().getView(at, null, messages).findViewById(R.id.im_item_text).performClick();
        idle(200);
        Intent chatIntent = shadowOf(contactChat).getNextStartedActivity();
        assertEquals(AnXunIMChatActivity.class.getName(), chatIntent.getComponent().getClassName());
        assertEquals(31L, chatIntent.getLongExtra("TARGET_ID", 0));
        assertEquals(1, chatIntent.getIntExtra("TARGET_TYPE", 0));
        AnXunIMChatActivity chat = Robolectric.buildActivity(AnXunIMChatActivity.class, chatIntent).setup().get();
        idle(300);
        assertEquals("Buyers", ((TextView) chat.findViewById(R.id.title_name)).getText().toString());
        // All 14 seeded messages are loaded at first, and the banner is visible because 12 of them
        // are unread.
        assertEquals(14, rows(chat));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.lllocation).getVisibility());
        assertEquals("12条未读消息", ((TextView) chat.findViewById(R.id.tvlocation)).getText().toString());

        // The banner jumps to the unread block; pulling down brings the older rows back.
        click(chat, R.id.lllocation);
        // After the jump, only the 12 unread rows remain and the banner hides.
        assertEquals(12, rows(chat));
        assertEquals(View.GONE, chat.findViewById(R.id.lllocation).getVisibility());
        ((PullToRefreshListView) chat.findViewById(R.id.im_listview)).setRefreshing();
        // Pulling to refresh loads the two older rows again, giving 12 + 2 = 14.
        assertEquals(14, rows(chat));

        // The chat bound the live service; the next tap on the card enters the group's room.
        assertFalse(LiveServiceManager.isLive());
        messages.getAdapter().getView(at, null, messages).findViewById(R.id.im_item_text).performClick();
        assertTrue(LiveServiceManager.isLive());
        assertEquals(31, LiveServiceManager.getCurrentRoomId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // After the room is entered, the test waits for four backend calls and then checks that
        // the latest members request named room 31.
        LiveTestRig.waitForCalls(backend, 4);
        assertEquals("31", LiveTestRig.lastCall(backend, "anxun/live/members").params.get("roomId"));

        // The chat's live button leaves the room; the card enters it again.
        click(chat, R.id.btn_anxun_im_live);
        // Six hundred milliseconds of looper time let the service detach its root view after the
        // live button leaves the room.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(isShown(service));
        LiveTestRig.clickGuards();
        messages.getAdapter().getView(at, null, messages).findViewById(R.id.im_item_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the card again re-attaches the service's view, so the room can be re-entered
        // from the card.
        assertTrue(isShown(service));
    }

    @Test
    public void voiceNoteLeavesTheRoomPollingEntersAgainAndTheLiveButtonStopsIt() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnXunIMChatActivity.class)
                .putExtra("TARGET_TYPE", 1).putExtra("TARGET_ID", 31L);
        // Not yet one of the user's groups: the live chat just closes, back to the message list.
        AnXunIMChatActivity closed = Robolectric.buildActivity(AnXunIMChatActivity.class, intent).setup().get();
        // Before enterGroup, opening group 31 finishes at once and starts MainActivity instead.
        assertTrue(closed.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(closed).getNextStartedActivity().getComponent().getClassName());
        enterGroup();
        AnXunIMChatActivity chat = Robolectric.buildActivity(AnXunIMChatActivity.class, intent).setup().get();
        idle(100);
        // An ENTER_ROOM push for group 31 makes the open chat enter the live room; three backend
        // calls are then awaited.
        chat.sendBroadcast(new Intent(PushConstants.ACTION_ENTER_ROOM).putExtra("data", "{\"groupId\":31}"));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        LiveTestRig.waitForCalls(backend, 3);
        assertTrue(LiveServiceManager.isLive());

        // Change-to-local hides its button while the room plays.
        View local = chat.findViewById(R.id.tv_change_to_local);
        assertEquals(View.VISIBLE, local.getVisibility());
        click(chat, R.id.tv_change_to_local);
        // Tapping change-to-local while the room plays hides that button.
        assertEquals(View.GONE, local.getVisibility());

        // The swap button trades the voice panel for the function panel and back.
        click(chat, R.id.btn_anxun_swap_audio_recorder);
        // The swap button toggles between the audio and function panels; two taps restore the
        // audio panel.
        assertEquals(View.GONE, chat.findViewById(R.id.rl_anxun_audio_layout).getVisibility());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.rl_anxun_function_layout).getVisibility());
        click(chat, R.id.btn_anxun_swap_audio_recorder);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.rl_anxun_audio_layout).getVisibility());

        // Holding the voice panel leaves the room; the other buttons wait for the recording.
        View voice = chat.findViewById(R.id.rl_anxun_audio_layout);
        // Pressing the voice panel leaves the room at once, and the current room id falls back to
        // 0.
        touch(voice, MotionEvent.ACTION_DOWN);
        assertFalse(LiveServiceManager.isLive());
        assertEquals(0, LiveServiceManager.getCurrentRoomId());
        // While recording, the photo button only shows the waiting toast and starts no activity.
        click(chat, R.id.btn_anxun_im_photo);
        assertEquals("正在录制语音，请稍后...", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(chat).getNextStartedActivity());
        touch(voice, MotionEvent.ACTION_UP);
        click(chat, R.id.btn_anxun_im_live);
        // Right after the recording, the live button shows the loading toast instead of acting.
        assertEquals("正在加载直播，请稍后...", ShadowToast.getTextOfLatestToast());

        // Polling enters the chat's room again about three seconds later.
        idle(4000);
        assertTrue(LiveServiceManager.isLive());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        LiveTestRig.waitForCalls(backend, 5);

        click(chat, R.id.btn_anxun_im_live);
        // The live button first shows the service's view, and it is detached again after 600 ms of
        // looper time.
        assertTrue(isShown(service));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(isShown(service));
    }

    private static boolean isShown(com.priritor.platform.live.AnXunLiveService service) throws Exception {
        // Reads the service's private rootView by reflection; being attached to a window is taken
        // as shown.
        java.lang.reflect.Field root = service.getClass().getDeclaredField("rootView");
        root.setAccessible(true);
        return ((View) root.get(service)).isAttachedToWindow();
    }
}
