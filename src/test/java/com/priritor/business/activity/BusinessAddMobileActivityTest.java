/*
 * Drives BusinessAddMobileActivity, which gets its user as the "USER" extra, against a stub
 * backend serving the /login test resources. The first test asks for a code for the typed phone
 * and then submits the typed code. It checks each request's path and parameters in the stub's call
 * list, the started CompleteUserInfoActivity and the user id held by UserManager. The second test
 * shows that a code which is not six digits sends nothing.
 */
package com.priritor.business.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.Gson;
import com.veldania.priritor.R;
import com.veldania.priritor.module.User;
import com.veldania.priritor.utils.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;

import backend.BackendStub;

/** Binding a phone for a third-party user who has none. */
@RunWith(RobolectricTestRunner.class)
public class BusinessAddMobileActivityTest {

    /**
     * Started before and stopped after each test; its call list is what the checks read.
     */
    private BackendStub backend;

    @Before
    public void startBackend() throws Exception {
        backend = com.veldania.priritor.AppStartTest.startBackend(new File(getClass().getResource("/login").toURI()));
        // The user is cleared, so the id checked later is set by this test's own flow.
        UserManager.getInstance().setUser(null);
    }

    @After
    public void stopBackend() throws Exception {
        // Settling runs while the stub is still up; only then is it stopped.
        app.form.LandingBackend.settle(backend);
        backend.stop();
    }

    /**
     * Polls every 10 ms for up to ten seconds until n calls are recorded and does not fail by
     * itself; the checks after it do. The extra 100 ms lets the answer arrive, and idling the main
     * looper runs the callbacks posted there.
     */
    private void waitForCalls(int n) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (backend.getCalls().size() < n && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sendsTheCodeThenBindsThePhoneAndLogsIn() throws Exception {
        // The userName wb_7 parsed here is what the bind request must carry.
        User user = new Gson().fromJson("{\"userId\":\"7\",\"userName\":\"wb_7\",\"name\":\"Wb\"}", User.class);
        Intent intent = new Intent().putExtra("USER", user);
        BusinessAddMobileActivity screen = Robolectric.buildActivity(BusinessAddMobileActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.et_login_username)).setText("13800138000");
        screen.findViewById(R.id.getverificode).performClick();
        waitForCalls(1);
        // The first call is the code request, with the typed phone and type "4".
        assertEquals("user/send.code.groovy", backend.getCalls().get(0).path);
        assertEquals("13800138000", backend.getCalls().get(0).params.get("phone"));
        assertEquals("4", backend.getCalls().get(0).params.get("type"));

        ((EditText) screen.findViewById(R.id.et_login_pwd)).setText("123456");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        screen.findViewById(R.id.btn_login_register).performClick();
        waitForCalls(2);
        BackendStub.Call bind = backend.getCalls().get(1);
        assertEquals("business/check.phone.login.groovy", bind.path);
        assertEquals("123456", bind.params.get("verifyNum"));
        assertEquals("wb_7", bind.params.get("userName"));

        // A successful bind opens CompleteUserInfoActivity, stores user 7 and finishes the screen.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CompleteUserInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("7", UserManager.getInstance().getUserId());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void rejectsACodeThatIsNotSixDigits() {
        User user = new Gson().fromJson("{\"userId\":\"7\",\"userName\":\"wb_7\"}", User.class);
        BusinessAddMobileActivity screen = Robolectric.buildActivity(BusinessAddMobileActivity.class,
                new Intent().putExtra("USER", user)).setup().get();
        ((EditText) screen.findViewById(R.id.et_login_username)).setText("13800138000");
        ((EditText) screen.findViewById(R.id.et_login_pwd)).setText("12a456");
        // 12a456 has a letter, so the screen refuses before any request; the check right after the
        // click needs no waiting.
        screen.findViewById(R.id.btn_login_register).performClick();
        assertTrue(backend.getCalls().isEmpty());
    }
}
