package app.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gctv.R;
import com.veldania.priritor.module.User;
import com.veldania.priritor.utils.PreferenceUtil;

import com.veldania.priritor.activity.MainActivity;
import com.veldania.priritor.activity.SplashActivity;
import com.priritor.special.models.InviteInfo;
import com.veldania.priritor.pullnew.PullNewActivity;
import com.veldania.priritor.utils.UserManager;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An invite code on the clipboard when the home screen comes up looks up the inviter (51003)
 * and opens the invitation landing; a clip without a 10-character code asks nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class PullNewManagerTest {

    private static Intent startApp(String clip) {
        // Signing out first makes every start begin with no user.
        UserManager.getInstance().setUser(null);
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(null, clip));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advancing the looper by the splash delay lets the splash hand off to its next screen
        // without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.SPLASH_DELAY_MS));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void inviteCodeOnTheClipboardOpensTheLanding() throws Exception {
        final LandingBackend backend = new LandingBackend();
        try {
            // The code sits between two ¥ marks and is ten characters long.
            Robolectric.buildActivity(MainActivity.class, startApp("Join me ¥AB12CD34EF¥ now")).setup();
            LandingBackend.await(new Callable<Boolean>() {
                public Boolean call() {
                    return backend.call("api/yunyueapi/getInviterInfo") != null;
                }
            });
            // The code reaches the server as the kouling parameter, without the ¥ marks or the
            // words around it.
            assertEquals("AB12CD34EF", backend.call("api/yunyueapi/getInviterInfo").params.get("kouling"));
            final Intent[] landing = new Intent[1];
            LandingBackend.await(new Callable<Boolean>() {
                public Boolean call() {
                    // Each started activity is taken off the queue until the landing appears, so
                    // any other starts in between are skipped.
                    landing[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                    return landing[0] != null && landing[0].getComponent().getClassName().equals(PullNewActivity.class.getName());
                }
            });
            // The landing receives the inviter's details as the serializable inviteInfo extra.
            assertEquals("Ann", ((InviteInfo) landing[0].getSerializableExtra("inviteInfo")).getUsername());
        } finally {
            backend.stop();
        }
    }

    @Test
    public void clipWithoutACodeAsksNothing() throws Exception {
        LandingBackend backend = new LandingBackend();
        try {
            // The first pair of marks holds only nine characters, and the last mark has no
            // partner, so no code is found.
            Robolectric.buildActivity(MainActivity.class, startApp("¥AB12CD34E¥ and ¥one")).setup();
        } finally {
            backend.stop();
        }
        // This is checked after stop, which waits until no more calls arrive, so a late lookup
        // would still be caught.
        assertNull(backend.call("api/yunyueapi/getInviterInfo"));
    }

    /**
     * A signed-in user with neither password nor phone, in the guide's week and not shown today:
     * the home screen's check (42001) shows the guide, whose phone link opens the binding page.
     */
    @Test
    public void setPasswordPhoneGuideOpensTheBindingPage() throws Exception {
        final LandingBackend backend = new LandingBackend();
        try {
            // Clearing the singleton makes the manager start afresh with this test's user and
            // preferences.
            ReflectionHelpers.setStaticField(PullNewManager.class, "instance", null);
            UserManager.getInstance().setUser(new Gson().fromJson("{\"userId\":\"5\",\"token\":\"t\"}", User.class));
            PreferenceUtil.getInstance().put("action_show_set_password_phone", false);
            // The first showing is set two days back, inside the guide's week, and a last time of
            // 0 means the guide has not shown today.
            PreferenceUtil.getInstance().put("action_show_set_password_phone_first_time", System.currentTimeMillis() - 2L * 24 * 3600 * 1000);
            PreferenceUtil.getInstance().put("action_show_set_password_phone_last_time", 0L);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            LandingBackend.await(new Callable<Boolean>() {
                public Boolean call() {
                    return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
                }
            });
            // The check sent the signed-in user's id as userid.
            assertEquals("5", backend.call("SecurityCenter/CheckSafeInfo").params.get("userid"));
            TextView text = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content_3);
            Spanned links = (Spanned) text.getText();
            ClickableSpan[] spans = links.getSpans(0, links.length(), ClickableSpan.class);
            // The dialog text holds two links, and the second one opens the phone binding.
            assertEquals(2, spans.length);
            spans[1].onClick(text);
            Intent page = shadowOf(main).getNextStartedActivity();
            assertTrue(page.getStringExtra("source_url").endsWith("SecurityCenter/BuildMobile"));
            // Following the link also closes the dialog.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            shadowOf(Looper.getMainLooper()).idle();
            // After idling, a last-shown time has been stored, so the guide counts as shown today.
            assertTrue(PreferenceUtil.getInstance().getLong("action_show_set_password_phone_last_time", 0L) > 0);
        } finally {
            backend.stop();
            // Signing out again keeps this user from carrying over into other tests.
            UserManager.getInstance().setUser(null);
        }
    }
}
