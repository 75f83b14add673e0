package com.priritor.special.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.veldania.priritor.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Reporting a video: the reason is required, then 100011 carries it. */
@RunWith(RobolectricTestRunner.class)
public class DougouReportActivityTest extends ShortVideoBackend {

    @Test
    public void reportSendsTheReasonAndShowsTheAnswer() throws Exception {
        logIn("7");
        final DougouReportActivity report = Robolectric.buildActivity(DougouReportActivity.class,
                new Intent().putExtra("videoId", "v1")).setup().get();
        report.findViewById(R.id.ll_right_btn).performClick();
        assertEquals(report.getString(R.string.tip_dougou_report_reason), ShadowToast.getTextOfLatestToast());
        assertTrue(calls("interface/reportVideo").isEmpty());

        ((EditText) report.findViewById(R.id.reason_content)).setText("spam");
        report.findViewById(R.id.ll_right_btn).performClick();
        java.util.Map<String, String> params = awaitCall("interface/reportVideo").params;
        assertEquals("v1", params.get("id"));
        assertEquals("spam", params.get("reason"));
        assertEquals("7", params.get("informer"));
        assertEquals("[]", params.get("imgs"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return report.isFinishing();
            }
        });
        assertEquals("Report received", ShadowToast.getTextOfLatestToast());
    }
}
