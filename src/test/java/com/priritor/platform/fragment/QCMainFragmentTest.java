package com.priritor.platform.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldania.priritor.AppStartTest;
import com.veldania.priritor.HomeBackend;
import com.veldania.priritor.MainApplication;
import com.veldania.priritor.R;
import com.veldania.priritor.activity.MainActivity;
import com.veldania.priritor.utils.UserManager;

import backend.BackendStub;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The circles tab (focus and dynamic pages, titles and join button of the config 40001) from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class QCMainFragmentTest {

    @Test
    public void tabShowsTheConfigAndOpensOnTheDynamicPageAndItsTabsTurnThePages() throws Exception {
        // The signed-in user a test before may have left in the shared UserManager is not ours.
        UserManager.getInstance().setUser(null);
        BackendStub backend = AppStartTest.startBackend(new File("src/test/resources/backend"));
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The home tab (the first) gets its balls before this test goes on, so that no late
            // answer reaches it during the tests after this one.
            ViewGroup balls = (ViewGroup) main.findViewById(R.id.pageCircleIndicator);
            HomeBackend.until(() -> balls.getChildCount() > 0);
            int index = 0;
            while (!"QCMainFragment".equals(MainApplication.getInstance().getTabBarConfigList().get(index).getTabType())) {
                index++;
            }
            ((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(index).performClick();
            QCMainFragment tab = (QCMainFragment) main.getSupportFragmentManager().findFragmentByTag("tab" + index);
            View join = tab.getView().findViewById(R.id.joinsns);
            HomeBackend.until(() -> join.getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, join.getVisibility());
            assertEquals("Circles", ((TextView) tab.getView().findViewById(R.id.tab1)).getText().toString());
            assertEquals("My circles", ((TextView) tab.getView().findViewById(R.id.tab2)).getText().toString());
            ViewPager pager = (ViewPager) tab.getView().findViewById(R.id.qcviewpager);
            assertEquals(1, pager.getCurrentItem());
            tab.getView().findViewById(R.id.tab1).performClick();
            HomeBackend.until(() -> pager.getCurrentItem() == 0);
            assertEquals(0, pager.getCurrentItem());
        } finally {
            backend.stop();
        }
    }
}
