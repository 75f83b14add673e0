/*
 * Opens the document viewer the way the app does: ViewDocActivity.invoke is called from a plain
 * caller activity, and the intent it started is then run. One test waits for the loading view to
 * hide and reads the text that the TbsReaderView shows for the downloaded file. The other waits
 * for the network-error text on a missing file, then checks that an empty address finishes the
 * viewer at once. Each test starts and stops its own backend, so document addresses are built from
 * its getHost().
 */
package com.priritor.special.activity;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.smtt.sdk.TbsReaderView;
import com.veldania.priritor.R;

import java.io.File;

import backend.BackendStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewDocActivityTest {

    private BackendStub backend;

    @Before
    public void startBackend() throws Exception {
        backend = new BackendStub(new File(getClass().getResource("/shop_and_city").toURI())).start(0);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private static ViewDocActivity open(String url) {
        android.app.Activity caller = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        ViewDocActivity.invoke(caller, url);
        // invoke only starts the activity; the intent it built is taken from the caller's shadow
        // and replayed, so the viewer gets the same extras the app would pass.
        android.content.Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(ViewDocActivity.class, intent).setup().get();
    }

    private static void waitFor(ViewDocActivity a, View loading, int visibility) throws InterruptedException {
        // Polls up to 500 times at 10 ms, idling the main looper each time, until the view has the
        // wanted visibility. It does not fail on timeout; the caller's assertions do.
        for (int i = 0; i < 500 && loading.getVisibility() != visibility; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void theDocumentIsDownloadedAndShown() throws Exception {
        ViewDocActivity a = open(backend.getHost() + "docs/notice.txt");
        View loading = a.findViewById(R.id.ll_data_loading);
        waitFor(a, loading, View.GONE);
        ViewGroup root = (ViewGroup) a.findViewById(R.id.rl_root);
        // The reader is taken as the root's last child, where it is expected after loading.
        TbsReaderView reader = (TbsReaderView) root.getChildAt(root.getChildCount() - 1);
        String shown = ((TextView) reader.getChildAt(0)).getText().toString();
        assertTrue(shown, shown.contains("Opening hours: 9 to 18"));
        // The first request the backend saw must be the document's own path.
        assertEquals("docs/notice.txt", backend.getCalls().get(0).path);
    }

    @Test
    public void aMissingDocumentShowsTheNetworkErrorAndNoUrlCloses() throws Exception {
        ViewDocActivity a = open(backend.getHost() + "docs/none.pdf");
        TextView state = (TextView) a.findViewById(R.id.tv_loading);
        // Same polling bound as waitFor, but waiting on the status text instead of a visibility.
        for (int i = 0; i < 500 && !a.getString(R.string.loading_net_error).contentEquals(state.getText()); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(a.getString(R.string.loading_net_error), state.getText().toString());

        // With an empty address the viewer finishes during setup, without a request.
        ViewDocActivity noUrl = open("");
        assertTrue(noUrl.isFinishing());
    }
}
