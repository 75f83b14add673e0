package com.priritor.special.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gctv.R;
import com.veldania.priritor.net.UrlConfig;

import backend.BackendStub;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The mall page lists the robot mall's goods (150001) and mall data (150003) and keeps the search
 * page's address; a failed load shows the retry, which loads again (150002).
 */
@RunWith(RobolectricTestRunner.class)
public class DianBaoMallMainFragmentTest {

    private static DianBaoMallMainFragment show(BackendStub backend, int calls) throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DianBaoMallMainFragment fragment = new DianBaoMallMainFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        waitFor(backend, calls);
        return fragment;
    }

    private static void waitFor(BackendStub backend, int calls) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (backend.getCalls().size() < calls && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        Thread.sleep(150);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsTheGoodsAndKeepsTheSearchAddress() throws Exception {
        BackendStub backend = new BackendStub(new File("src/test/resources/backend")).start(0);
        System.setProperty(UrlConfig.HOST_PROPERTY, backend.getHost());
        try {
            DianBaoMallMainFragment fragment = show(backend, 2);
            ListView list = (ListView) fragment.getView().findViewById(R.id.lv_mall);
            assertEquals(2, list.getAdapter().getCount());
            assertEquals("http://127.0.0.1/mall/search", fragment.getSearchUrl());
            assertEquals(View.GONE, fragment.getView().findViewById(R.id.ll_data_loading).getVisibility());
        } finally {
            backend.stop();
            System.clearProperty(UrlConfig.HOST_PROPERTY);
        }
    }

    @Test
    public void failedLoadShowsTheRetryWhichLoadsAgain() throws Exception {
        BackendStub backend = new BackendStub(new File("src/test/resources/issue5/empty")).start(0);
        System.setProperty(UrlConfig.HOST_PROPERTY, backend.getHost());
        try {
            DianBaoMallMainFragment fragment = show(backend, 2);
            View loading = fragment.getView().findViewById(R.id.ll_data_loading);
            assertEquals(View.VISIBLE, loading.getVisibility());
            assertEquals(fragment.getString(R.string.loading_net_error), ((TextView) loading.findViewById(R.id.tv_loading)).getText().toString());
            loading.performClick();
            waitFor(backend, 3);
            assertEquals("api/yunyue/homeApi.php", backend.getCalls().get(2).path);
        } finally {
            backend.stop();
            System.clearProperty(UrlConfig.HOST_PROPERTY);
        }
    }
}
