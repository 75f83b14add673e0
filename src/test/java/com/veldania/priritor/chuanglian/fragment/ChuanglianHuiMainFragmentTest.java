/*
 * Checks the profit tab of the main screen against a backend serving the shop_and_city resource
 * folder. With a shop id stored in preferences, the test opens MainActivity, finds the profit tab
 * by its type in the cloud tab config, clicks it and waits for the shop name. It then checks that
 * the shop index request carried the stored id, reads values from the stat and profit lists after
 * laying them out, and checks that the cash-out and more-profit taps open their web pages.
 */
package com.veldania.priritor.chuanglian.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.veldania.priritor.R;
import com.veldania.priritor.activity.MainActivity;
import com.veldania.priritor.AppStartTest;
import com.veldania.priritor.utils.PreferenceUtil;
import com.veldania.priritor.ydypt.module.CloudingConfigBean;

import java.io.File;

import backend.BackendStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ChuanglianHuiMainFragmentTest {

    private BackendStub backend;

    @Before
    public void startBackend() throws Exception {
        // The folder is resolved from the test classpath, so it does not depend on the working
        // directory.
        backend = AppStartTest.startBackend(new File(getClass().getResource("/shop_and_city").toURI()));
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private static void waitForText(MainActivity main, int id, String text) throws InterruptedException {
        // Tries up to 500 times at 10 ms, about five seconds, draining the main looper between
        // tries; on timeout it returns without failing and leaves the check to the assertion that
        // follows.
        for (int i = 0; i < 500; i++) {
            TextView view = (TextView) main.findViewById(id);
            if (view != null && text.contentEquals(view.getText())) {
                return;
            }
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void theProfitTabShowsTheShopStatsAndProfitsOfTheUsersShop() throws Exception {
        PreferenceUtil.getInstance().put("action_chuanglian_shop_id", "s9");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        java.util.List<CloudingConfigBean.CloudingTab> tabs = CloudingConfigBean.getInstance(main).getTabs();
        int tab = 0;
        while (!"ChuanglianHuiMainFragment".equals(tabs.get(tab).getTabType())) {
            tab++;
        }
        ((android.view.ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(tab).performClick();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("tab" + tab) instanceof ChuanglianHuiMainFragment);
        waitForText(main, R.id.tv_shop_name, "Corner shop");

        assertEquals("Corner shop", ((TextView) main.findViewById(R.id.tv_shop_name)).getText().toString());
        BackendStub.Call call = null;
        // Keeps the last matching call, so repeated index requests are judged by the latest; if
        // none matched, call stays null and the next line throws.
        for (BackendStub.Call c : backend.getCalls()) {
            if (c.path.equals("api/mobile/getshopindex")) {
                call = c;
            }
        }
        assertEquals("api/mobile/getshopindex", call.path);
        assertEquals("s9", call.params.get("shop_id"));
        RecyclerView first = (RecyclerView) main.findViewById(R.id.rcv_info_first);
        // A fixed measure and layout create the rows that getChildAt reads.
        first.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        first.layout(0, 0, 480, 600);
        assertEquals("5.00", ((TextView) first.getChildAt(0).findViewById(R.id.tv_left_value)).getText().toString());
        // The third row is the cash-out row with its one value.
        assertEquals("42.00", ((TextView) first.getChildAt(2).findViewById(R.id.tv_single_value)).getText().toString());
        RecyclerView profits = (RecyclerView) main.findViewById(R.id.rcv_info_third);
        profits.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        profits.layout(0, 0, 480, 600);
        assertEquals("12.50", ((TextView) profits.getChildAt(0).findViewById(R.id.tv_profit_value)).getText().toString());
        // The no-data label stays hidden because the profit list has entries.
        assertEquals(View.GONE, main.findViewById(R.id.tv_no_data).getVisibility());

        first.getChildAt(2).findViewById(R.id.btn_cash_out).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        // Each tap starts one activity, read back in tap order from the shadow.
        assertEquals("http://127.0.0.1/cashout", web.getStringExtra("source_url"));
        main.findViewById(R.id.tv_more_profit).performClick();
        assertEquals("http://127.0.0.1/earnings", shadowOf(main).getNextStartedActivity().getStringExtra("source_url"));
    }
}
