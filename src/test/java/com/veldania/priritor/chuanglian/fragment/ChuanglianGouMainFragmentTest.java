/*
 * Exercises the shop tab of the main screen with a backend serving canned answers from the test
 * resources folder, after signing out any shared user. Each test opens MainActivity, waits for the
 * home tab's indicator to fill, finds the shop tab's index in the cloud tab config and clicks that
 * tab bar child. It then lets the delayed index request go and waits until the backend has been
 * called for the city and both the grid and the tab pager hold two items. The tests check the
 * banner, grid and tab pages, page pausing, the city picker round trip, the web pages opened by
 * taps, and a cached answer shown before the server's.
 */
package com.veldania.priritor.chuanglian.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldania.priritor.AppStartTest;
import com.veldania.priritor.R;
import com.veldania.priritor.activity.MainActivity;
import com.veldania.priritor.chuanglian.acitivity.CLGSelectCityActivity;
import com.veldania.priritor.utils.PreferenceUtil;
import com.veldania.priritor.utils.UserManager;
import com.veldania.priritor.view.AFragmentBaseView;
import com.veldania.priritor.ydypt.module.CloudingConfigBean;

import backend.BackendStub;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The shop tab of the main screen, answered by the stand-in from the start data. */
@RunWith(RobolectricTestRunner.class)
public class ChuanglianGouMainFragmentTest {

    /**
     * Base of the page URLs the tests expect in source_url extras; it has to match the host the
     * app builds its links from.
     */
    private static final String HOST = "http://127.0.0.1:18080/";
    private BackendStub backend;
    private MainActivity main;
    private View shopView;

