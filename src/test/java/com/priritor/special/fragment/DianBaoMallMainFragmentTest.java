/*
 * Two tests on the mall tab with the stub backend. The first waits for the main activity's first
 * request, shows the mall tab found by type in the cloud configuration and waits for the tab's two
 * loads. It checks the goods list, then clicks each bar button and checks the started page or the
 * switched tab; checkActivities(true) makes a start fail if the manifest does not declare the
 * activity. The second hosts the fragment alone in a plain FragmentActivity, where the loads end
 * in the error state and a tap on it sends a third request. waitFor counts backend calls, then
 * idles the main looper.
 */
package com.priritor.special.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gctv.R;
import com.priritor.business.activity.BusinessSnsActivity;
import com.priritor.special.activity.ScaningFullScreenActivity;
import com.veldania.priritor.AppStartTest;
import com.veldania.priritor.activity.MainActivity;
import com.veldania.priritor.ydypt.module.CloudingConfigBean;

import backend.BackendStub;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The mall tab: its page lists the robot mall's goods (150001) and mall data (150003), and the
 * tab's bar opens the search page at the address the data gave, the scanner, the communities and
 * the communication tab, each declared in the manifest (the communities page shows which list it
 * is); a failed load shows the retry, which loads again (150002).
 */
@RunWith(RobolectricTestRunner.class)
public class DianBaoMallMainFragmentTest {

    /**
     * Polls the call count every 20 ms for up to 10 s, with no failure on timeout. The 150 ms
     * pause lets the last answer arrive before the main looper runs its callbacks.
     */
    private static void waitFor(BackendStub backend, int calls) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (backend.getCalls().size() < calls && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        Thread.sleep(150);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mallTabListsTheGoodsAndOpensItsBar() throws Exception {
        BackendStub backend = AppStartTest.startBackend(new File("src/test/resources/backend"));
        try {
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Waits for the main activity's own first request so that it is not counted as one of
            // the tab's loads.
            waitFor(backend, 1);
            // Counts the calls made before the tab opens, so waiting for before + 2 means the
            // tab's two loads.
            int before = backend.getCalls().size();
            List<CloudingConfigBean.CloudingTab> tabs = CloudingConfigBean.getInstance(RuntimeEnvironment.getApplication()).getTabs();
            View tab = null;
            for (int i = 0; i < tabs.size(); i++) {
                if ("DianBaoMallFragment".equals(tabs.get(i).getTabType())) {
                    main.showTab(i);
                    // The tab's fragment is tagged tab plus its index; if no tab has this type,
                    // tab stays null and the findViewById below throws.
                    tab = main.getSupportFragmentManager().findFragmentByTag("tab" + i).getView();
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            waitFor(backend, before + 2);
            ListView list = (ListView) tab.findViewById(R.id.lv_mall);
            assertEquals(2, list.getAdapter().getCount());
            assertEquals(View.GONE, tab.findViewById(R.id.ll_data_loading).getVisibility());

            tab.findViewById(R.id.input_bg_view).performClick();
            // The search address comes from the mall data answer.
            assertEquals("http://127.0.0.1/mall/search", shadowOf(main).getNextStartedActivity().getStringExtra("source_url"));
            tab.findViewById(R.id.ll_sacn).performClick();
            assertEquals(ScaningFullScreenActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            tab.findViewById(R.id.ll_shequn).performClick();
            Intent communities = shadowOf(main).getNextStartedActivity();
            assertEquals(BusinessSnsActivity.class.getName(), communities.getComponent().getClassName());
            BusinessSnsActivity sns = Robolectric.buildActivity(BusinessSnsActivity.class, communities).setup().get();
            // The communities page built from the started intent shows in its title which list it
            // is.
            assertEquals("All communities", ((TextView) sns.findViewById(R.id.plain_page_title)).getText().toString());
            // 交流 names the tab by its place in the shipped configuration (3).
            tab.findViewById(R.id.ll_jiaoliu).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Index 3 is checked against both the activity's current tab and the fragment tagged
            // tab3.
            assertEquals(3, main.getCurrentTab());
            assertTrue(main.getSupportFragmentManager().findFragmentByTag("tab3").isVisible());
        } finally {
            backend.stop();
        }
    }

    @Test
    public void failedLoadShowsTheRetryWhichLoadsAgain() throws Exception {
        // With the cloud_chain/empty data, the fragment's two loads end in the error state checked
        // below.
        BackendStub backend = AppStartTest.startBackend(new File("src/test/resources/cloud_chain/empty"));
        try {
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            DianBaoMallMainFragment fragment = new DianBaoMallMainFragment();
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            // Attaching the fragment sends its two requests; the second waitFor then gives the
            // failed answers time to be handled.
            waitFor(backend, 2);
            View loading = fragment.getView().findViewById(R.id.ll_data_loading);
            assertEquals(View.VISIBLE, loading.getVisibility());
            assertEquals(fragment.getString(R.string.loading_net_error), ((TextView) loading.findViewById(R.id.tv_loading)).getText().toString());
            // A tap on the loading view retries, so the third request is the retry, with the path
            // asserted below.
            loading.performClick();
            waitFor(backend, 3);
            assertEquals("api/yunyue/homeApi.php", backend.getCalls().get(2).path);
        } finally {
            backend.stop();
        }
    }
}
