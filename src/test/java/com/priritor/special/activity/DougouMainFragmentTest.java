/*
 * Starts MainActivity against the short-video answers. It switches to the tab whose configured
 * type is DougouMainFragment and finds that fragment by the tag "tab" plus the tab's index. The
 * first test follows the category strip, the scan button and the search screen: history, trimming
 * of the keyword, exactly one keyword search, and the result grid. It ends with the player intent
 * opened from a result. The second test first serves an empty folder so the category request
 * fails, then serves the real data and shows the tab again, expecting the categories to load.
 */
package com.priritor.special.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendStub;

import com.veldania.priritor.MainApplication;
import com.veldania.priritor.R;
import com.veldania.priritor.activity.MainActivity;
import com.veldania.priritor.common.utils.CacheManager;
import com.veldania.priritor.ydypt.module.CloudingConfigBean;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The second short-video tab from the app's start: categories, scan, and the video search. */
@RunWith(RobolectricTestRunner.class)
public class DougouMainFragmentTest extends ShortVideoBackend {

    /**
     * Returns the position of the first tab whose type equals the given one; showTab and the
     * fragment tag both use that index. If no tab matches, an AssertionError naming the type fails
     * the test instead of returning a bad index.
     */
    private static int tabOf(String type) {
        List<CloudingConfigBean.CloudingTab> tabs = MainApplication.getInstance().getTabBarConfigList();
        for (int i = 0; i < tabs.size(); i++) {
            if (type.equals(tabs.get(i).getTabType())) {
                return i;
            }
        }
        throw new AssertionError("no tab " + type);
    }

    private static void layout(View v) {
        // Measures and lays out the view at exactly 480 by 4000 pixels. The tall height lets the
        // RecyclerView bind holders for every result, so findViewHolderForAdapterPosition can find
        // position 1.
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 4000);
    }

    /** The searches sent so far (a category grid sends no keyword). */
    private List<BackendStub.Call> searches() {
        List<BackendStub.Call> found = new ArrayList<>();
        // Category grids use the same path without a keyword, so only calls carrying a keyword are
        // counted.
        for (BackendStub.Call c : calls("Interface/getVideosByCid")) {
            if (c.params.containsKey("keyword")) {
                found.add(c);
            }
        }
        return found;
    }

    @Test
    public void tabShowsCategories_itsSearchFindsVideosThatOpenThePlayer() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int tab = tabOf("DougouMainFragment");
        main.showTab(tab);
        // The category request must carry the organisation alias the app is configured with.
        assertEquals("com.shangmai", awaitCall("Interface/getVideoCates").params.get("org_alias"));
        final Fragment fragment = main.getSupportFragmentManager().findFragmentByTag("tab" + tab);
        awaitCategoryPages(main, 2);
        ViewGroup strip = (ViewGroup) ((ViewGroup) fragment.getView().findViewById(R.id.index_indicator)).getChildAt(0);
        assertEquals("DOGS", ((TextView) strip.getChildAt(1)).getText().toString()); // the strip is all caps

        fragment.getView().findViewById(R.id.tv_scan_sr_code).performClick();
        assertEquals(ScaningFullScreenActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        fragment.getView().findViewById(R.id.input_bg_view).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(DougouSearchShortVHomeActivity.class.getName(), open.getComponent().getClassName());
        DougouSearchShortVHomeActivity search = Robolectric.buildActivity(DougouSearchShortVHomeActivity.class, open).setup().get();
        EditText edit = (EditText) search.findViewById(R.id.search_edit);
        // The text ends with a space. Both the stored history and the sent keyword are "cat", so
        // the input must be trimmed before it is saved and sent.
        edit.setText("cat ");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("cat", CacheManager.getInstance().getString(0, DougouSearchShortVHomeActivity.SEARCH_HISTORY, null));
        // Advances the main looper's clock by one second and runs whatever falls due, so work
        // posted with a delay after the search action can run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        final RecyclerView results = (RecyclerView) search.findViewById(R.id.rcy_data_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return results.getAdapter().getItemCount() == 2;
            }
        });
        // Exactly one keyword search is sent, for page 1.
        assertEquals(1, searches().size());
        assertEquals("cat", searches().get(0).params.get("keyword"));
        assertEquals("1", searches().get(0).params.get("page"));
        layout(results);
        // Clicking the second result must open the player with play_position 1, both results and
        // the keyword, as the assertions below require.
        results.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent play = shadowOf(search).getNextStartedActivity();
        assertEquals(DougouPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("cat", play.getStringExtra("keyword"));
        assertEquals(1, play.getIntExtra("play_position", -1));
        assertEquals(2, ((ArrayList<?>) play.getSerializableExtra("dougouinfo")).size());
    }

    @Test
    public void failedCategoriesLoadAgainWhenTheTabIsShownAgain() throws Exception {
        // An empty temporary folder gives the category request no answer, so the first load fails.
        restartBackend(java.nio.file.Files.createTempDirectory("none").toFile());
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int tab = tabOf("DougouMainFragment");
        main.showTab(tab);
        awaitCall("Interface/getVideoCates");
        // The loading view must be hidden once the failed load ends, or the waitFor below times
        // out.
        final View loading = main.getSupportFragmentManager().findFragmentByTag("tab" + tab).getView().findViewById(R.id.ll_data_loading);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return loading.getVisibility() == View.GONE;
            }
        });
        assertEquals(View.GONE, loading.getVisibility());

        // Restarting on the real resources before the tab is shown again lets the second category
        // load succeed.
        restartBackend(new java.io.File(getClass().getResource("/dougou").toURI()));
        main.showTab(tab); // its tab tapped again
        assertEquals("com.shangmai", awaitCall("Interface/getVideoCates").params.get("org_alias"));
        awaitCategoryPages(main, 2);
        ViewGroup strip = (ViewGroup) ((ViewGroup) main.getSupportFragmentManager().findFragmentByTag("tab" + tab).getView()
                .findViewById(R.id.index_indicator)).getChildAt(0);
        // Two tabs in the strip match the two category pages awaited above.
        assertEquals(2, strip.getChildCount());
    }
}
