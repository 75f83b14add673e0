/*
 * Reaches the suggestion list the way a user would. From the main activity's cloud-chain tab, the
 * search box opens SearchAllActivity, whose content fragment holds the CloudChainSearchTipFragment
 * as a child. setUp logs out, starts the backend and keeps the activity, fragment and list for the
 * tests. One test types a word and follows the htip and search requests; the other feeds answers
 * straight to onSearchResult to check how empty or malformed answers change the rows.
 */
package com.priritor.special.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.gctv.R;
import com.veldania.priritor.AppStartTest;
import com.veldania.priritor.HomeBackend;
import com.veldania.priritor.MainApplication;
import com.veldania.priritor.activity.MainActivity;
import com.veldania.priritor.activity.SearchAllActivity;
import com.veldania.priritor.utils.UserManager;

import backend.BackendStub;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Search suggestions on the search that the cloud-chain tab's box opens: the typed word goes out as
 * 60004, the suggestions come back in their parenthesized form and show as rows; a row tap searches
 * its word.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudChainSearchTipFragmentTest {

    private BackendStub backend;
    private SearchAllActivity search;
    private CloudChainSearchTipFragment fragment;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        // Starts logged out so that no user left by an earlier test changes the requests.
        UserManager.getInstance().setUser(null);
        backend = AppStartTest.startBackend(new File("src/test/resources/backend"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int index = 0;
        // The tab's index is found by type in the tab configuration; with no match, get throws
        // once the index passes the list's end.
        while (!"CloudChainHomePageTabFragment".equals(MainApplication.getInstance().getTabBarConfigList().get(index).getTabType())) {
            index++;
        }
        ((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(index).performClick();
        main.findViewById(R.id.cloud_chain_home_contant_search).performClick();
        search = Robolectric.buildActivity(SearchAllActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Fragment searchAll = search.getSupportFragmentManager().findFragmentById(R.id.content_container);
        // The tip fragment is a child of the search fragment, so it is found through that
        // fragment's child manager.
        fragment = (CloudChainSearchTipFragment) searchAll.getChildFragmentManager().findFragmentById(R.id.search_tip_container);
        list = (RecyclerView) search.findViewById(R.id.cloud_chain_search_tip_rv);
    }

    @After
    public void tearDown() throws Exception {
        app.form.LandingBackend.settle(backend);
        backend.stop();
    }

    @Test
    public void typedWordShowsSuggestionsAndATapSearchesIt() throws Exception {
        ((EditText) search.findViewById(R.id.search_edit)).setText("tea");
        HomeBackend.until(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("tea", HomeBackend.last(backend, "htip").params.get("w"));
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_tip_container).getVisibility());
        // Nothing lays the list out here, so it is measured and laid out by hand; only then do its
        // rows exist as children to read and click.
        list.measure(1000, 1000);
        list.layout(0, 0, 1000, 1000);
        assertEquals("green tea", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("tea farm", ((TextView) list.getChildAt(1)).getText().toString());

        list.getChildAt(1).performClick();
        // HomeBackend.last gives the latest call to a path, or null before there is one, so this
        // waits for the tapped row's search request.
        HomeBackend.until(() -> HomeBackend.last(backend, "ZsorgCli/search") != null);
        assertEquals("tea farm", HomeBackend.last(backend, "ZsorgCli/search").params.get("keyword"));
        // After a tap the tips are hidden and the search box holds the tapped word.
        assertEquals(View.GONE, search.findViewById(R.id.search_tip_container).getVisibility());
        assertEquals("tea farm", ((EditText) search.findViewById(R.id.search_edit)).getText().toString());
    }

    @Test
    public void answerWithoutSuggestionArrayClearsTheRowsAndEmptyAnswerKeepsThem() {
        // A parenthesized array whose second item is an array of objects gives one row per object:
        // one here.
        fragment.onSearchResult("([\"a\",[{\"n\":\"x\"}]])");
        assertEquals(1, list.getAdapter().getItemCount());
        // An empty answer leaves the rows as they were.
        fragment.onSearchResult("");
        assertEquals(1, list.getAdapter().getItemCount());
        // An array without that second item clears the rows to 0, and text that is not JSON leaves
        // the list empty.
        fragment.onSearchResult("([\"a\"])");
        assertEquals(0, list.getAdapter().getItemCount());
        fragment.onSearchResult("not json");
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
