/*
 * Covers account cancellation for logged-in user 5. The first test uses LandingBackend: the
 * declare page's click must start CancelAccountActivity with the bound mobile in its intent, the
 * number is shown masked, and submitting code 4321 sends it as verifyNum, logs the user out and
 * opens the success page. The second test serves a temporary folder whose info answer has a null
 * mobile, so the click shows a toast and starts nothing. Both clear the user in finally.
 */
package com.veldania.priritor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veldania.priritor.AppStartTest;
import com.veldania.priritor.R;
import com.veldania.priritor.module.User;
import com.veldania.priritor.pullnew.PullNewActivityTest;
import com.veldania.priritor.utils.StringUtils;
import com.veldania.priritor.utils.UserManager;

import app.form.LandingBackend;

import backend.BackendStub;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Cancelling the account: the declaration asks for the bound phone (50261), the code is
 * submitted (50260), the user is logged out and the success page opens.
 */
@RunWith(RobolectricTestRunner.class)
public class CancelAccountActivityTest {

    @Test
    public void declareThenSubmitTheCodeLogsOut() throws Exception {
        UserManager.getInstance().setUser(new Gson().fromJson("{\"userId\":\"5\",\"token\":\"t5\"}", User.class));
        final LandingBackend backend = new LandingBackend();
        try {
            final CancelAccountDeclareActivity declare = Robolectric.buildActivity(CancelAccountDeclareActivity.class).setup().get();
            declare.findViewById(R.id.tv_cancel_account).performClick();
            // The one-element array carries the intent out of the anonymous Callable;
            // getNextStartedActivity pops each start, so the intent is kept as soon as one
            // appears.
            final Intent[] next = new Intent[1];
            LandingBackend.await(new Callable<Boolean>() {
                public Boolean call() {
                    next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                    return next[0] != null;
                }
            });
            assertEquals(CancelAccountActivity.class.getName(), next[0].getComponent().getClassName());
            // The mobile extra carries the bound phone to the next page.
            assertEquals("13800000000", next[0].getStringExtra("mobile"));

            CancelAccountActivity cancel = Robolectric.buildActivity(CancelAccountActivity.class, next[0]).setup().get();
            // The expected text is built with StringUtils.maskMobile rather than written out, so
            // it follows whatever masking that helper does.
            assertEquals(StringUtils.maskMobile("13800000000"), PullNewActivityTest.coloured((TextView) cancel.findViewById(R.id.tv_account_content)));
            ((EditText) cancel.findViewById(R.id.et_u_pwd)).setText("4321");
            cancel.findViewById(R.id.btn_submit).performClick();
            LandingBackend.await(new Callable<Boolean>() {
                public Boolean call() {
                    next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                    return next[0] != null;
                }
            });
            assertEquals(CancelAccountSuccessTipActivity.class.getName(), next[0].getComponent().getClassName());
            // The recorded request to the cancel path must carry the typed code as verifyNum.
            assertEquals("4321", backend.call("user/cancel.account.groovy").params.get("verifyNum"));
            // Submitting logs out, so no user is left.
            assertNull(UserManager.getInstance().getUser());
        } finally {
            backend.stop();
            UserManager.getInstance().setUser(null);
        }
    }

    @Test
    public void aUserWithoutABoundPhoneIsToldToBindOne() throws Exception {
        UserManager.getInstance().setUser(new Gson().fromJson("{\"userId\":\"5\",\"token\":\"t5\"}", User.class));
        // A fresh temporary folder holds only the info answer under user/, with mobile set to
        // null.
        File data = Files.createTempDirectory("unbound").toFile();
        new File(data, "user").mkdirs();
        Files.write(new File(data, "user/cancel.account.info.groovy.json").toPath(),
                "{\"head\":{\"code\":200},\"body\":{\"mobile\":null}}".getBytes("UTF-8"));
        // startBackend uses the shared fixed port and waits while another run holds it.
        BackendStub backend = AppStartTest.startBackend(data);
        try {
            CancelAccountDeclareActivity declare = Robolectric.buildActivity(CancelAccountDeclareActivity.class).setup().get();
            declare.findViewById(R.id.tv_cancel_account).performClick();
            LandingBackend.await(new Callable<Boolean>() {
                public Boolean call() {
                    return ShadowToast.getTextOfLatestToast() != null;
                }
            });
            // The toast tells the user to bind a phone number before applying to cancel.
            assertEquals("您还未绑定手机号，请绑定后再申请注销", ShadowToast.getTextOfLatestToast());
            // No activity starts, so the flow ends at the toast.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        } finally {
            backend.stop();
            UserManager.getInstance().setUser(null);
        }
    }
}
