/*
 * Extends ShortVideoBackend for its backend on the default port, its wait helper and its per-path
 * call lists. The paging test writes the getVideosByCid answer into a temp data folder and
 * restarts the backend on it, so the answer can be rewritten between pages. Ten results fill a
 * page, layout brings the end into view, and a second page of three arrives; after that, scrolling
 * asks for nothing more. The history test seeds the search history in CacheManager, then checks
 * the order shown, deleting one entry, searching from one and clearing all.
 */
package com.priritor.special.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.priritor.special.activity.DougouSearchShortVHomeActivity;
import com.priritor.special.activity.ShortVideoBackend;
import com.veldania.priritor.R;
import com.veldania.priritor.common.utils.CacheManager;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The video search results page on: a full page of 10 asks for the next when the end shows. */
@RunWith(RobolectricTestRunner.class)
public class DougouSearchVideoDataFragmentTest extends ShortVideoBackend {

    private File answer;

    /**
     * Builds count videos with ids v0, v1 … and titles T0, T1 …, commas only between items:
     * answerVideos(3) writes v0 to v2. The file is rewritten in place, so the next request gets
     * the new count.
     */
    private void answerVideos(int count) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < count; i++) {
            body.append(i == 0 ? "" : ",").append("{\"id\":\"v").append(i).append("\",\"title\":\"T").append(i).append("\"}");
        }
        Files.write(answer.toPath(), ("{\"head\":{\"code\":200},\"body\":[" + body + "]}").getBytes("UTF-8"));
    }

    @Test
    public void aFullPageLoadsTheNextAtTheEnd_aShortOneIsTheLast() throws Exception {
        File data = Files.createTempDirectory("search").toFile();
        // Named after the request path Interface/getVideosByCid that the asserts below count.
        answer = new File(data, "Interface/getVideosByCid.json");
        answer.getParentFile().mkdirs();
        answerVideos(10);
        restartBackend(data);

        DougouSearchShortVHomeActivity search = Robolectric.buildActivity(DougouSearchShortVHomeActivity.class).setup().get();
        EditText edit = (EditText) search.findViewById(R.id.search_edit);
        edit.setText("cat");
        // Sends the keyboard's search action, the same route a user's search key takes.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Advances the main looper's clock by one second so delayed work posted by the search can
        // run.
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        final RecyclerView results = (RecyclerView) search.findViewById(R.id.rcy_data_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return results.getAdapter().getItemCount() == 10;
            }
        });

        // Page two carries three items, fewer than 10, so it is the last page.
        answerVideos(3);
        // At 480 by 8000 pixels the list is tall enough to lay out all ten rows, so the end
        // becomes visible and the next page is requested.
        results.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        results.layout(0, 0, 480, 8000); // the end shows
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return results.getAdapter().getItemCount() == 13;
            }
        });
        // Exactly two requests: the second asks for page 2 with the same keyword.
        assertEquals(2, calls("Interface/getVideosByCid").size());
        assertEquals("2", calls("Interface/getVideosByCid").get(1).params.get("page"));
        assertEquals("cat", calls("Interface/getVideosByCid").get(1).params.get("keyword"));

        // Scrolling after the short page must not ask again, so the count stays at 2.
        results.scrollBy(0, 10);
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(2, calls("Interface/getVideosByCid").size());
    }

    @Test
    public void theVideoSearchHistoryListsNewestFirst_anEntrySearchesAgain_isRemovedOrAllCleared() throws Exception {
        String key = DougouSearchShortVHomeActivity.SEARCH_HISTORY;
        // The stored history is comma-separated with cat twice. It shows newest first as owl, cat,
        // dog, with the repeat shown once, plus the clear-all row: 4 rows.
        CacheManager.getInstance().put(0, key, "cat,dog,cat,owl");
        DougouSearchShortVHomeActivity search = Robolectric.buildActivity(DougouSearchShortVHomeActivity.class).setup().get();
        ListView history = (ListView) search.findViewById(R.id.search_history_list);
        assertEquals(4, history.getAdapter().getCount()); // three entries and the clear-all button
        assertEquals("owl", history.getAdapter().getItem(0));
        assertEquals("cat", history.getAdapter().getItem(1));

        // Row 2 is dog. Its delete icon rewrites the stored string without dog and without the
        // repeat, giving cat,owl.
        history.getAdapter().getView(2, null, history).findViewById(R.id.iv_search_history_delete).performClick(); // dog
        assertEquals("cat,owl", CacheManager.getInstance().getString(0, key, null));

        // Row 1 is cat, and clicking it runs the search again with that word.
        history.performItemClick(null, 1, 1); // cat
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("cat", awaitCall("Interface/getVideosByCid").params.get("keyword"));
        final RecyclerView results = (RecyclerView) search.findViewById(R.id.rcy_data_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return results.getAdapter().getItemCount() == 2;
            }
        });
        // The search appends its word: cat,owl becomes cat,owl,cat, so cat is newest.
        assertEquals("cat,owl,cat", CacheManager.getInstance().getString(0, key, null));

        // The last row is the clear-all button; it empties the stored string and hides the history
        // area.
        history.getAdapter().getView(history.getAdapter().getCount() - 1, null, history).performClick();
        assertEquals("", CacheManager.getInstance().getString(0, key, null));
        assertEquals(View.GONE, search.findViewById(R.id.history_search_root).getVisibility());
    }
}
