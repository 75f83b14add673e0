/*
 * Runs the ended-task list screen against a local backend that is loaded from a data directory.
 * open starts the backend, sets user 7 with token tk7 and builds the activity. waitFor then pumps
 * the main looper until the backend has recorded a call and either the list has an adapter or a
 * toast has appeared. tearDown stops the backend after each test. One test checks the request
 * parameters and the two rows shown; the other uses the empty data directory and checks that no
 * adapter is set and that the error toast is shown.
 */
package com.veldania.priritor.im.ac;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veldania.priritor.R;
import com.veldania.priritor.module.User;
import com.veldania.priritor.AppStartTest;
import com.veldania.priritor.utils.UserManager;

import backend.BackendStub;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The ended tasks (70001): the list the stand-in answers is shown; a failed request says so. */
@RunWith(RobolectricTestRunner.class)
public class AnXunEndTaskListActivityTest {

    /**
     * Set by open for each test and stopped in tearDown; it can be null there if open failed
     * before the backend started.
     */
    private BackendStub backend;

    private AnXunEndTaskListActivity open(String dataDir) throws Exception {
        backend = AppStartTest.startBackend(new File(dataDir));
        // The user is set before setup() builds the activity, so the request the screen sends
        // carries token tk7, which the first test asserts.
        UserManager.getInstance().setUser(new Gson().fromJson("{\"userId\":\"7\",\"token\":\"tk7\"}", User.class));
        return Robolectric.buildActivity(AnXunEndTaskListActivity.class).setup().get();
    }

    private static void waitFor(BackendStub backend, ListView list) throws InterruptedException {
        // The wait gives up after ten seconds. Since && binds tighter than ||, it keeps waiting
        // while no call is recorded, and after that until an adapter or a toast exists.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && (backend.getCalls().isEmpty() || list.getAdapter() == null && ShadowToast.getLatestToast() == null)) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more short sleep and idle runs callbacks posted after the exit condition became
        // true, so the assertions see the settled screen.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void showsTheEndedTasksOfTheUser() throws Exception {
        AnXunEndTaskListActivity activity = open("src/test/resources/chat/backend");
        ListView list = (ListView) activity.findViewById(R.id.lv_end_task);
        waitFor(backend, list);

        // Only one request is expected, so the first recorded call is the list request.
        assertEquals("tk7", backend.getCalls().get(0).params.get("token"));
        assertEquals("6", backend.getCalls().get(0).params.get("type"));
        assertEquals(2, list.getAdapter().getCount());
        android.view.View row = list.getAdapter().getView(0, null, list);
        // Row views are built through the adapter directly, so the check does not depend on layout
        // having run.
        assertEquals("Deliver order 17", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
    }

    @Test
    public void aFailedRequestShowsTheErrorAndNoList() throws Exception {
        AnXunEndTaskListActivity activity = open("src/test/resources/chat/empty");
        ListView list = (ListView) activity.findViewById(R.id.lv_end_task);
        waitFor(backend, list);

        // With no usable answer, the adapter must stay unset; the toast text is compared with the
        // app's own string resource.
        assertEquals(null, list.getAdapter());
        assertEquals(activity.getString(R.string.modification_request_error), ShadowToast.getTextOfLatestToast());
    }
}
