/*
 * Opens the main screen's tab at index 1 against HomeBackend, which serves JSON from the /home
 * test resources and points the app's host property at it. @Before starts it and @After stops it
 * around each test. One test checks the tabInfo request's moduleUuid and the news child page it
 * leads to. The other renames the tabInfo answer away so the request fails, checks the error text
 * on the loading view, puts the file back and clicks to retry.
 */
package com.veldania.priritor.activeshow.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import backend.BackendStub;

import com.veldania.priritor.HomeBackend;
import com.veldania.priritor.R;
import com.veldania.priritor.activity.MainActivity;
import com.veldania.priritor.utils.PreferenceUtil;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The community tab of the main screen: request 550030 and the child page it picks. */
@RunWith(RobolectricTestRunner.class)
public class CommunityNewTabFragmentTest {

    private BackendStub backend;

    @Before
    public void start() throws Exception {
        backend = HomeBackend.start();
    }

    @After
    public void stop() {
        HomeBackend.stop(backend);
    }

    /**
     * The community tab is taken to be at index 1, and its fragment is found by the tag "tab1".
     */
    private CommunityNewTabFragment openTab() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.showTab(1);
        final CommunityNewTabFragment tab = (CommunityNewTabFragment) main.getSupportFragmentManager().findFragmentByTag("tab1");
        return tab;
    }

    @Test
    public void tabAsksForItsModuleAndShowsTheNewsPage() throws Exception {
        final CommunityNewTabFragment tab = openTab();
        // until returns after 10 s either way, so a missing child shows up as a failure in the
        // assertions below.
        HomeBackend.until(() -> !tab.getChildFragmentManager().getFragments().isEmpty());
        assertEquals("community-tab", HomeBackend.last(backend, "community/tabInfo.groovy").params.get("moduleUuid"));
        Fragment child = tab.getChildFragmentManager().findFragmentById(R.id.content_layout);
        assertTrue(child instanceof CommunityAndNewsTabFragment);
        assertEquals("Harbour news", ((TextView) child.getView().findViewById(R.id.community_child_title)).getText().toString());
        // The loading view is gone once the child page is shown.
        assertEquals(View.GONE, tab.getView().findViewById(R.id.community_list_loading).getVisibility());
        // Only the presence of a value under this key is checked, not its content.
        assertNotNull(PreferenceUtil.getInstance().getString("post_cat;egory", null));
    }

    @Test
    public void failedRequestShowsRetryThatAsksAgain() throws Exception {
        // The answer file is found on the test classpath, the same tree HomeBackend serves from.
        File answer = new File(getClass().getResource("/home/community/tabInfo.groovy.json").toURI());
        File moved = new File(answer.getPath() + ".off");
        // With the file renamed to .off the path has no answer; finally renames it back if the
        // test stops early, so later tests still get it.
        assertTrue(answer.renameTo(moved));
        try {
            final CommunityNewTabFragment tab = openTab();
            final View loading = tab.getView().findViewById(R.id.community_list_loading);
            final TextView text = (TextView) loading.findViewById(R.id.tv_loading);
            HomeBackend.until(() -> text.getText().toString().equals(tab.getString(R.string.loading_net_error)));
            assertEquals(tab.getString(R.string.loading_net_error), text.getText().toString());
            // The file is put back before the click, so the retry gets an answer.
            assertTrue(moved.renameTo(answer));
            loading.performClick();
            HomeBackend.until(() -> !tab.getChildFragmentManager().getFragments().isEmpty());
            assertTrue(tab.getChildFragmentManager().findFragmentById(R.id.content_layout) instanceof CommunityAndNewsTabFragment);
        } finally {
            if (moved.exists()) {
                moved.renameTo(answer);
            }
        }
    }
}
