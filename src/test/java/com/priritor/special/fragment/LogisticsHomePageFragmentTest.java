/*
 * Drives the logistics tab end to end against a BackendStub rooted in a temporary folder, whose
 * JSON files the test rewrites between steps to change what the backend answers. The user-info
 * answer is first written with user_role "0", so the tab shows the identity choice. Rewriting it
 * with "1" and sending the refresh broadcast makes the tab ask again and show the waybill list.
 * The scan button's intent is then replayed into the scanner, an album pick of a generated QR
 * image leads to the upload activity, and its request is checked in the stub's call log.
 */
package com.priritor.special.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.gctv.R;
import com.google.gson.Gson;
import com.priritor.special.activity.ScaningFullScreenActivity;
import com.priritor.special.activity.ScaningFullScreenActivityTest;
import com.priritor.special.activity.YunTongUploadBarCodeActivity;
import com.veldania.priritor.AppStartTest;
import com.veldania.priritor.activity.MainActivity;
import com.veldania.priritor.module.User;
import com.veldania.priritor.utils.UserManager;
import com.veldania.priritor.ydypt.module.CloudingConfigBean;

import backend.BackendStub;

import java.io.File;
import java.io.FileOutputStream;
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
 * scan opens the scanner, where a waybill's code opens its upload.
 */
@RunWith(RobolectricTestRunner.class)
public class LogisticsHomePageFragmentTest {

    /**
     * A fresh folder per test holds the answer files; a file such as userapi/getUserInfo.json
     * under its root sets what that path answers.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void userInfoPicksTheChildAndTheBroadcastReloads() throws Exception {
        // The user must be set before MainActivity starts, because the request is expected to
        // carry user_id 5; finally clears it so later tests start logged out.
        UserManager.getInstance().setUser(new Gson().fromJson("{\"userId\":\"5\",\"token\":\"t\"}", User.class));
        File info = new File(folder.newFolder("userapi"), "getUserInfo.json");
        // The %s slot is user_role; is_auth and the empty wl_list are the same in both answers, so
        // only the role decides which child the tab shows.
        String answer = "{\"head\":{\"code\":200},\"body\":{\"user_info\":{\"user_role\":\"%s\",\"is_auth\":\"0\"},\"user_type\":\"1\",\"wl_list\":[]}}";
        Files.write(info.toPath(), String.format(answer, "0").getBytes("UTF-8"));
        // startBackend retries while port 18080 is taken, so this can wait about a minute before
        // it gives up.
        BackendStub backend = AppStartTest.startBackend(folder.getRoot());
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            List<CloudingConfigBean.CloudingTab> tabs = CloudingConfigBean.getInstance(RuntimeEnvironment.getApplication()).getTabs();
            String tag = null;
            // The tab's index comes from the shipped config, and its fragment is found by the tag
            // "tab" plus that index; if no tab matches, tag stays null and the lookup below finds
            // nothing.
            for (int i = 0; i < tabs.size(); i++) {
                if ("LogisticsHomePageFragment".equals(tabs.get(i).getTabType())) {
                    main.showTab(i);
                    tag = "tab" + i;
                }
            }
            Fragment tab = main.getSupportFragmentManager().findFragmentByTag(tag);
            Fragment identity = await(tab, LogisticsSelectIdentityFragment.class);
            // The last recorded call is the one that picked the identity child, so its path and
            // user_id are checked.
            BackendStub.Call call = backend.getCalls().get(backend.getCalls().size() - 1);
            assertEquals("userapi/getUserInfo", call.path);
            assertEquals("5", call.params.get("user_id"));

            // Rewriting the same file changes the next answer without restarting the backend.
            Files.write(info.toPath(), String.format(answer, "1").getBytes("UTF-8"));
            main.sendBroadcast(new Intent("action_flush_yuntong_home_data"));
            await(tab, LogisticsHomeValueListFragment.class);
            // The identity fragment stays in the child manager, only hidden; await skips hidden
            // fragments, so it returns the list and not this page.
            assertTrue("the identity page is hidden under the waybill list", identity.isHidden());

            tab.getView().findViewById(R.id.iv_scan_code).performClick();
            Intent scan = shadowOf(main).getNextStartedActivity();
            assertEquals(ScaningFullScreenActivity.class.getName(), scan.getComponent().getClassName());
            // Reading the extra with -1 as the default makes a missing extra fail the assertion.
            assertEquals(ScaningFullScreenActivity.YUNTONG_SCANING_INVOKE_LOADED_UP_THE_CAR, scan.getIntExtra("get_bar_code", -1));

            // A waybill's code (no link), picked from the album, opens its upload, which is sent.
            ScaningFullScreenActivity scanner = Robolectric.buildActivity(ScaningFullScreenActivity.class, scan).setup().get();
            shadowOf(scanner).getNextStartedActivity(); // the camera permission asked
            // A 300-pixel QR code for "WB1" is written as a PNG so the scanner can decode it from
            // a file URI, as if picked from the album.
            File code = folder.newFile("waybill.png");
            FileOutputStream out = new FileOutputStream(code);
            ScaningFullScreenActivityTest.picture(ScaningFullScreenActivityTest.qr("WB1", 300)).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            scanner.findViewById(R.id.scan_select_image).performClick();
            // The album intent is kept so the result can be routed back through receiveResult; the
            // next plain start is then popped so that the start read after the result is the
            // upload.
            Intent album = shadowOf(scanner).getNextStartedActivityForResult().intent;
            shadowOf(scanner).getNextStartedActivity();
            shadowOf(scanner).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(code)));
            shadowOf(Looper.getMainLooper()).idle();
            Intent upload = shadowOf(scanner).getNextStartedActivity();
            assertEquals(YunTongUploadBarCodeActivity.class.getName(), upload.getComponent().getClassName());
            // The upload's answer file is written only now, in a new orderapi folder, while the
            // backend is already running.
            Files.write(new File(folder.newFolder("orderapi"), "scavengingLoading.json").toPath(), "{\"head\":{\"code\":200},\"body\":{}}".getBytes("UTF-8"));
            YunTongUploadBarCodeActivity uploading = Robolectric.buildActivity(YunTongUploadBarCodeActivity.class, upload).setup().get();
            uploading.findViewById(R.id.btn_upload).performClick();
            // The upload answers on another thread, so the loop sleeps and idles the main looper
            // until the activity finishes or 10 s pass.
            for (long end = System.currentTimeMillis() + 10000; !uploading.isFinishing() && System.currentTimeMillis() < end; ) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(uploading.isFinishing());
            BackendStub.Call sent = backend.getCalls().get(backend.getCalls().size() - 1);
            assertEquals("orderapi/scavengingLoading", sent.path);
            // The code decoded from the picture must arrive as waybillid.
            assertEquals("WB1", sent.params.get("waybillid"));
            // About 300 ms more of idling lets late callbacks run while the backend is still up.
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
        // Each pass idles the main looper before looking, so answers already posted get handled;
        // after 10 s the assertTrue fails with "timed out" instead of looping on.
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
