/*
 * Tests LoginNavigator and LoginActivity against a BackendStub started from the /login resource.
 * The user is cleared before each test, so AppNavigator.isLoggedIn starts out false. The first
 * test takes the intent that startLoginForResult records, builds LoginActivity from that same
 * intent and fills the form. It then clicks login and waits for the screen to finish before
 * checking the login request, the OK result and the stored user id. The second test leaves the
 * password empty and checks that nothing is sent and the screen stays open.
 */
package com.priritor.platform.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.veldania.priritor.R;
import com.veldania.priritor.activity.LoginActivity;
import com.veldania.priritor.utils.AppNavigator;
import com.veldania.priritor.utils.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import backend.BackendStub;

/** Opening the login screen, logging in through it, and the login check across screens. */
@RunWith(RobolectricTestRunner.class)
public class LoginNavigatorTest {

    private BackendStub backend;

    @Before
    public void startBackend() throws Exception {
        backend = com.veldania.priritor.AppStartTest.startBackend(new File(getClass().getResource("/login").toURI()));
        // Clearing the user keeps a login made by an earlier test from making isLoggedIn true
        // here.
        UserManager.getInstance().setUser(null);
    }

    @After
    public void stopBackend() throws Exception {
        // settle is called while the backend is still running, before stop shuts it down.
        app.form.LandingBackend.settle(backend);
        backend.stop();
    }

    /**
     * Polls for at most 10 seconds until the activity finishes. Each pass sleeps first, so an
     * answer arriving on another thread can post its work before the looper is idled. A timeout
     * returns quietly, and the caller's assertions then fail.
     */
    static void waitFor(BackendStub backend, Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void loginScreenLogsInAndStoresTheUser() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        LoginNavigator.startLoginForResult(caller, 7);
        // The shadow records the for-result start instead of launching anything, so the intent can
        // be inspected and reused.
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("Only_Login", false));
        assertFalse(AppNavigator.isLoggedIn());

        // Building from the recorded intent gives the login screen the Only_Login extra that
        // startLoginForResult put on it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.et_login_username)).setText("ann");
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText("secret");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(backend, login);

        List<BackendStub.Call> calls = backend.getCalls();
        assertEquals("user/login.groovy", calls.get(0).path);
        assertEquals("ann", calls.get(0).params.get("name"));
        assertEquals("secret", calls.get(0).params.get("password"));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(AppNavigator.isLoggedIn());
        // The id must match the user in the /login resource's login answer.
        assertEquals("1001", UserManager.getInstance().getUserId());
    }

    @Test
    public void loginScreenSendsNothingWithoutAPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_username)).setText("ann");
        login.findViewById(R.id.btn_login).performClick();
        // The check runs straight after the click with no idling; a request sent after a delay
        // would not be caught here.
        assertTrue(backend.getCalls().isEmpty());
        assertFalse(login.isFinishing());
    }
}
