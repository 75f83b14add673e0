package com.priritor.platform.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.veldania.priritor.HomeBackend;
import com.veldania.priritor.MainApplication;
import com.veldania.priritor.R;
import com.veldania.priritor.activity.MainActivity;
import com.veldania.priritor.utils.UserManager;

import backend.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The circles tab (focus and dynamic pages) from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class QCMainFragmentTest {

    @Test
    public void tabOpensOnTheDynamicPageAndItsTabsTurnThePages() throws Exception {
        // The signed-in user a test before may have left in the shared UserManager is not ours.
        UserManager.getInstance().setUser(null);
        BackendStub backend = HomeBackend.start();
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
            main.showTab(index);
            QCMainFragment tab = (QCMainFragment) main.getSupportFragmentManager().findFragmentByTag("tab" + index);
            ViewPager pager = (ViewPager) tab.getView().findViewById(R.id.qcviewpager);
            assertEquals(1, pager.getCurrentItem());
            tab.getView().findViewById(R.id.tab1).performClick();
            HomeBackend.until(() -> pager.getCurrentItem() == 0);
            assertEquals(0, pager.getCurrentItem());
        } finally {
            HomeBackend.stop(backend);
        }
    }
}
