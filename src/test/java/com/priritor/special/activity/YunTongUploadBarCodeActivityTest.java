/*
 * Starts the barcode upload screen with a waybill barcode and an order id. It then checks each of
 * the two requests the screen sends to the stub backend and the screen's state after each. The
 * user set in setUp supplies the bind request's user_id. waitFor counts backend calls rather than
 * watching the UI, then idles the main looper so the answer's callbacks run. Teardown lets
 * LandingBackend settle the backend before stopping it.
 */
package com.priritor.special.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.gctv.R;
import com.google.gson.Gson;
import com.veldania.priritor.module.User;
import com.veldania.priritor.utils.UserManager;

import backend.BackendStub;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A scanned waybill: the screen asks what the scan is for (37005) and shows it, and the upload
 * binds the barcode to the order (37004), then the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class YunTongUploadBarCodeActivityTest {

    private BackendStub backend;

    @Before
    public void setUp() throws Exception {
        backend = com.veldania.priritor.AppStartTest.startBackend(new File("src/test/resources/cloud_chain/backend"));
        // Only the user id is set, and the bind request is expected to carry it as user_id.
        UserManager.getInstance().setUser(new Gson().fromJson("{\"userId\":\"u7\"}", User.class));
    }

    @After
    public void tearDown() throws Exception {
        app.form.LandingBackend.settle(backend);
        backend.stop();
    }

    /**
     * Polls every 20 ms for up to 10 s until the backend has seen the given number of calls. The
     * extra 100 ms lets the answer reach the app before the main looper is idled to deliver it; a
     * timeout is left to the assertions.
     */
    private void waitFor(int calls) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (backend.getCalls().size() < calls && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scanShowsItsUseAndUploadBindsTheBarcodeToTheOrder() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YunTongUploadBarCodeActivity.class);
        intent.putExtra("barcode", "WB1");
        intent.putExtra("orderid", "O9");
        YunTongUploadBarCodeActivity activity = Robolectric.buildActivity(YunTongUploadBarCodeActivity.class, intent).setup().get();
        waitFor(1);
        assertEquals("orderapi/scanLogis", backend.getCalls().get(0).path);
        assertEquals("WB1", backend.getCalls().get(0).params.get("waybillid"));
        // The use shown comes from the scanLogis answer in the backend's data folder.
        assertEquals("2", ((TextView) activity.findViewById(R.id.tv_upload_type)).getText().toString());

        activity.findViewById(R.id.btn_upload).performClick();
        waitFor(2);
        BackendStub.Call bind = backend.getCalls().get(1);
        assertEquals("orderapi/bangWaybill", bind.path);
        assertEquals("O9", bind.params.get("orderid"));
        assertEquals("WB1", bind.params.get("bangWaybill"));
        assertEquals("u7", bind.params.get("user_id"));
        // The screen closes once the bind answer has been handled.
        assertTrue(activity.isFinishing());
    }
}
