package com.priritor.platform.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.tuita.sdk.PushConstants;
import com.veldania.priritor.module.User;
import com.veldania.priritor.utils.UserManager;

import backend.BackendStub;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The live room's floating window: a push broadcast enters the room, which asks the stand-in for
 * its sign (1006) and members (70005); the window drags and snaps to the nearer edge; a leave
 * broadcast for the room closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {

    private BackendStub backend;

    @Before
    public void setUp() throws Exception {
        for (int i = 0; backend == null; i++) {
            try {
                backend = new BackendStub(new File("src/test/resources/backend")).start(18080);
            } catch (java.net.BindException e) {
                if (i == 120) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
        UserManager.getInstance().setUser(new Gson().fromJson("{\"userId\":\"7\",\"token\":\"tk7\"}", User.class));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void waitForCalls(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && backend.getCalls().size() < count) {
            Thread.sleep(20);
        }
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void pushEntersTheRoomWindowDragsAndSnapsAndLeavePushClosesIt() throws Exception {
        AnXunLiveService service = Robolectric.buildService(AnXunLiveService.class).create().get();
        AnXunLiveService.LiveBinder binder = (AnXunLiveService.LiveBinder) service.onBind(new Intent());
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), AnXunLiveService.class), binder);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LiveServiceManager.getInstance(activity);
        shadowOf(Looper.getMainLooper()).idle();

        activity.sendBroadcast(new Intent(PushConstants.ACTION_ENTER_ROOM).putExtra("data", "{\"groupId\":42}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(binder.started);
        assertEquals(42, LiveServiceManager.getCurrentRoomId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        waitForCalls(2);
        BackendStub.Call sign = null;
        for (BackendStub.Call c : backend.getCalls()) {
            if (c.path.endsWith("live/get.sign.groovy")) {
                sign = c;
            }
        }
        assertEquals("7", sign.params.get("userId"));

        View touchLayout = service.rootView.findViewById(com.veldania.priritor.R.id.fl_touch_layout);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) service.rootView.getLayoutParams();
        int y = params.y;
        touch(touchLayout, MotionEvent.ACTION_DOWN, 500, 100);
        touch(touchLayout, MotionEvent.ACTION_MOVE, 100, 200);
        touch(touchLayout, MotionEvent.ACTION_UP, 100, 200);
        assertEquals(0, params.x);
        assertEquals(y + 100, params.y);
        touch(touchLayout, MotionEvent.ACTION_DOWN, 100, 200);
        touch(touchLayout, MotionEvent.ACTION_UP, 5000, 200);
        assertTrue(params.x > 0);

        activity.sendBroadcast(new Intent(PushConstants.ACTION_LEAVE_ROOM).putExtra("data", "{\"gid\":42}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(binder.started);
        assertFalse(service.rootView.isAttachedToWindow());
    }
}
