/*
 * Checks the city picker: its list starts with an index letter followed by that letter's cities,
 * and tapping a city or the current-city label finishes the screen with the name in the
 * "city_name" result extra. Touching the side letter index scrolls the list to that letter's first
 * city. The list fills asynchronously, so tests that read rows first poll for the adapter and then
 * give the RecyclerView a fixed 480 by 300 layout so its child views exist.
 */
package com.veldania.priritor.chuanglian.acitivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.veldania.priritor.R;
import com.veldania.priritor.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CLGSelectCityActivityTest {

    private static void waitForList(CLGSelectCityActivity a) throws InterruptedException {
        // Polls at most 200 times, sleeping 10 ms and draining the main looper each time, about
        // two seconds in all; if the adapter never appears it returns silently and the assertions
        // fail instead.
        for (int i = 0; i < 200 && a.cityAdapter == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.rv_cities);
        // A fixed measure and layout create the child views; without them getChildAt would find no
        // rows to read or click.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 300);
    }

    @Test
    public void aCityPickedFromTheListComesBackAsCityName() throws Exception {
        CLGSelectCityActivity a = Robolectric.buildActivity(CLGSelectCityActivity.class).setup().get();
        waitForList(a);
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.rv_cities);
        // Row 0 is the first index letter, row 1 its first city.
        assertEquals("B", ((TextView) rv.getChildAt(0)).getText().toString());
        TextView city = (TextView) rv.getChildAt(1);
        assertEquals("北京", city.getText().toString());
        // Rows run B, 北京, the C letter, then C's first city, so child 3 is the city expected back
        // as 成都.
        rv.getChildAt(3).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("成都", shadowOf(a).getResultIntent().getStringExtra("city_name"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void theStoredCityWithoutItsSuffixIsTheCurrentCity() {
        // A stored city ending in "市" is shown and returned without that suffix, as both
        // assertions below require.
        PreferenceUtil.getInstance().put("KEY_CITY", "上海市");
        CLGSelectCityActivity a = Robolectric.buildActivity(CLGSelectCityActivity.class).setup().get();
        TextView current = (TextView) a.findViewById(R.id.tv_current_city);
        assertEquals("上海", current.getText().toString());
        current.performClick();
        assertEquals("上海", shadowOf(a).getResultIntent().getStringExtra("city_name"));
    }

    @Test
    public void theIndexScrollsToTheFirstCityOfItsLetter() throws Exception {
        CLGSelectCityActivity a = Robolectric.buildActivity(CLGSelectCityActivity.class).setup().get();
        waitForList(a);
        View index = a.findViewById(R.id.quickIndexView);
        index.layout(0, 0, 24, 230);
        // Letters are "#", A, B, C, D, ...: D is the fifth of 23 cells of 10 px.
        index.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 12, 45, 0));
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.rv_cities);
        // The list is measured and laid out again after the touch so the scroll requested by the
        // index is applied before the first visible position is read.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 300);
        // B (1 city) and C (3 cities) with their letters take rows 0 to 5; D is row 6, its city row 7.
        assertEquals(7, ((android.support.v7.widget.LinearLayoutManager) rv.getLayoutManager()).findFirstVisibleItemPosition());
        // With row 7 at the top, child 0 is D's first city, 大连.
        assertEquals("大连", ((TextView) rv.getChildAt(0)).getText().toString());
    }
}
