/*
 * Runs the live-list fragment for category cat7 against a BackendStub serving the /live/backend
 * test resource. setUp starts the stub and points the UrlConfig.HOST_PROPERTY system property at
 * it. show then adds the fragment to a bare activity. The first test drives the main looper until
 * the list has rows, then checks the request and the two rooms. The second test moves the host to
 * a path outside the served data and checks the page's error cover. tearDown clears the property,
 * so later tests in the same JVM do not inherit the host.
 */
package com.priritor.platform.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import backend.BackendStub;

import com.priritor.platform.fragment.CommunityLiveFragment_priritor;
import com.veldania.priritor.live.model.LiveListInfo;
import com.veldania.priritor.net.UrlConfig;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A category's live list (2025) shown from the stand-in's rooms, and the error path. */
@RunWith(RobolectricTestRunner.class)
public class LiveListCallbackTest {

    private BackendStub backend;

    @Before
    public void setUp() throws Exception {
        backend = new BackendStub(new File(getClass().getResource("/live/backend").toURI())).start(0);
        System.setProperty(UrlConfig.HOST_PROPERTY, backend.getHost());
    }

    @After
    public void tearDown() {
        System.clearProperty(UrlConfig.HOST_PROPERTY);
        backend.stop();
    }

    private CommunityLiveFragment_priritor show(String srpId) {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        CommunityLiveFragment_priritor fragment = CommunityLiveFragment_priritor.newInstance(srpId);
        // commitNow adds the fragment synchronously, so its view exists by the time show returns
        // and the tests can query it at once.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /**
     * Runs pending main-looper tasks again and again for ms of wall-clock time, sleeping 10 ms
     * between passes. This lets answers that arrive on background threads get posted and
     * delivered; for example, 1500 gives about 150 passes.
     */
    private static void idleFor(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void theFirstLoadListsTheCategorysRooms() throws Exception {
        CommunityLiveFragment_priritor fragment = show("cat7");
        // Polls for at most 10 seconds of wall-clock time and stops early as soon as the adapter
        // holds a row. A timeout falls through to the assertions, which then fail.
        long end = System.currentTimeMillis() + 10000;
        while (fragment.getListAdapter().getCount() == 0 && System.currentTimeMillis() < end) {
            idleFor(20);
        }
        // The first recorded call must be the list request, carrying the category id that was
        // passed to newInstance.
        assertEquals("cat7", backend.getCalls().get(0).params.get("srpId"));
        assertEquals(2, fragment.getListAdapter().getCount());
        assertEquals("Room two", ((LiveListInfo) fragment.getListAdapter().getItem(1)).getTitle());
        assertEquals(View.VISIBLE, fragment.getContentView().getVisibility());
    }

    @Test
    public void aFailedLoadShowsTheNetworkError() throws Exception {
        // Appending a path segment sends every request outside the served data, so the load fails.
        System.setProperty(UrlConfig.HOST_PROPERTY, backend.getHost() + "missing/");
        CommunityLiveFragment_priritor fragment = show("cat7");
        // A fixed wait is used because on this path no row ever appears that could end a poll
        // early.
        idleFor(1500);
        assertEquals(0, fragment.getListAdapter().getCount());
        // The error shows on the page's own cover (its last child), not on the list's footer.
        ViewGroup page = (ViewGroup) fragment.getView();
        View cover = page.getChildAt(page.getChildCount() - 1);
        assertEquals(View.VISIBLE, cover.getVisibility());
        // The text is compared with the string resource rather than a literal, so a change of
        // wording in the resources keeps the test valid.
        View error = cover.findViewById(com.veldania.priritor.R.id.tv_loading);
        assertEquals(fragment.getString(com.veldania.priritor.R.string.loading_net_error), ((android.widget.TextView) error).getText().toString());
    }
}
