/*
 * Opens the red-packet record screen against a stub backend serving files from the test resources.
 * It checks that the two tabs each request the current user's packets and list what comes back.
 * The user is set before the activity starts, since both requests must carry user_id 5, one with
 * showtype 1 and one with showtype 0.
 */
package com.priritor.special.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veldania.priritor.R;
import com.veldania.priritor.module.User;
import com.veldania.priritor.AppStartTest;
import com.veldania.priritor.utils.UserManager;

import backend.BackendStub;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** "My red packets" (38008): the received (showtype 1) and sent (0) tabs list what the stand-in answered. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketRecordActivityTest {

    @Test
    public void bothTabsListTheUsersRedPackets() throws Exception {
        BackendStub backend = AppStartTest.startBackend(new File("src/test/resources/red_packet/backend"));
        try {
            UserManager.getInstance().setUser(new Gson().fromJson("{\"userId\":\"5\",\"userName\":\"ann\"}", User.class));
            RedPacketRecordActivity activity = Robolectric.buildActivity(RedPacketRecordActivity.class).setup().get();
            long end = System.currentTimeMillis() + 10000;
            // Waits up to 10 s for both tab requests without idling. The sleep and the single idle
            // after it let the answers reach the main thread before anything is checked.
            while (System.currentTimeMillis() < end && backend.getCalls().size() < 2) {
                Thread.sleep(20);
            }
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();

            List<String> showtypes = new ArrayList<>();
            for (BackendStub.Call call : backend.getCalls()) {
                assertEquals("Redpacket/myRedPacket", call.path);
                assertEquals("5", call.params.get("user_id"));
                showtypes.add(call.params.get("showtype"));
            }
            assertEquals(2, showtypes.size());
            // Each showtype appears exactly once, so each tab made its own request.
            assertEquals(true, showtypes.contains("1") && showtypes.contains("0"));
            assertEquals(2, activity.getSupportFragmentManager().getFragments().size());
            for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
                ListView list = (ListView) page.getView().findViewById(R.id.lv_red_packet_record);
                // Each list shows two records from the stub data, and the first row's text1 reads
                // Ann.
                assertEquals(2, list.getAdapter().getCount());
                TextView name = (TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text1);
                assertEquals("Ann", name.getText().toString());
            }

            // Tapping the sent label moves the pager to page 1.
            activity.findViewById(R.id.tv_rp_send).performClick();
            assertEquals(1, ((ViewPager) activity.findViewById(R.id.red_packet_record_viewpager)).getCurrentItem());
        } finally {
            // The stub is stopped even when an assertion fails, so the next test can start its
            // own.
            backend.stop();
        }
    }
}
