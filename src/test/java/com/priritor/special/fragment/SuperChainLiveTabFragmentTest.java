/*
 * Opens the main screen logged out against the backend in src/test/resources/backend and finds the
 * live tab by its type in the tab bar config. The tab's list fragment asks for the categories
 * twice, so the test waits until both answers sit in the main looper's queue and only then idles,
 * so that they are handled one after the other. answersQueued counts them by walking the queue
 * through reflection. The test then checks the two categories, the first page's rooms, what covers
 * them, the contrast of the strip's titles, and where the start-live button leads before and after
 * a user is set.
 */
package com.priritor.special.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.priritor.platform.fragment.CommunityLiveFragment_priritor;
import com.priritor.platform.live.LiveTestRig;
import com.veldania.priritor.MainApplication;
import com.veldania.priritor.R;
import com.veldania.priritor.activity.MainActivity;
import com.veldania.priritor.live.activity.PublishLiveActivity;
import com.veldania.priritor.live.model.LiveListInfo;
import com.veldania.priritor.module.User;
import com.veldania.priritor.utils.UserManager;

import backend.BackendStub;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The live tab of the main screen: the stand-in's categories (150001) and rooms, and its start-live button. */
@RunWith(RobolectricTestRunner.class)
public class SuperChainLiveTabFragmentTest {

    /**
     * Polls every 10 ms, idling the main looper between checks; after 10 s it returns even if the
     * condition never held, leaving the next assertions to fail.
     */
    private static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The stand-in's answers to this listener that wait on the main looper. */
    private static int answersQueued(Object listener) throws Exception {
        int n = 0;
        // Holding the queue's lock keeps other threads from changing the linked list that is
        // walked from mMessages through each message's next field.
        synchronized (Looper.getMainLooper().getQueue()) {
            Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages");
            for (; m != null; m = ReflectionHelpers.getField(m, "next")) {
                Runnable r = m.getCallback();
                // Only callbacks of the nested runnable http.RequestManager$1$1 count; its this$1
                // field leads to the enclosing object, whose captured val$listener is compared by
                // identity, so answers meant for other listeners are skipped.
                if (r != null && r.getClass().getName().equals("http.RequestManager$1$1")) {
                    n += ReflectionHelpers.getField(ReflectionHelpers.getField(r, "this$1"), "val$listener") == listener ? 1 : 0;
                }
            }
        }
        return n;
    }

    @Test
    public void liveTabListsTheStandInsRoomsAndItsButtonAsksForLoginOrOpensPublishing() throws Exception {
        UserManager.getInstance().setUser(null);
        BackendStub backend = LiveTestRig.startBackend("src/test/resources/backend");
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ViewGroup balls = (ViewGroup) main.findViewById(R.id.pageCircleIndicator);
            // The tab bar config is read only after the indicator has children.
            until(() -> balls.getChildCount() > 0);
            int index = 0;
            // The search has no bound, so a config without this tab type ends in an
            // IndexOutOfBoundsException.
            while (!"SuperChainLiveTabFragment".equals(MainApplication.getInstance().getTabBarConfigList().get(index).getTabType())) {
                index++;
            }
            // Opening the tab asks for the categories twice (the list's start and the tab's refresh);
            // both answers come before the first is handled.
            LiveTestRig.clickGuards();
            main.showTab(index);
            Fragment tab = main.getSupportFragmentManager().findFragmentByTag("tab" + index);
            // The tab's first child is the list fragment, whose identity answersQueued matches.
            SuperChainLiveListFragment list = (SuperChainLiveListFragment) tab.getChildFragmentManager().getFragments().get(0);
            long end = System.currentTimeMillis() + 10000;
            // This loop sleeps without idling, so neither answer is handled until both are queued
            // or 10 s pass; the single idle after it handles them back to back.
            while (answersQueued(list) < 2 && System.currentTimeMillis() < end) {
                Thread.sleep(10);
            }
            shadowOf(Looper.getMainLooper()).idle();
            ViewPager pager = (ViewPager) list.getView().findViewById(R.id.pager);
            // The pager must hold two categories and the first page two rooms; that first page is
            // the Hot one.
            until(() -> pager.getAdapter().getCount() == 2 && !list.getChildFragmentManager().getFragments().isEmpty()
                    && ((CommunityLiveFragment_priritor) list.getChildFragmentManager().getFragments().get(0)).getListAdapter().getCount() == 2);
            assertEquals("Hot", pager.getAdapter().getPageTitle(0));
            CommunityLiveFragment_priritor hot = (CommunityLiveFragment_priritor) list.getChildFragmentManager().getFragments().get(0);
            assertEquals("Room one", ((LiveListInfo) hot.getListAdapter().getItem(0)).getTitle());
            // Once the rooms came, nothing visible lies over the list: not the page's loading cover, not the empty text.
            ViewGroup page = (ViewGroup) hot.getView();
            assertEquals(View.VISIBLE, page.getChildAt(0).getVisibility());
            for (int i = 1; i < page.getChildCount(); i++) {
                assertEquals(View.GONE, page.getChildAt(i).getVisibility());
            }
            // The selected category's name (theme colour) and the others (white) both read on the strip's bar.
            int bar = ((ColorDrawable) list.getView().findViewById(R.id.ll_page_title).getBackground()).getColor();
            ViewGroup names = (ViewGroup) ((ViewGroup) list.getView().findViewById(R.id.pageCircleIndicator)).getChildAt(0);
            for (int i = 0; i < names.getChildCount(); i++) {
                // 4.5:1 is the usual minimum contrast for normal-size text; each title's colour is
                // checked against the bar's background colour.
                assertTrue(ColorUtils.calculateContrast(((TextView) names.getChildAt(i)).getCurrentTextColor(), bar) >= 4.5);
            }
            // Exactly two titles, in different colours, so the selected one stands apart.
            assertTrue(names.getChildCount() == 2 && ((TextView) names.getChildAt(0)).getCurrentTextColor() != ((TextView) names.getChildAt(1)).getCurrentTextColor());
            until(() -> backend.getCalls().size() >= 4);

            list.getView().findViewById(R.id.tb_start_live).performClick();
            // With no user the button starts the login activity, named here by its class name.
            assertEquals("com.veldania.priritor.activity.LoginActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            // Setting the user directly is enough for the second click to open publishing.
            UserManager.getInstance().setUser(new Gson().fromJson("{\"userId\":\"7\",\"token\":\"tk7\"}", User.class));
            list.getView().findViewById(R.id.tb_start_live).performClick();
            Intent publish = shadowOf(main).getNextStartedActivity();
            assertEquals(PublishLiveActivity.class.getName(), publish.getComponent().getClassName());
        } finally {
            // Half a second of idling lets late answers land before the backend stops.
            for (int i = 0; i < 20; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            backend.stop();
        }
    }
}
