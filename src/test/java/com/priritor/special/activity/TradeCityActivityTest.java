/*
 * Tests the city picker against one stub backend that serves the whole class. Each test seeds the
 * saved-city history in preferences, starts the activity and waits for the hot-city grid to get
 * its adapter. Picks from the A-to-Z list, the hot grid and the history grid are then judged by
 * whether the activity finishes with RESULT_OK and the chosen TradeCity in its result intent.
 */
package com.priritor.special.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.priritor.business.models.TradeCity;
import com.veldania.priritor.R;
import com.veldania.priritor.AppStartTest;
import com.veldania.priritor.utils.PreferenceUtil;

import java.io.File;

import backend.BackendStub;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TradeCityActivityTest {

    /** One stand-in for the class: the city list's address is read once, when its request class loads. */
    private static BackendStub backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = AppStartTest.startBackend(new File(TradeCityActivityTest.class.getResource("/shop_and_city").toURI()));
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    private static TradeCityActivity start(String history) throws Exception {
        // Each comma-separated entry becomes one history cell, so these two entries give the
        // history grid count of 2 asserted below; an empty string leaves no history.
        PreferenceUtil.getInstance().put("KEY_SAVE_CITY", history);
        TradeCityActivity a = Robolectric.buildActivity(TradeCityActivity.class).setup().get();
        GridView hot = (GridView) a.findViewById(R.id.grid_view_hot);
        // Polls up to 500 times at 10 ms (about 5 s), running main-looper tasks each time, until
        // the hot grid has an adapter. It returns even if none arrives, leaving the later
        // assertions to fail.
        for (int i = 0; i < 500 && hot.getAdapter() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return a;
    }

    private static TradeCity picked(Activity a) {
        // A pick must finish the activity with RESULT_OK and hand back the city under the
        // TRADECITY extra; both are asserted before the city is read.
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        return (TradeCity) shadowOf(a).getResultIntent().getSerializableExtra("TRADECITY");
    }

    @Test
    public void aCityPickedFromTheAToZListComesBack_aLetterIsNotACity() throws Exception {
        TradeCityActivity a = start("Beijing_1_u1,Shanghai_2_u2");
        ListView list = (ListView) a.findViewById(R.id.ped_city_lv);
        // header, B, Beijing, C, Chengdu, Changsha
        assertEquals(6, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0); // the header, outside its grids
        assertFalse(a.isFinishing());
        list.performItemClick(null, 3, 3); // the letter C
        assertFalse(a.isFinishing());
        // Position 4 is Chengdu in the row order listed above, so this click is the first one that
        // finishes the activity.
        list.performItemClick(null, 4, 4);
        assertEquals("Chengdu", picked(a).getShow_name());
    }

    @Test
    public void hotAndHistoryGrids_aCityWithoutAppIsNotChosen() throws Exception {
        TradeCityActivity a = start("Beijing_1_u1,Shanghai_2_u2");
        GridView hot = (GridView) a.findViewById(R.id.grid_view_hot);
        assertEquals(2, hot.getAdapter().getCount());
        hot.performItemClick(null, 1, 1); // Lhasa has no app
        assertFalse(a.isFinishing());

        GridView history = (GridView) a.findViewById(R.id.grid_view_history);
        assertEquals(2, history.getAdapter().getCount());
        // Position 1 of the history grid is Shanghai, the second saved entry.
        history.performItemClick(null, 1, 1);
        assertEquals("Shanghai", picked(a).getShow_name());
        // The most recent request the backend saw is the city list.
        assertEquals("interface/getCitys", backend.getCalls().get(backend.getCalls().size() - 1).path);
    }

    @Test
    public void withoutHistoryItsGridIsHiddenAndTheLocationWaits() throws Exception {
        // With an empty history its grid is hidden, and with no location fix the city name keeps
        // the waiting text checked below.
        TradeCityActivity a = start("");
        assertEquals(android.view.View.GONE, a.findViewById(R.id.grid_view_history).getVisibility());
        assertEquals("定位中", ((TextView) a.findViewById(R.id.cityName)).getText().toString());
    }
}