    @Before
    public void setUp() throws Exception {
        // Clears the shared UserManager's user so each test starts signed out, whatever an earlier
        // test left behind.
        UserManager.getInstance().setUser(null);
        backend = AppStartTest.startBackend(new File("src/test/resources/backend"));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static void until(Callable<Boolean> condition) throws Exception {
        // Polls for at most ten seconds, sleeping 10 ms and draining the main looper each round;
        // on timeout it returns quietly and the caller's assertions report the failure.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Counts index requests made for one city, so a test can tell one reload from repeats: after a
     * city change, 上海 must have exactly one call.
     */
    private int calls(String city) {
        int n = 0;
        for (BackendStub.Call c : backend.getCalls()) {
            if (c.path.equals("api/mobile/getuserindex") && city.equals(c.params.get("city_name"))) {
                n++;
            }
        }
        return n;
    }

    /** Opens the main screen, waits for the home tab's answer, then opens the shop tab. */
    private ChuanglianGouMainFragment openShopTab() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The shop tab is opened only after the home tab's indicator has children, so the main
        // screen has finished its first load.
        until(() -> ((ViewGroup) main.findViewById(R.id.pageCircleIndicator)).getChildCount() > 0);
        List<CloudingConfigBean.CloudingTab> tabs = CloudingConfigBean.getInstance(main).getTabs();
        int tab = 0;
        // Scans the config's tabs for the shop fragment type; the tab bar's children follow the
        // same order and the fragment is tagged "tab" plus that index. If no tab matches, get
        // throws IndexOutOfBoundsException.
        while (!"ChuanglianGouMainFragment".equals(tabs.get(tab).getTabType())) {
            tab++;
        }
        ((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(tab).performClick();
        ChuanglianGouMainFragment shop = (ChuanglianGouMainFragment) main.getSupportFragmentManager().findFragmentByTag("tab" + tab);
        shopView = shop.getView();
        return shop;
    }

    /** Lets the delayed request go and waits until its answer for the city is shown. */
    private void awaitAnswer(String city, int count) throws Exception {
        // Advancing 200 ms lets the request the tab delays go out before polling starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Requiring the exact call count for the city as well as two grid items and two pages
        // keeps the wait from passing on cached or another city's data.
        until(() -> calls(city) == count && grid().getAdapter().getItemCount() == 2
                && ((ViewPager) shopView.findViewById(R.id.pager)).getAdapter().getCount() == 2);
        // Lays out the grid so its item views exist for the title and click checks.
        layout(grid());
    }

    private RecyclerView grid() {
        return (RecyclerView) shopView.findViewById(R.id.clg_rv_nav);
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 600);
    }

    private String nextWebUrl() {
        // Takes the next started activity off the shadow's queue, so each call consumes one start
        // and calls must follow the taps in order.
        return shadowOf(main).getNextStartedActivity().getStringExtra("source_url");
    }

    @Test
    public void theTabShowsTheBannerIndustriesAndTabPagesOfTheDefaultCity() throws Exception {
        openShopTab();
        awaitAnswer("北京", 1);

        assertEquals("北京", ((TextView) shopView.findViewById(R.id.tc_location)).getText().toString());
        ViewPager banner = (ViewPager) shopView.findViewById(R.id.business_header_scroll_viewpager);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner adapter reports 200 pages while the indicator has only 2 dots, so the page
        // count is not the slide count.
        assertEquals(200, banner.getAdapter().getCount());
        assertEquals(2, ((ViewGroup) shopView.findViewById(R.id.business_header_banner_ll_indicator)).getChildCount());
        assertEquals("Food", ((TextView) grid().getChildAt(0).findViewById(R.id.tv_business_channel_title)).getText().toString());
        ViewPager pages = (ViewPager) shopView.findViewById(R.id.pager);
        assertEquals("Nearby", pages.getAdapter().getPageTitle(0));
        assertEquals("Deals", pages.getAdapter().getPageTitle(1));
    }

    @Test
    public void movingToAnotherTabPagePausesTheOthersAndSelectsIt() throws Exception {
        ChuanglianGouMainFragment shop = openShopTab();
        awaitAnswer("北京", 1);
        ViewPager pages = (ViewPager) shopView.findViewById(R.id.pager);
        pages.setCurrentItem(1);
        // The scroll-state callback is called by hand so the pause and select handling runs once
        // the pager has settled on page 1.
        shop.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idle();

        AFragmentBaseView first = shop.tabAdapter.getFragmentAt(0);
        AFragmentBaseView second = shop.tabAdapter.getFragmentAt(1);
        assertEquals("Deals", second.getBall().getTitle());
        // Only the page left behind is paused; the selected page's list keeps running.
        assertTrue(first.getListManager().isPaused());
        assertFalse(second.getListManager().isPaused());
    }

    @Test
    public void aCityPickedComesBackToTheLabelAndReloadsTheTab() throws Exception {
        openShopTab();
        awaitAnswer("北京", 1);
        shopView.findViewById(R.id.tc_location).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CLGSelectCityActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals("北京", pick.getStringExtra(CLGSelectCityActivity.PARAM_KEY_CURRENT_CITY));

        // The result name carries the suffix "市"; the label shows it trimmed to 上海 at once, and
        // the reload then makes exactly one request for that city.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("city_name", "上海市"));
        assertEquals("上海", ((TextView) shopView.findViewById(R.id.tc_location)).getText().toString());
        awaitAnswer("上海", 1);
        assertEquals(1, calls("上海"));
    }

    @Test
    public void searchAndShopOpenTheirWebPages() throws Exception {
        // The stored latitude and longitude go into the search URL path in that order, 39.9 then
        // 116.4.
        PreferenceUtil.getInstance().put("KEY_LAT", "39.9");
        PreferenceUtil.getInstance().put("KEY_LNG", "116.4");
        openShopTab();
        awaitAnswer("北京", 1);

        shopView.findViewById(R.id.input_bg_view).performClick();
        assertEquals(HOST + "api/shop/search/39.9/116.4", nextWebUrl());
        shopView.findViewById(R.id.common_right_parent).performClick();
        // The search box and the right-hand button open the same search page.
        assertEquals(HOST + "api/shop/search/39.9/116.4", nextWebUrl());
        shopView.findViewById(R.id.shop_layout).performClick();
        assertEquals(HOST + "app/index.php?i=170&c=entry&m=ewei_shopv2&do=mobile&r=diypage&id=179", nextWebUrl());
    }

    @Test
    public void theBannerAndAnIndustryOpenTheirPages() throws Exception {
        openShopTab();
        awaitAnswer("北京", 1);

        ViewPager banner = (ViewPager) shopView.findViewById(R.id.business_header_scroll_viewpager);
        layout(banner);
        for (int i = 0; i < banner.getChildCount(); i++) {
            View page = banner.getChildAt(i);
            // Only the page whose left edge equals the pager's scroll position is on screen;
            // clicking that page's image opens the first slide's page.
            if (page.getLeft() == banner.getScrollX()) {
                page.findViewById(R.id.banner_image).performClick();
            }
        }
        // The pager starts in the middle of its pages, on the first slide.
        assertEquals(HOST + "shop/sale.html", nextWebUrl());

        // Grid child 1 is the second industry; its page and its name go in the source_url and
        // web_title extras.
        grid().getChildAt(1).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(HOST + "shop/hotels.html", web.getStringExtra("source_url"));
        assertEquals("Hotels", web.getStringExtra("web_title"));
    }

    @Test
    public void theCachedAnswerShowsAtOnceAndTheServersAnswerReplacesIt() throws Exception {
        // The cached answer has one industry and no slides, so before the server answers the grid
        // shows one item and the banner is gone.
        PreferenceUtil.getInstance().put("O2O_RESOURCE", "{\"head\":{\"code\":200},\"body\":{\"slide\":[],"
                + "\"industry\":[{\"industry_name\":\"Cached\"}],\"menu\":[{\"name\":\"Old\"}]}}");
        openShopTab();
        layout(grid());
        assertEquals(1, grid().getAdapter().getItemCount());
        assertEquals("Cached", ((TextView) grid().getChildAt(0).findViewById(R.id.tv_business_channel_title)).getText().toString());
        assertEquals(View.GONE, shopView.findViewById(R.id.business_header_scroll_viewpager).getVisibility());

        awaitAnswer("北京", 1);
        assertEquals("Food", ((TextView) grid().getChildAt(0).findViewById(R.id.tv_business_channel_title)).getText().toString());
        // The server's answer overwrites the cache entry, which now holds an industry name only
        // the server sent.
        assertTrue(PreferenceUtil.getInstance().getString("O2O_RESOURCE", "").contains("Hotels"));
    }
}
