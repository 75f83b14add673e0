package com.veldania.priritor.pullnew;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.gson.Gson;
import com.priritor.special.models.InviteInfo;
import com.veldania.priritor.R;
import com.veldania.priritor.utils.UserManager;

import app.form.Backend6;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The invitation landing: skipping the sign-up creates an account (51001) and logs it in.
 */
@RunWith(RobolectricTestRunner.class)
public class PullNewActivityTest {

    @Test
    public void skippingSignUpCreatesAndLogsInAnAccount() throws Exception {
        UserManager.getInstance().setUser(null);
        final Backend6 backend = new Backend6();
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PullNewActivity.class);
            intent.putExtra("inviteInfo", new Gson().fromJson("{\"userid\":\"900\",\"username\":\"Ann\",\"org_alias\":\"traders\"}", InviteInfo.class));
            PullNewActivity landing = Robolectric.buildActivity(PullNewActivity.class, intent).setup().get();
            landing.findViewById(R.id.tv_ignore_create).performClick();
            Backend6.await(new Callable<Boolean>() {
                public Boolean call() {
                    return "77".equals(UserManager.getInstance().getUserId());
                }
            });
            assertEquals("tk77", UserManager.getInstance().getToken());
        } finally {
            backend.stop();
            UserManager.getInstance().setUser(null);
        }
    }
}
