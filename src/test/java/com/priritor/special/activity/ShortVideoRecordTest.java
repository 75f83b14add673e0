/*
 * Drives the main activity to the short-video tab and waits for its two category pages to load
 * from the stub backend. It then taps the record button while no user is logged in, and checks
 * that a login screen is started and that the recorder was handed no parameters. A temp file,
 * named in a system property, backs the recorder's video; the property is cleared after each test.
 */
package com.priritor.special.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;

import com.aliyun.apsaravideo.recorder.AliyunVideoRecorder;
import com.veldania.priritor.MainApplication;
import com.veldania.priritor.R;
import com.veldania.priritor.activity.LoginActivity;
import com.veldania.priritor.activity.MainActivity;

import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The short-video tab's record button asks for login first (recording on: DougouPublishActivityTest). */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoRecordTest extends ShortVideoBackend {

    /**
     * Clears the property so a later test does not find this test's recorded file.
     */
    @After
    public void forgetVideo() {
        System.clearProperty(AliyunVideoRecorder.VIDEO_PROPERTY);
    }

    @Test
    public void recordButtonAsksForLoginFirst() throws Exception {
        System.setProperty(AliyunVideoRecorder.VIDEO_PROPERTY, Files.createTempFile("rec", ".mp4").toString());
        // Reset first, so the null check at the end reflects only this click.
        AliyunVideoRecorder.lastParam = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int tab = 0;
        // The tab's index comes from the app's tab configuration, so it is searched by type; with
        // no match the index runs past the list's end and get throws.
        while (!"ShortVedioListFragment".equals(MainApplication.getInstance().getTabBarConfigList().get(tab).getTabType())) {
            tab++;
        }
        main.showTab(tab);
        final Fragment fragment = main.getSupportFragmentManager().findFragmentByTag("tab" + tab);
        // Two loaded category pages mean the tab is fully built before the button is looked up and
        // clicked.
        awaitCategoryPages(main, 2);
        View record = fragment.getView().findViewById(R.id.iv_start_v);

        record.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(AliyunVideoRecorder.lastParam);
    }
}
