package app.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An invite code on the clipboard when the home screen comes up looks up the inviter (51003)
 * and opens the invitation landing; a clip without a 10-character code asks nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class PullNewManagerTest {

    private static Intent startApp(String clip) {
        UserManager.getInstance().setUser(null);
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(null, clip));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.SPLASH_DELAY_MS));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void inviteCodeOnTheClipboardOpensTheLanding() throws Exception {
        final Backend6 backend = new Backend6();
        try {
            Robolectric.buildActivity(MainActivity.class, startApp("Join me ¥AB12CD34EF¥ now")).setup();
            Backend6.await(new Callable<Boolean>() {
                public Boolean call() {
                    return backend.call("api/yunyueapi/getInviterInfo") != null;
                }
            });
            assertEquals("AB12CD34EF", backend.call("api/yunyueapi/getInviterInfo").params.get("kouling"));
            final Intent[] landing = new Intent[1];
            Backend6.await(new Callable<Boolean>() {
                public Boolean call() {
                    landing[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                    return landing[0] != null && landing[0].getComponent().getClassName().equals(PullNewActivity.class.getName());
                }
            });
            assertEquals("Ann", ((InviteInfo) landing[0].getSerializableExtra("inviteInfo")).getUsername());
        } finally {
            backend.stop();
        }
    }

    @Test
    public void clipWithoutACodeAsksNothing() throws Exception {
        Backend6 backend = new Backend6();
        try {
            Robolectric.buildActivity(MainActivity.class, startApp("¥AB12CD34E¥ and ¥one")).setup();
        } finally {
            backend.stop();
        }
        assertNull(backend.call("api/yunyueapi/getInviterInfo"));
    }
}
