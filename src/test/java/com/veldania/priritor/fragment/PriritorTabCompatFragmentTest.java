/*
 * Tests the home tab of the main screen: the ball carousel built from the backend's homeBalls
 * answer, the delayed splash picture request, taps on balls and on the plus ball, the enter button
 * that follows the selected tab, the search box, and the refresh of balls from saved
 * subscriptions. Each test signs out the shared user, starts the backend, opens MainActivity and
 * waits until the carousel has children; the backend is stopped after each test. One test swaps in
 * a backend serving a generated splash answer and checks the preferences that answer writes.
 */
package com.veldania.priritor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.priritor.platform.newsouyue.activity.UserSubscribeActivity;
import com.veldania.priritor.HomeBackend;
import com.veldania.priritor.R;
import com.veldania.priritor.activity.MainActivity;
import com.veldania.priritor.activity.SearchAllActivity;
import com.veldania.priritor.module.SubscribedItemInfo;
import com.veldania.priritor.net.UrlConfig;
import com.veldania.priritor.platform.ac.SrpWebViewActivity;
import com.veldania.priritor.utils.PreferenceUtil;
import com.veldania.priritor.utils.UserManager;
import com.veldania.priritor.view.CirlTitleView;

import backend.BackendStub;
import subscribe.SubscriptionStore;

import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home tab, the first tab of the main screen, with the ball carousel of the shipped style. */
@RunWith(RobolectricTestRunner.class)
public class PriritorTabCompatFragmentTest {

    private BackendStub backend;
    private MainActivity main;
    private CirlTitleView balls;

    @Before
    public void setUp() throws Exception {
        // The signed-in user a test before may have left in the shared UserManager is not ours.
        UserManager.getInstance().setUser(null);
        backend = HomeBackend.start();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        balls = (CirlTitleView) main.findViewById(R.id.pageCircleIndicator);
        HomeBackend.until(() -> balls.getChildCount() > 0);
    }

    @After
    public void tearDown() {
        HomeBackend.stop(backend);
    }

    private String ballText(int position) {
        return ((TextView) balls.getChildAt(position)).getText().toString();
    }

    @Test
    public void ballsComeFromTheServerWithTheirPlacesAndPlus() throws Exception {
        BackendStub.Call call = HomeBackend.last(backend, "cloudchain/homeBalls");
        assertNotNull(call);
        // The token param is the signed-in user's token, or an empty string when no user is signed
        // in, which setUp arranges.
        assertEquals(UserManager.getInstance().getToken() == null ? "" : UserManager.getInstance().getToken(),
                call.params.get("token"));
        // An empty place before the balls, the "+" ball after them; the first ball is in the middle.
        assertEquals(5, balls.getChildCount());
        assertEquals("News", ballText(1));
        assertEquals("+", ballText(4));
        assertEquals(1, balls.getMiddlePosition());
        assertEquals("News", ((TextView) main.findViewById(R.id.circle_center_title_text)).getText().toString());
        // The splash picture is asked for 3 s after the tab was made.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After the 3 s delay the request can still be in flight, so the test polls for it before
        // asserting.
        HomeBackend.until(() -> HomeBackend.last(backend, "api/1006") != null);
        assertNotNull(HomeBackend.last(backend, "api/1006"));
    }

