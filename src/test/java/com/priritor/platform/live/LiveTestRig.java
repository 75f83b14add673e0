package com.priritor.platform.live;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.tencent.trtc.TRTCCloud;
import com.veldania.priritor.circle.ui.CircleNavigator;
import com.veldania.priritor.im.ac.AnXunIMChatActivity;
import com.veldania.priritor.utils.JsActionHandler;

import backend.BackendStub;

import java.io.File;
import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the live tests share: the backend stand-in on the default port, the live service bound as
 * the app binds it, and the live manager's static state cleared between tests.
 */
public final class LiveTestRig {

    private LiveTestRig() {
    }

    public static BackendStub startBackend(String dir) throws Exception {
        for (int i = 0; ; i++) {
            try {
                return new BackendStub(new File(dir)).start(18080);
            } catch (java.net.BindException e) {
                if (i == 120) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    /** The service that bindService hands out from now on. */
    public static AnXunLiveService bindableService() {
        AnXunLiveService service = Robolectric.buildService(AnXunLiveService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), AnXunLiveService.class), service.onBind(new Intent()));
        return service;
    }

    /** Stops polling and forgets the manager, the room and the click guards of an earlier test. */
    public static void reset() throws Exception {
        LiveServiceManager.pollingActive = false;
        Thread.sleep(150);
        for (String name : new String[] {"instance", "liveBinder", "currentActivity", "handler", "overlayDialog",
                "activityOverlayDialog"}) {
            set(LiveServiceManager.class, name, null);
        }
        set(LiveServiceManager.class, "permissionDenied", false);
        set(LiveServiceManager.class, "currentRoomId", 0L);
        LiveServiceManager.roomEntryBlocked = false;
        JsActionHandler.setCurrentGroupId(0);
        TRTCCloud.destroySharedInstance();
        clickGuards();
    }

    /** Lets the next click through the fast-click guards. */
    public static void clickGuards() throws Exception {
        AnXunIMChatActivity.lastEnterRoomTime = 0;
        set(AnXunIMChatActivity.class, "lastClickTime", 0d);
        set(AnXunLivePresenter.class, "lastClickTime", 0d);
        set(AnXunLivePresenter.class, "lastRefreshTime", 0d);
        set(CircleNavigator.class, "lastClickTime", -1000L);
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Waits until the stand-in has answered {@code count} requests and the answers are handled. */
    public static void waitForCalls(BackendStub backend, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && backend.getCalls().size() < count) {
            Thread.sleep(20);
        }
        for (int i = 0; i < 8; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static BackendStub.Call lastCall(BackendStub backend, String path) {
        BackendStub.Call found = null;
        for (BackendStub.Call c : backend.getCalls()) {
            if (c.path.endsWith(path)) {
                found = c;
            }
        }
        return found;
    }
}
