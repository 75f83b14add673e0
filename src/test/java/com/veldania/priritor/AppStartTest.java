package com.veldania.priritor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldania.priritor.activity.MainActivity;
import com.veldania.priritor.activity.SplashActivity;
import com.veldania.priritor.ydypt.module.CloudingConfigBean;

import backend.BackendStub;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start as a phone runs it: the launcher's splash, then the main screen with the
 * shipped tabs, with the backend stand-in answering from src/test/resources/backend. Writes a screenshot of the main screen to target/start.png,
 * then opens the Profit tab.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherOpensMainWithShippedTabs() throws Exception {
        BackendStub backend = startBackend(new File("src/test/resources/backend"));
        try {
            start();
        } finally {
            backend.stop();
        }
    }

    private void start() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(null, next);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.SPLASH_DELAY_MS));
        next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = controller.get();
        int shipped = CloudingConfigBean.getInstance(RuntimeEnvironment.getApplication()).getTabs().size();
        ViewGroup tabBar = (ViewGroup) main.findViewById(R.id.main_tab_bar);
        assertEquals(shipped, tabBar.getChildCount());
        assertEquals(shipped == 0 ? -1 : 0, main.getCurrentTab());
        letAnswersArrive();
        screenshot(main.getWindow().getDecorView(), new File(System.getProperty("shot", "target/start.png")));

        // The Profit tab shows a figure in every value of its two stat lists.
        int profit = 0;
        while (!"ChuanglianHuiMainFragment".equals(CloudingConfigBean.getInstance(main).getTabs().get(profit).getTabType())) {
            profit++;
        }
        tabBar.getChildAt(profit).performClick();
        letAnswersArrive();
        int figures = 0;
        for (int list : new int[] {R.id.rcv_info_first, R.id.rcv_info_sec}) {
            ViewGroup rows = (ViewGroup) main.findViewById(list);
            rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 480, 600);
            assertEquals(3, rows.getChildCount());
            for (int row = 0; row < 3; row++) {
                for (int value : new int[] {R.id.tv_left_value, R.id.tv_right_value, R.id.tv_single_value}) {
                    TextView text = (TextView) rows.getChildAt(row).findViewById(value);
                    if (text.isShown()) {
                        assertTrue(text.getText().toString(), text.getText().toString().matches("[0-9.]+"));
                        figures++;
                    }
                }
            }
        }
        // Two rows of two and the cash-out row's one, then three rows of two.
        assertEquals(11, figures);
    }

    /** The tabs' requests answer on other threads: lets their results reach the main looper. */
    private static void letAnswersArrive() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The stand-in on the default host's port; waits while another run on this machine holds it. */
    public static BackendStub startBackend(File data) throws Exception {
        for (int i = 0; ; i++) {
            try {
                return new BackendStub(data).start(18080);
            } catch (java.net.BindException e) {
                if (i == 120) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    static void screenshot(View view, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