    @Test
    public void aNewSplashPictureKeepsItsSettingsOnceFetched() throws Exception {
        // Writes an 8 by 8 PNG into the app cache so the splash answer's file URL points at a real
        // image.
        java.io.File picture = new java.io.File(main.getCacheDir(), "splash.png");
        java.io.FileOutputStream out = new java.io.FileOutputStream(picture);
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        java.io.File data = java.nio.file.Files.createTempDirectory("splash").toFile();
        new java.io.File(data, "api").mkdirs();
        // The splash answer is served from a temp folder as api/1006.json, with id "8", display
        // time "5" and jump flag "1", the values the assertions read back from preferences.
        java.nio.file.Files.write(new java.io.File(data, "api/1006.json").toPath(), ("{\"head\":{\"code\":200},\"body\":{\"id\":\"8\","
                + "\"url\":\"file://" + picture.getAbsolutePath() + "\",\"expiredStartTime\":\"2000-01-01 00:00:00\","
                + "\"expiredEndTime\":\"2100-01-01 00:00:00\",\"exhibitionTime\":\"5\",\"isJump\":\"1\"}}").getBytes("UTF-8"));
        // the picture of the splash before this one
        PreferenceUtil.getInstance().put("last_splash_image_url", "file:///old-splash.png");
        // Stops the home backend and starts a BackendStub on port 0 over the temp folder; setting
        // the host property sends the app's later requests to it.
        HomeBackend.stop(backend);
        backend = new BackendStub(data).start(0);
        System.setProperty(UrlConfig.HOST_PROPERTY, backend.getHost());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        HomeBackend.until(() -> "8".equals(PreferenceUtil.getInstance().getString("splash_last_id", "")));
        // Once fetched, the stored picture URL changes from the older one to the new answer's file
        // URL.
        assertEquals("file://" + picture.getAbsolutePath(), PreferenceUtil.getInstance().getString("last_splash_image_url", ""));
        assertEquals("5", PreferenceUtil.getInstance().getString("splash_display_time", ""));
        assertEquals("1", PreferenceUtil.getInstance().getString("splash_is_display_jump", ""));
    }

    @Test
    public void tapsMoveTheCarouselOpenTheMiddleBallAndThePlus() throws Exception {
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        // Tapping a ball that is not in the middle only moves the carousel: child 2 is the second
        // ball, and the pager and center title follow it to page 1 and City.
        balls.getChildAt(2).performClick();
        HomeBackend.until(() -> pager.getCurrentItem() == 1);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("City", ((TextView) main.findViewById(R.id.circle_center_title_text)).getText().toString());

        // Child 2 is now the middle ball, so the same tap opens that ball's search result page
        // with its keyword and srpId.
        balls.getChildAt(2).performClick();
        Intent srp = shadowOf(main).getNextStartedActivity();
        assertEquals(SrpWebViewActivity.class.getName(), srp.getComponent().getClassName());
        assertEquals("city", srp.getStringExtra("keyword"));
        assertEquals("srp-city", srp.getStringExtra("srpId"));

        // Child 4 is the plus ball, which opens the subscription screen.
        balls.getChildAt(4).performClick();
        assertEquals(UserSubscribeActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void enterButtonShowsOnlyWithTheHomeTab() {
        ViewGroup content = (ViewGroup) main.findViewById(R.id.main_content);
        View enter = null;
        // The enter button is taken as the last ImageView child of the main content; if there is
        // none, the visibility check throws.
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof ImageView) {
                enter = content.getChildAt(i);
            }
        }
        assertEquals(View.VISIBLE, enter.getVisibility());
        ViewGroup tabBar = (ViewGroup) main.findViewById(R.id.main_tab_bar);
        tabBar.getChildAt(1).performClick();
        assertEquals(View.GONE, enter.getVisibility());
        tabBar.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, enter.getVisibility());
    }

    @Test
    public void searchBoxOpensTheSearchOfTheTitleConfig() {
        main.findViewById(R.id.ll_input_bg_view).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchAllActivity.class.getName(), search.getComponent().getClassName());
    }

    @Test
    public void savedSubscriptionsRefreshTheBallsFromTheCache() throws Exception {
        int calls = backend.getCalls().size();
        SubscribedItemInfo mine = new SubscribedItemInfo();
        mine.setTitle("Sports");
        mine.setCategory("srp");
        mine.setSrpId("srp-sports");
        // Saves one subscribed item through SubscriptionStore before the broadcast so the refresh
        // has a user entry to add after the fixed balls.
        new SubscriptionStore().saveItems(Collections.singletonList(mine));

        main.sendBroadcast(new Intent("refresh_ball_from_cache"));
        HomeBackend.until(() -> balls.getChildCount() == 5 && "Sports".equals(ballText(3)));
        // The fixed balls up to the last fixed one, then the user's: no new request.
        assertEquals("News", ballText(1));
        assertEquals("City", ballText(2));
        assertEquals("Sports", ballText(3));
        assertTrue(HomeBackend.last(backend, "cloudchain/homeBalls") != null);
        // The call count taken before the broadcast must be unchanged, so the rebuild used only
        // stored data.
        assertEquals(calls, backend.getCalls().size());
    }
}
