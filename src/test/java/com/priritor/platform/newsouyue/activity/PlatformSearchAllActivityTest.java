/*
 * Tests the global search screen against the home backend stub. Before each test start clears the
 * stored search history; stop shuts the backend down afterwards. One test types a keyword and
 * waits for the suggestions. The other runs two searches from the keyboard and checks the history
 * and the results. HomeBackend.until waits for what the answers change on screen.
 */
package com.priritor.platform.newsouyue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import backend.BackendStub;

import com.veldania.priritor.HomeBackend;
import com.veldania.priritor.R;
import com.veldania.priritor.activity.WebActivity;
import com.veldania.priritor.common.utils.CacheManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The global search: suggestions while typing (13026), search, its history and results. */
@RunWith(RobolectricTestRunner.class)
public class PlatformSearchAllActivityTest {

    private BackendStub backend;

    @Before
    public void start() throws Exception {
        backend = HomeBackend.start();
        // Clearing "searchHistory" under 0L makes the history start empty, which the "tea,farm"
        // assertion needs.
        CacheManager.getInstance().put(0L, "searchHistory", null);
    }

    @After
    public void stop() {
        HomeBackend.stop(backend);
    }

    @Test
    public void typingShowsSuggestionsAndATapOpensOne() throws Exception {
        final PlatformSearchAllActivity activity = Robolectric.buildActivity(PlatformSearchAllActivity.class).setup().get();
        // A static flag, so a value left by an earlier test in the same JVM is cleared before
        // typing.
        PlatformSearchAllActivity.isSearching = false;
        ((EditText) activity.findViewById(R.id.search_edit)).setText("tea");
        final ListView list = (ListView) activity.findViewById(R.id.search_auto_complete);
        // Waits until both suggestions from the answer are in the list.
        HomeBackend.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("tea", HomeBackend.last(backend, "search/suggest.groovy").params.get("keyword"));
        assertEquals(View.VISIBLE, list.getVisibility());
        // A click on position 0 with a null view and id 0 opens the first suggestion.
        list.performItemClick(null, 0, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://127.0.0.1/tea", opened.getStringExtra("url"));
    }

    @Test
    public void searchKeepsHistoryInOrderAndShowsResults() throws Exception {
        final PlatformSearchAllActivity activity = Robolectric.buildActivity(PlatformSearchAllActivity.class).setup().get();
        EditText edit = (EditText) activity.findViewById(R.id.search_edit);
        edit.setText("tea");
        // IME_ACTION_SEARCH acts as the keyboard's search key.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The first search's work runs before the second keyword is typed.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        edit.setText("farm");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The cache keeps the oldest first ("tea,farm"), while the history list shows the newest,
        // "farm", at the top.
        assertEquals("tea,farm", CacheManager.getInstance().getString(0L, "searchHistory", null));
        final ListView results = (ListView) activity.findViewById(R.id.search_result_list);
        // One result comes back for the last keyword.
        HomeBackend.until(() -> results.getAdapter().getCount() == 1);
        assertNotNull(HomeBackend.last(backend, "ZsorgCli/search"));
        assertEquals("farm", HomeBackend.last(backend, "ZsorgCli/search").params.get("keyword"));
        // A search hides the suggestion list.
        assertEquals(View.GONE, list(activity).getVisibility());
        ListView history = (ListView) activity.findViewById(R.id.search_history_list);
        assertEquals("farm", history.getAdapter().getItem(0));
    }

    private static View list(PlatformSearchAllActivity activity) {
        return activity.findViewById(R.id.search_auto_complete);
    }
}
