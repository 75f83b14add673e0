/*
 * Opens the main activity on its short-video tab, using the stub backend and waiting helpers
 * inherited from ShortVideoBackend, and checks the category strip, the video grid and the player
 * launch. The tab first loads categories, then page 1 of the videos for a category. The grid is
 * read from the fragment tagged "tab" plus the tab's index. A second test serves only the category
 * answer, so the grid load fails and shows the no-data view, and a tap on that view requests the
 * videos again.
 */
package com.priritor.special.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldania.priritor.R;
import com.veldania.priritor.activity.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The short-video tab from the app's start: categories, the grid, opening the player. */
@RunWith(RobolectricTestRunner.class)
public class ShortVedioListFragmentTest extends ShortVideoBackend {

    /** The index of the short-video tab in the shipped configuration. */
    private static int videoTab() {
        // The tab order comes from the application's tab bar configuration, so the index is found
        // by tab type rather than fixed.
        java.util.List<com.veldania.priritor.ydypt.module.CloudingConfigBean.CloudingTab> tabs =
                com.veldania.priritor.MainApplication.getInstance().getTabBarConfigList();
        for (int i = 0; i < tabs.size(); i++) {
            if ("ShortVedioListFragment".equals(tabs.get(i).getTabType())) {
                return i;
            }
        }
        // Fails the test when the configuration has no short-video tab.
        throw new AssertionError("no short-video tab");
    }

    @Test
    public void tabShowsCategoriesAndGridAndItemOpensPlayer() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.showTab(videoTab());
        // showTab triggers the category request first, and the videos request follows it.
        assertEquals("com.shangmai", awaitCall("Interface/getVideoCates").params.get("org_alias"));
        awaitCall("Interface/getVideosByCid");
        assertEquals("1", calls("Interface/getVideosByCid").get(0).params.get("page"));

        // Fragments are tagged "tab" plus their index, which is how the video tab's view is found.
        final RecyclerView grid = (RecyclerView) main.getSupportFragmentManager().findFragmentByTag("tab" + videoTab()).getView().findViewById(R.id.recyclerview);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter().getItemCount() == 3;
            }
        });
        // Switching away and back must leave the same grid visible.
        main.showTab(0);
        main.showTab(videoTab());
        assertTrue("the grid shows again when its tab comes back", grid.isShown());
        ViewGroup strip = (ViewGroup) ((ViewGroup) main.getSupportFragmentManager().findFragmentByTag("tab" + videoTab()).getView().findViewById(R.id.index_indicator)).getChildAt(0);
        // Child 1 of the indicator strip holds the label Dogs from the category data.
        assertEquals("Dogs", ((TextView) strip.getChildAt(1)).getText().toString());
        // Laying out at 480×4000 makes the RecyclerView create its row views, so the holder at
        // position 1 exists.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 4000);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();

        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(DougouPlayerActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("11", open.getStringExtra("cid"));
        // The player gets category id 11, the clicked position 1, the video list under dougouinfo
        // and hasMore false.
        assertEquals(1, open.getIntExtra("play_position", -1));
        assertEquals(2, ((ArrayList<?>) open.getSerializableExtra("dougouinfo")).size());
        assertEquals(false, open.getBooleanExtra("hasMore", true));
    }

    @Test
    public void failedGridLoadShowsNoDataAndTapRetries() throws Exception {
        // A fresh folder holding only the categories answer, so the folder has no answer for the
        // videos request.
        File data = java.nio.file.Files.createTempDirectory("dougou").toFile();
        new File(data, "Interface").mkdirs();
        java.nio.file.Files.copy(new File(getClass().getResource("/dougou/Interface/getVideoCates.json").toURI()).toPath(),
                new File(data, "Interface/getVideoCates.json").toPath());
        // The inherited stub is restarted on this folder.
        restartBackend(data);
        {
            final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.showTab(videoTab());
            awaitCall("Interface/getVideosByCid");
            final View noData = main.getSupportFragmentManager().findFragmentByTag("tab" + videoTab()).getView().findViewById(R.id.ll_no_data);
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return noData.getVisibility() == View.VISIBLE;
                }
            });
            assertEquals(View.VISIBLE, noData.getVisibility());
            final int before = calls("Interface/getVideosByCid").size();
            noData.performClick();
            // Advances the main looper's clock by 600 ms so a delayed retry posted by the tap can
            // run.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // A retry shows up as more videos requests than were recorded before the tap.
                    return calls("Interface/getVideosByCid").size() > before;
                }
            });
            assertTrue(calls("Interface/getVideosByCid").size() > before);
        }
    }
}
