/*
 * Tests the group live room against a backend stub serving answers from a resource directory, with
 * the live service registered so that binding hands out the test's own instance. setUp clears the
 * static state shared with earlier tests, starts the backend, signs in user "7" and registers the
 * service. tearDown clears that state again and stops the backend. enterByPush is the common way
 * into a room: it sends the enter push and waits for the entry requests. click taps controls
 * through the room window's root view at their on-screen position.
 */
package com.priritor.platform.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudListener;
import com.tuita.sdk.PushConstants;
import com.tuita.sdk.im.db.TuitaDb;
import com.tuita.sdk.im.db.module.Group;
import com.veldania.priritor.R;
import com.veldania.priritor.bases.BaseActivity;
import com.veldania.priritor.im.ac.AnXunIMChatActivity;
import com.veldania.priritor.module.User;
import com.veldania.priritor.utils.UserManager;

import backend.BackendStub;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

/**
 * The group live room: a push broadcast enters it through the floating window, which drags, snaps
 * and closes on the leave push; the presenter signs in (1006), pushes the camera and shows the
 * members (70005) as their auth (70003) allows; without the overlay permission it is asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {

    /**
     * Not final: the sign-in retry test swaps in a second backend, and tearDown stops whichever
     * one is current.
     */
    private BackendStub backend;
    /**
     * The instance bindService returns; tests read its rootView and liveRoomController directly.
     */
    private AnXunLiveService service;

    @Before
    public void setUp() throws Exception {
        // Runs before the backend starts, so polling left by an earlier test is stopped and the
        // shared TRTCCloud is destroyed before this test makes any calls.
        LiveTestRig.reset();
        // LiveTestRig binds port 18080 and retries every 500 ms, up to 121 tries, while an earlier
        // server still holds it.
        backend = LiveTestRig.startBackend("src/test/resources/live/backend");
        // User "7" is what the sign request's userId and the "sig-7" signature assertions rely on.
        UserManager.getInstance().setUser(new Gson().fromJson("{\"userId\":\"7\",\"token\":\"tk7\"}", User.class));
        // Must be registered before enterByPush, or the manager's binding would not reach this
        // service.
        service = LiveTestRig.bindableService();
    }

    @After
    public void tearDown() throws Exception {
        // Clearing pollingActive, followed by the rig's 150 ms sleep, comes before stopping the
        // backend.
        LiveTestRig.reset();
        backend.stop();
    }

    /**
     * The room id is written into the push JSON as groupId.
     */
    private AnXunLiveService.LiveBinder enterByPush(long room) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The manager is created and the looper drained before the push is sent, so its
        // main-thread setup has run when the push arrives.
        LiveServiceManager.getInstance(activity);
        shadowOf(Looper.getMainLooper()).idle();
        activity.sendBroadcast(new Intent(PushConstants.ACTION_ENTER_ROOM).putExtra("data", "{\"groupId\":" + room + "}"));
        shadowOf(Looper.getMainLooper()).idle();
        // Advances the paused looper's clock by one second, running the tasks delayed within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Entry makes two requests; waitForCalls waits up to 10 s for them, then idles the looper
        // eight times so their answers are handled.
        LiveTestRig.waitForCalls(backend, 2);
        // Calling onBind again gives the binder whose started flag the tests check.
        return (AnXunLiveService.LiveBinder) service.onBind(new Intent());
    }

    /**
     * Down time and event time are both now, with meta state 0.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Taps the room window where the control is, as a user's finger would. */
    private void click(int id) throws Exception {
        // The fast-click guards are reset first; without this, back-to-back clicks within one test
        // could be dropped.
        LiveTestRig.clickGuards();
        View control = service.rootView.findViewById(id);
        // Fails on a hidden control instead of tapping whatever lies under its position.
        assertTrue(control.isShown());
        int[] at = new int[2];
        control.getLocationInWindow(at);
        // The touch goes to the root view at the control's centre in window coordinates, so the
        // window's own touch handling decides which control gets it.
        touch(service.rootView, MotionEvent.ACTION_DOWN, at[0] + control.getWidth() / 2f, at[1] + control.getHeight() / 2f);
        touch(service.rootView, MotionEvent.ACTION_UP, at[0] + control.getWidth() / 2f, at[1] + control.getHeight() / 2f);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pushEntersTheRoomWindowDragsAndSnapsAndLeavePushClosesIt() throws Exception {
        AnXunLiveService.LiveBinder binder = enterByPush(42);
        assertTrue(binder.started);
        assertEquals(42, LiveServiceManager.getCurrentRoomId());
        // lastCall returns the latest request whose path ends with the suffix, or null if there is
        // none.
        assertEquals("7", LiveTestRig.lastCall(backend, "live/get.sign.groovy").params.get("userId"));

        View touchLayout = service.rootView.findViewById(R.id.fl_touch_layout);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) service.rootView.getLayoutParams();
        int y = params.y;
        // Down at (500, 100), then move to (100, 200): a 100 px drop, so params.y rises by 100,
        // and on release at x 100 the window ends at x 0.
        touch(touchLayout, MotionEvent.ACTION_DOWN, 500, 100);
        touch(touchLayout, MotionEvent.ACTION_MOVE, 100, 200);
        touch(touchLayout, MotionEvent.ACTION_UP, 100, 200);
        assertEquals(0, params.x);
        assertEquals(y + 100, params.y);
        touch(touchLayout, MotionEvent.ACTION_DOWN, 100, 200);
        // Released at x 5000, the window ends to the right of 0.
        touch(touchLayout, MotionEvent.ACTION_UP, 5000, 200);
        assertTrue(params.x > 0);

        // gid 42 matches the room entered, so the binder stops and the view leaves the window.
        service.rootView.getContext().sendBroadcast(new Intent(PushConstants.ACTION_LEAVE_ROOM).putExtra("data", "{\"gid\":42}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(binder.started);
        assertFalse(service.rootView.isAttachedToWindow());
    }

    @Test
    public void roomSignsInPushesTheCameraAndShowsMembersAsTheirAuthAllows() throws Exception {
        // Group 42, owned by 5, is saved before entry so the later userSign request can carry
        // ownerId "5".
        Group group = new Group();
        group.setGroup_id(42);
        group.setOwner_id(5);
        TuitaDb.get(RuntimeEnvironment.getApplication()).saveGroup(group);
        enterByPush(42);
        TRTCCloud trtc = TRTCCloud.sharedInstance(service);
        // "sig-7" is the signature for user 7 from the sign answer.
        assertEquals("sig-7", trtc.getParams().userSig);
        assertEquals(42, trtc.getParams().roomId);
        // The same view object, not just an equal one.
        assertSame(service.rootView.findViewById(R.id.video_view_default), trtc.getLocalView());
        assertTrue(LiveServiceManager.isStreaming());

        // The camera switches while pushing; stopped, the push ignores the switch until it starts again.
        boolean front = trtc.isFrontCamera();
        click(R.id.iv_change_camera);
        assertEquals(!front, trtc.isFrontCamera());
        // This button toggles the push: stopping clears the local view.
        click(R.id.anxun_btn_start_live);
        assertNull(trtc.getLocalView());
        assertFalse(LiveServiceManager.isStreaming());
        // Pressed while stopped, the camera stays as it was after the first switch.
        click(R.id.iv_change_camera);
        assertEquals(!front, trtc.isFrontCamera());
        click(R.id.anxun_btn_start_live);
        assertTrue(LiveServiceManager.isStreaming());

        // Members' videos come with their names; the panel lists them.
        Field listenerField = TRTCCloud.class.getDeclaredField("listener");
        listenerField.setAccessible(true);
        TRTCCloudListener listener = (TRTCCloudListener) listenerField.get(trtc);
        listener.onUserVideoAvailable("9", true);
        listener.onUserVideoAvailable("8", true);
        AnXunLivePresenter presenter = service.liveRoomController;
        presenter.openLiveList();
        assertTrue(presenter.isLiveListOpen());
        assertEquals(View.VISIBLE, service.rootView.findViewById(R.id.rl_root_live_list_view).getVisibility());
        // Waits until the backend has seen five requests in all, so the members' names are in.
        LiveTestRig.waitForCalls(backend, 5);
        TRTCVideoViewLayout panel = service.rootView.findViewById(R.id.ll_mainview);
        TXCloudVideoView ann = panel.obtainVideoView("9");
        // The name sits in the video view's first child.
        assertEquals("Ann", ((TextView) ann.getChildAt(0)).getText().toString());

        // A member without leave is asked for (70002); one with leave is watched and the panel closes.
        ann.performClick();
        LiveTestRig.waitForCalls(backend, 6);
        BackendStub.Call sign = LiveTestRig.lastCall(backend, "anxun/live/userSign");
        assertEquals("42", sign.params.get("roomId"));
        assertEquals("5", sign.params.get("ownerId"));
        assertEquals("9", sign.params.get("vid"));
        // Tapping member 8 closes the panel, and the call count staying at 6 shows it sent no
        // request.
        panel.obtainVideoView("8").performClick();
        assertFalse(presenter.isLiveListOpen());
        assertEquals(6, backend.getCalls().size());
    }

    @Test
    public void aFailedSignInIsAskedForAgainAndTheRoomEntered() throws Exception {
        java.nio.file.Path from = java.nio.file.Paths.get("src/test/resources/live/backend");
        // A temporary copy of the answers lets one be removed without touching the shared
        // resources.
        java.nio.file.Path data = java.nio.file.Files.createTempDirectory("live");
        // Files.walk lists parents before children, so each directory exists before its files are
        // copied into it.
        for (java.nio.file.Path p : (Iterable<java.nio.file.Path>) java.nio.file.Files.walk(from)::iterator) {
            java.nio.file.Files.copy(p, data.resolve(from.relativize(p).toString()), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        java.nio.file.Path sign = data.resolve("live/get.sign.groovy.json");
        // With the sign answer gone, the first sign request fails.
        java.nio.file.Files.delete(sign);
        // The setUp backend must release port 18080 before the copy can bind it.
        backend.stop();
        backend = LiveTestRig.startBackend(data.toString());
        enterByPush(42);
        assertNull(TRTCCloud.sharedInstance(service).getParams());

        // Restoring the answer lets the next retry succeed.
        java.nio.file.Files.copy(from.resolve("live/get.sign.groovy.json"), sign);
        // Two seconds on the looper's clock bring the retry due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // Three calls: the two made on entry plus the retry.
        LiveTestRig.waitForCalls(backend, 3);
        assertEquals("sig-7", TRTCCloud.sharedInstance(service).getParams().userSig);
    }

    @Test
    public void withoutTheOverlayPermissionTheGroupChatAsksForItFirst() throws Exception {
        ShadowSettings.setCanDrawOverlays(false);
        // Only the overlay permission is missing; audio and camera are granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        AnXunIMChatActivity.invoke(activity, 1, 42);
        // No activity may start before the permission is asked for.
        assertNull(shadowOf(activity).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.dialog_message_info)).getText().toString().contains("悬浮窗"));

        // Confirming closes the dialog and opens the system settings for a result.
        dialog.findViewById(R.id.dialog_confirm).performClick();
        assertFalse(dialog.isShowing());
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        // The package: URI points the settings screen at this app.
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }
}
