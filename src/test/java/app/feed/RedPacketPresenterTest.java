package app.feed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.priritor.special.models.RedPacketPayInfo;
import com.priritor.special.models.RedPacketTypeInfo;
import com.veldania.priritor.AppStartTest;

import backend.BackendStub;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.redpacket.RedPacketCallback;
import http.HttpRequest;

/**
 * Only a failed feature-switch lookup is reported as one; an answer without a body reaches no
 * callback and breaks nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class RedPacketPresenterTest {

    @Test
    public void onlyTheSwitchFailureIsReportedAndABodilessAnswerIsIgnored() throws Exception {
        BackendStub backend = AppStartTest.startBackend(new File("src/test/resources/red_packet/slips"));
        try {
            final List<String> seen = new ArrayList<>();
            RedPacketPresenter presenter = new RedPacketPresenter(RuntimeEnvironment.getApplication(), new RedPacketCallback() {
                public void checkPaySuccess(RedPacketPayInfo data) {
                    seen.add("paid");
                }

                public void getSwitchFeatureFail(HttpRequest error) {
                    seen.add("switch failed " + error.getRequestId());
                }

                public void getSwitchFeatureSuccess(RedPacketTypeInfo data) {
                    seen.add("switch");
                }

                public void sendRedPacketSuccess(String data) {
                    seen.add("sent");
                }
            });
            presenter.sendRedPacket("88", "1", "1", "w", "1", "2", "7");
            presenter.payWithPassword("op9", "123456");
            presenter.fetchRedPacketType();
            long end = System.currentTimeMillis() + 10000;
            // Polls for up to ten seconds until all three calls have arrived, then sleeps briefly
            // so the answers can come back before the looper is idled.
            while (System.currentTimeMillis() < end && backend.getCalls().size() < 3) {
                Thread.sleep(20);
            }
            Thread.sleep(300);
            // Idling the main looper runs the posted callbacks, so seen is complete only after
            // this.
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(3, backend.getCalls().size());
            assertEquals("[switch failed 38004]", seen.toString());
        } finally {
            backend.stop();
        }
    }
}
