/*
 * One test runs the whole cloud-chain tab. A user with id 5 is set, a cached ball list is stored,
 * and the backend serves the community data; checkActivities(true) makes any started activity that
 * the manifest does not declare fail. After the tab shows, it first sees the cached ball, then
 * polls until the answer has replaced the ball, filled the notice and rewritten the cache. Finally
 * it clicks search, scan, the first ball and the banner, and checks each started intent. The
 * finally block stops the backend and logs out even when an assertion fails.
 */
package com.priritor.special.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.gctv.R;
import com.google.gson.Gson;
import com.priritor.special.activity.ScaningFullScreenActivity;
import com.veldania.priritor.AppStartTest;
import com.veldania.priritor.activity.MainActivity;
import com.veldania.priritor.activity.SearchAllActivity;
import com.veldania.priritor.common.utils.CacheManager;
import com.veldania.priritor.live.activity.LiveWebActivity;
import com.veldania.priritor.module.User;
import com.veldania.priritor.platform.ac.SrpWebViewActivity;
import com.veldania.priritor.utils.UserManager;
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
 * The cloud-chain tab: the cached home balls show at once and the answer (1001) replaces them and
 * the cache kept under the user's id; banner and notice ticker (35013); search, scan, a click on
 * the current ball and on a live banner open their pages, each declared in the manifest.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudChainHomePageTabFragmentTest {

    @Test
    public void tabShowsCacheThenAnswersAndOpensItsPages() throws Exception {
        UserManager.getInstance().setUser(new Gson().fromJson("{\"userId\":\"5\",\"token\":\"t\"}", User.class));
        // The key is homeball plus the user's id, so with userId 5 the tab reads this entry before
        // any answer arrives.
        CacheManager.getInstance().put(0L, "homeball5", "[{\"title\":\"Cached\",\"category\":\"srp\"}]");
        BackendStub backend = AppStartTest.startBackend(new File("src/test/resources/cloud_chain/community"));
        try {
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            List<CloudingConfigBean.CloudingTab> tabs = CloudingConfigBean.getInstance(RuntimeEnvironment.getApplication()).getTabs();
            // The tab's index comes from the cloud configuration by type; with no match no tab is
            // shown, and the view lookups below fail.
            for (int i = 0; i < tabs.size(); i++) {
                if ("CloudChainHomePageTabFragment".equals(tabs.get(i).getTabType())) {
                    main.showTab(i);
                }
            }
            // The sliding tab's first child holds one view per ball, so child 0 is the first
            // ball's title.
            final ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.cloud_chain_home_sliding_tab)).getChildAt(0);
            assertEquals("Cached", ((TextView) strip.getChildAt(0)).getText().toString());

            final TextView notice = (TextView) main.findViewById(R.id.tv_notify);
            long end = System.currentTimeMillis() + 10000;
            // All three must hold at once: the ball retitled News, the notice filled, and the
            // homeball5 cache now holding News. The assertTrue inside fails the test after 10 s.
            while (!("News".equals(((TextView) strip.getChildAt(0)).getText().toString()) && notice.getText().length() > 0
                    && CacheManager.getInstance().getString(0L, "homeball5", "").contains("News"))) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(notice.getText().toString().startsWith("Notice"));
            // The banner pager holds a single page from the answer.
            assertEquals(1, ((ViewPager) main.findViewById(R.id.business_header_scroll_viewpager)).getAdapter().getCount());

            main.findViewById(R.id.cloud_chain_home_contant_search).performClick();
            Intent search = shadowOf(main).getNextStartedActivity();
            assertEquals(SearchAllActivity.class.getName(), search.getComponent().getClassName());
            // The search page is told which module to search through the first configuration tab's
            // UUID.
            assertEquals(tabs.get(0).getTabUUID(), search.getStringExtra("SearchModuleUuid"));
            main.findViewById(R.id.cloud_chain_home_scan).performClick();
            assertEquals(ScaningFullScreenActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            strip.getChildAt(0).performClick();
            Intent ball = shadowOf(main).getNextStartedActivity();
            assertEquals(SrpWebViewActivity.class.getName(), ball.getComponent().getClassName());
            // The keyword and srpId come from the answer's ball, not from the cached entry.
            assertEquals("news", ball.getStringExtra("keyword"));
            assertEquals("7", ball.getStringExtra("srpId"));
            // A live banner whose live is announced opens its web page.
            ((ViewPager) main.findViewById(R.id.business_header_scroll_viewpager)).getChildAt(0).performClick();
            // The live page is built from the intent the banner click started, and its web view's
            // last loaded address is checked.
            LiveWebActivity live = Robolectric.buildActivity(LiveWebActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            WebView web = (WebView) ((ViewGroup) live.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals("http://127.0.0.1/live", shadowOf(web).getLastLoadedUrl());
            // Runs the looper a few more times (15 at 20 ms) so work queued by the live page
            // finishes before the backend is stopped.
            for (int i = 0; i < 15; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            backend.stop();
            UserManager.getInstance().setUser(null);
        }
    }
}
