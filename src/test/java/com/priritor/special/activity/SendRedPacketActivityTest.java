/*
 * Drives the red-packet sending screen against a stub backend loaded from a per-test resource
 * folder and checks each request it makes, in order, and how the screen finishes. On start the
 * screen makes one request for the feature switch, and a closed or failing switch finishes with
 * result 11. Typing and sending makes the send request and then the payment request. Success
 * finishes with result 10 and an intent the chat reads, while a refused payment toasts the
 * server's message and keeps the screen open.
 */
package com.priritor.special.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.veldania.priritor.R;
import com.veldania.priritor.module.User;
import com.veldania.priritor.AppStartTest;
import com.veldania.priritor.utils.UserManager;

import backend.BackendStub;

import java.io.File;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Sending a red packet: the feature switch (38004), the send (38001) with what was typed, the
 * payment with the password (38002), and the result the chat reads (10, or 11 when not supported).
 */
@RunWith(RobolectricTestRunner.class)
public class SendRedPacketActivityTest {

    /**
     * The current test's stub, which tearDown stops; a test that opens a second screen must stop
     * the first stub beforehand.
     */
    private BackendStub backend;

    private SendRedPacketActivity open(String dataDir) throws Exception {
        // The folder name picks which answers the stub serves: backend, off, slips or wrongpass.
        backend = AppStartTest.startBackend(new File("src/test/resources/red_packet/" + dataDir));
        // User id 5 is what the switch request sends as sendid.
        UserManager.getInstance().setUser(new Gson().fromJson("{\"userId\":\"5\"}", User.class));
        // receiveid is passed on unchanged as the send request's receiveid.
        Intent intent = new Intent().putExtra("receiveid", "88");
        return Robolectric.buildActivity(SendRedPacketActivity.class, intent).setup().get();
    }

    /** Runs the main looper until the stand-in has had the given number of calls and answered. */
    private void waitForCalls(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Polls every 20 ms for up to 10 s, idling the main looper so each answer is handled and
        // the next request can start. At the deadline it returns without failing and leaves the
        // assertions to report.
        while (System.currentTimeMillis() < end && backend.getCalls().size() < count) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The count reaches its target when the last request arrives, before its answer is
        // handled; the extra wait and idle let that answer be processed.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(SendRedPacketActivity activity, String amount, String count, String wishes, String password) {
        ((EditText) activity.findViewById(R.id.et_rp_amount)).setText(amount);
        ((EditText) activity.findViewById(R.id.et_rp_count)).setText(count);
        ((EditText) activity.findViewById(R.id.et_rp_wishes)).setText(wishes);
        ((EditText) activity.findViewById(R.id.et_rp_password)).setText(password);
        // performClick calls the click listener directly, so this send happens whatever the
        // button's state.
        activity.findViewById(R.id.btn_rp_send).performClick();
    }

    /** A finger's tap, which a disabled button ignores. */
    private static void tap(View view) {
        long time = SystemClock.uptimeMillis();
        // A down and an up at the same point and time inside the view make one click through
        // normal touch handling.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void sendsTheTypedPacketPaysItAndHandsItToTheChat() throws Exception {
        SendRedPacketActivity activity = open("backend");
        // Waits for the feature-switch request and its answer before typing, so the screen knows
        // sending is allowed.
        waitForCalls(1);
        type(activity, "6.66", "3", "Happy new year", "123456");
        // A second, finger-style tap after the send; the call count checked at the end proves it
        // triggered nothing.
        tap(activity.findViewById(R.id.btn_rp_send));
        // Three calls in order: switch, send, payment.
        waitForCalls(3);

        assertEquals("Redpacket/redPacketType", backend.getCalls().get(0).path);
        assertEquals("5", backend.getCalls().get(0).params.get("sendid"));
        Map<String, String> send = backend.getCalls().get(1).params;
        assertEquals("Redpacket/sendRedPacket", backend.getCalls().get(1).path);
        assertEquals("88", send.get("receiveid"));
        assertEquals("6.66", send.get("amount"));
        assertEquals("3", send.get("redPacketCount"));
        assertEquals("Happy new year", send.get("wishes"));
        // Besides what was typed, the send request carries redPacketType 1, paytype 2 and coin_id
        // 7, none of which was typed.
        assertEquals("1", send.get("redPacketType"));
        assertEquals("2", send.get("paytype"));
        assertEquals("7", send.get("coin_id"));
        Map<String, String> pay = backend.getCalls().get(2).params;
        // The payment sends the openID op9 from the stub's answers together with the typed
        // password.
        assertEquals("op9", pay.get("openID"));
        assertEquals("123456", pay.get("password"));

        assertTrue(activity.isFinishing());
        assertEquals(10, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("Happy new year", result.getStringExtra("wishes"));
        assertEquals("2", result.getStringExtra("payType"));
        assertEquals("op9", result.getStringExtra("openId"));
        // Waits once more so that any request the second tap might have started would be recorded.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a second tap sends and pays nothing more", 3, backend.getCalls().size());
    }

    @Test
    public void aClosedOrFailingFeatureSwitchMeansNotSupported() throws Exception {
        SendRedPacketActivity closed = open("off");
        waitForCalls(1);
        assertTrue(closed.isFinishing());
        assertEquals(11, shadowOf(closed).getResultCode());
        // Stops the first stub so the second screen gets a fresh stub on the slips folder.
        tearDown();

        SendRedPacketActivity failed = open("slips");
        waitForCalls(1);
        assertTrue(failed.isFinishing());
        assertEquals(11, shadowOf(failed).getResultCode());
    }

    @Test
    public void aRefusedPaymentShowsTheServersMessageAndStays() throws Exception {
        SendRedPacketActivity activity = open("wrongpass");
        waitForCalls(1);
        // Empty wishes are accepted; the wrongpass data makes the payment fail.
        type(activity, "1", "1", "", "000000");
        waitForCalls(3);

        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        // A refused payment leaves the screen open so the user can try again.
        assertFalse(activity.isFinishing());
    }
}
