package com.priritor.special.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.gctv.R;
import com.google.gson.Gson;
import com.priritor.special.activity.ScaningFullScreenActivity;
import com.veldania.priritor.AppStartTest;
import com.veldania.priritor.activity.MainActivity;
import com.veldania.priritor.module.User;
import com.veldania.priritor.utils.UserManager;
import com.veldania.priritor.ydypt.module.CloudingConfigBean;

import backend.BackendStub;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The logistics tab asks for the user's info (37003): an unverified user without a role gets the
 * identity choice; the refresh broadcast asks again, and a user with a role gets the waybill list;
 * scan opens the scanner.
 */
@RunWith(RobolectricTestRunner.class)
public class LogisticsHomePageFragmentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void userInfoPicksTheChildAndTheBroadcastReloads() throws Exception {
        UserManager.getInstance().setUser(new Gson().fromJson("{\"userId\":\"5\",\"token\":\"t\"}", User.class));
        File info = new File(folder.newFolder("userapi"), "getUserInfo.json");
        String answer = "{\"head\":{\"code\":200},\"body\":{\"user_info\":{\"user_role\":\"%s\",\"is_auth\":\"0\"},\"user_type\":\"1\",\"wl_list\":[]}}";
        Files.write(info.toPath(), String.format(answer, "0").getBytes("UTF-8"));
        BackendStub backend = AppStartTest.startBackend(folder.getRoot());
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            List<CloudingConfigBean.CloudingTab> tabs = CloudingConfigBean.getInstance(RuntimeEnvironment.getApplication()).getTabs();
            String tag = null;
            for (int i = 0; i < tabs.size(); i++) {
                if ("LogisticsHomePageFragment".equals(tabs.get(i).getTabType())) {
                    main.showTab(i);
                    tag = "tab" + i;
                }
            }
            Fragment tab = main.getSupportFragmentManager().findFragmentByTag(tag);
            await(tab, LogisticsSelectIdentityFragment.class);
            BackendStub.Call call = backend.getCalls().get(backend.getCalls().size() - 1);
            assertEquals("userapi/getUserInfo", call.path);
            assertEquals("5", call.params.get("user_id"));

            Files.write(info.toPath(), String.format(answer, "1").getBytes("UTF-8"));
            main.sendBroadcast(new Intent("action_flush_yuntong_home_data"));
            await(tab, LogisticsHomeValueListFragment.class);

            tab.getView().findViewById(R.id.iv_scan_code).performClick();
            Intent scan = shadowOf(main).getNextStartedActivity();
            assertEquals(ScaningFullScreenActivity.class.getName(), scan.getComponent().getClassName());
            assertEquals(ScaningFullScreenActivity.YUNTONG_SCANING_INVOKE_LOADED_UP_THE_CAR, scan.getIntExtra("get_bar_code", -1));
            for (int i = 0; i < 15; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            backend.stop();
            UserManager.getInstance().setUser(null);
        }
    }

    /** The tab's shown child of the type, once the answer has picked it. */
    private static Fragment await(Fragment tab, Class<?> type) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                if (type.isInstance(f) && !f.isHidden()) {
                    return f;
                }
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
