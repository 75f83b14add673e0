/*
 * Drives the BanHao search screen under Robolectric against a backend started before each test and
 * stopped after it, with the search history cache seeded to "tea". One test types a padded word
 * and fires the keyboard search action, then checks the stored history, the history list, the
 * keyword sent and the result count. The other searches two words, cancels, taps the older word in
 * the history list and checks that exactly one further search is sent, for that word.
 */
package com.veldania.priritor.banhao.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import backend.BackendStub;

import com.veldania.priritor.HomeBackend;
import com.veldania.priritor.R;
import com.veldania.priritor.common.utils.CacheManager;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The BanHao search: the typed word (trimmed) is kept in the history and searched. */
@RunWith(RobolectricTestRunner.class)
public class BanHaoSearchActivityTest {

    private BackendStub backend;

    @Before
    public void start() throws Exception {
        backend = HomeBackend.start();
        // Seeding "tea" under key 0L is why the expected history after one search is "tea,farm"
        // rather than just "farm".
        CacheManager.getInstance().put(0L, "searchHistory", "tea");
    }

    @After
    public void stop() {
        HomeBackend.stop(backend);
    }

    @Test
    public void searchKeepsTheWordAndShowsResults() throws Exception {
        BanHaoSearchActivity activity = Robolectric.buildActivity(BanHaoSearchActivity.class).setup().get();
        EditText edit = (EditText) activity.findViewById(R.id.search_edit);
        edit.setText(" farm ");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("tea,farm", CacheManager.getInstance().getString(0L, "searchHistory", null));
        ListView history = (ListView) activity.findViewById(R.id.search_history_list);
        assertEquals("farm", history.getAdapter().getItem(0));
        // Advances the main looper's clock by one second so posted or delayed work from the search
        // runs before the result list is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        final ListView results = (ListView) activity.findViewById(R.id.search_result_list);
        HomeBackend.until(() -> results.getAdapter().getCount() == 1);
        assertEquals("farm", HomeBackend.last(backend, "ZsorgCli/search").params.get("keyword"));
        assertEquals(1, results.getAdapter().getCount());
    }

    @Test
    public void aTappedHistoryWordIsTheOnlyOneSearched() throws Exception {
        BanHaoSearchActivity activity = Robolectric.buildActivity(BanHaoSearchActivity.class).setup().get();
        EditText edit = (EditText) activity.findViewById(R.id.search_edit);
        edit.setText("farm");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        edit.setText("milk");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        HomeBackend.until(() -> searched().endsWith("milk"));
        activity.findViewById(R.id.search_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String before = searched();
        ListView history = (ListView) activity.findViewById(R.id.search_history_list);
        // The history list shows the newest word first: after farm then milk, milk is item 0 and
        // farm item 1, matching "farm" at item 0 in the first test.
        assertEquals("farm", history.getAdapter().getItem(1));
        history.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        HomeBackend.until(() -> searched().length() > before.length());
        app.form.LandingBackend.settle(backend);
        // Comparing with the snapshot plus ",farm" proves the tap caused exactly one new search
        // request, for the tapped word only.
        assertEquals(before + ",farm", searched());
    }

    /** The keywords the stand-in was asked to search, in order. */
    private String searched() {
        // Each matching call adds a leading comma, so two searches give ",farm,milk"; callers
        // therefore test with endsWith or append ",farm".
        StringBuilder words = new StringBuilder();
        for (BackendStub.Call call : backend.getCalls()) {
            if (call.path.equals("ZsorgCli/search")) {
                words.append(',').append(call.params.get("keyword"));
            }
        }
        return words.toString();
    }
}
