package com.priritor.special.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;


import backend.BackendStub;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.redpacket.SearchTipClickListener;

/**
 * Search suggestions: the typed word goes out as 60004, the suggestions come back in their
 * parenthesized form and show as rows; a row tap hands its word on.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudChainSearchTipFragmentTest {

    private BackendStub backend;
    private CloudChainSearchTipFragment fragment;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        backend = com.veldania.priritor.AppStartTest.startBackend(new File("src/test/resources/cloud_chain/backend"));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new CloudChainSearchTipFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        list = (RecyclerView) fragment.getView().findViewById(com.gctv.R.id.cloud_chain_search_tip_rv);
    }

    @After
    public void tearDown() throws Exception {
        app.form.LandingBackend.settle(backend);
        backend.stop();
    }

    @Test
    public void typedWordShowsSuggestionsAndTapHandsTheWordOn() throws Exception {
        fragment.search("a");
        long end = System.currentTimeMillis() + 10000;
        while (list.getAdapter().getItemCount() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("htip", backend.getCalls().get(0).path);
        assertEquals("a", backend.getCalls().get(0).params.get("w"));
        list.measure(1000, 1000);
        list.layout(0, 0, 1000, 1000);
        assertEquals(2, list.getChildCount());
        assertEquals("abc", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("a b", ((TextView) list.getChildAt(1)).getText().toString());

        final List<String> tapped = new ArrayList<>();
        fragment.setTipClickListener(new SearchTipClickListener() {
            @Override
            public void onTipClick(String tip) {
                tapped.add(tip);
            }
        });
        list.getChildAt(1).performClick();
        assertEquals("a b", tapped.get(0));
    }

    @Test
    public void answerWithoutSuggestionArrayClearsTheRowsAndEmptyAnswerKeepsThem() {
        fragment.onSearchResult("([\"a\",[{\"n\":\"x\"}]])");
        assertEquals(1, list.getAdapter().getItemCount());
        fragment.onSearchResult("");
        assertEquals(1, list.getAdapter().getItemCount());
        fragment.onSearchResult("([\"a\"])");
        assertEquals(0, list.getAdapter().getItemCount());
        fragment.onSearchResult("not json");
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
