/*
 * Drives CropActivity under Robolectric through its intent extras: input and output URIs, an
 * optional aspect ratio, an optional maximum size and a second output. Each test builds a 400 x
 * 200 three-band PNG in a temporary folder, starts the activity, presses the confirm button and
 * decodes the written files to check their sizes and colours. Failing starts are checked through
 * result code 96, the error extra and the activity finishing.
 */
package com.kevin.imagecrop.activity;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;

import com.veldania.priritor.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * NATIVE graphics gives real bitmap pixels, which the size and colour checks need.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropActivityTest {

    /**
     * Holds the input and every output file; JUnit removes it after each test.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** A 400 x 200 picture: red left quarter, green middle half, blue right quarter. */
    private Uri picture() throws Exception {
        Bitmap b = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Paint p = new Paint();
        p.setColor(Color.RED);
        c.drawRect(0, 0, 100, 200, p);
        p.setColor(Color.GREEN);
        c.drawRect(100, 0, 300, 200, p);
        p.setColor(Color.BLUE);
        c.drawRect(300, 0, 400, 200, p);
        File f = dir.newFile("in.png");
        FileOutputStream out = new FileOutputStream(f);
        // PNG is lossless, so the three bands keep their exact colours; the quality value is
        // ignored for PNG.
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return Uri.fromFile(f);
    }

    /**
     * The finally block closes the stream even when decoding throws.
     */
    private static Bitmap decode(File f) throws Exception {
        FileInputStream in = new FileInputStream(f);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }

    @Test
    public void cropsToTheSquareFrameAndTheExtraSixteenByNine() throws Exception {
        File main = new File(dir.getRoot(), "out.jpg");
        File extra = new File(dir.getRoot(), "extra.jpg");
        // A 1:1 ratio is requested for the main output only; the checks below show the extra
        // output comes out 16:9 without being asked.
        Intent intent = new Intent().putExtra("veldania.com.InputUri", picture())
                .putExtra("veldania.com.OutputUri", Uri.fromFile(main))
                .putExtra("veldania.com.OutputUri_extra", Uri.fromFile(extra))
                .putExtra("veldania.com.AspectRatioSet", true)
                .putExtra("veldania.com.AspectRatioX", 1f)
                .putExtra("veldania.com.AspectRatioY", 1f);
        ActivityController<CropActivity> controller = Robolectric.buildActivity(CropActivity.class, intent).setup();
        CropActivity activity = controller.get();
        // Runs whatever setup posted to the main looper before the confirm button is clicked.
        ShadowLooper.idleMainLooper();

        activity.findViewById(R.id.tv_cut_ok).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bitmap square = decode(main);
        // Worked case: the largest 1:1 area in 400 x 200 is 200 x 200, and centred it spans x 100
        // to 300, which is exactly the green band.
        assertEquals(200, square.getWidth());
        assertEquals(200, square.getHeight());
        // The centred square holds only the green middle.
        assertEquals(0, Color.red(square.getPixel(5, 100)), 40);
        // The tolerance of 40 allows for JPEG's lossy colours; pixel x 5 lies just inside the
        // crop's left edge, next to where red would start.
        assertEquals(255, Color.green(square.getPixel(5, 100)), 40);
        Bitmap wide = decode(extra);
        // At the full width of 400, a 16:9 crop would need 225 rows, more than the 200 there are,
        // so it can be no taller than 200.
        assertEquals(16 / 9f, wide.getWidth() / (float) wide.getHeight(), 0.02f);
        assertTrue(wide.getHeight() <= 200);
        Intent result = shadowOf(activity).getResultIntent();
        // The result intent reports the extra output's ratio and its URI.
        assertEquals(16 / 9f, result.getFloatExtra("veldania.com.CropAspectRatio", 0), 0.01f);
        assertEquals(Uri.fromFile(extra), result.getParcelableExtra("veldania.com.OutputUri_extra"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void maxSizeScalesTheCropDown() throws Exception {
        File main = new File(dir.getRoot(), "out.jpg");
        Intent intent = new Intent().putExtra("veldania.com.InputUri", picture())
                .putExtra("veldania.com.OutputUri", Uri.fromFile(main))
                .putExtra("veldania.com.OutputUri_extra", Uri.fromFile(new File(dir.getRoot(), "x.jpg")))
                .putExtra("veldania.com.MaxSizeSet", true)
                .putExtra("veldania.com.MaxSizeX", 100)
                .putExtra("veldania.com.MaxSizeY", 100);
        CropActivity activity = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        activity.findViewById(R.id.tv_cut_ok).performClick();
        Bitmap out = decode(main);
        // No ratio set: the whole picture, scaled to fit 100 x 100.
        assertEquals(100, out.getWidth());
        // Worked case: scaling 400 x 200 by 0.25 brings the longer side to 100, giving 100 x 50.
        assertEquals(50, out.getHeight());
    }

    @Test
    public void missingOutputOrUnreadablePictureAnswers96() throws Exception {
        // Without an output URI the activity answers during setup, with code 96 and a
        // NullPointerException in the error extra.
        Intent noOutput = new Intent().putExtra("veldania.com.InputUri", picture());
        CropActivity a = Robolectric.buildActivity(CropActivity.class, noOutput).setup().get();
        assertEquals(96, shadowOf(a).getResultCode());
        assertTrue(shadowOf(a).getResultIntent().getSerializableExtra("veldania.com.Error") instanceof NullPointerException);
        assertTrue(a.isFinishing());

        // The input file was never created, so reading the picture fails and the activity again
        // answers 96.
        Intent missing = new Intent().putExtra("veldania.com.InputUri", Uri.fromFile(new File(dir.getRoot(), "none.png")))
                .putExtra("veldania.com.OutputUri", Uri.fromFile(new File(dir.getRoot(), "o.jpg")));
        CropActivity b = Robolectric.buildActivity(CropActivity.class, missing).setup().get();
        assertEquals(96, shadowOf(b).getResultCode());
        assertTrue(b.isFinishing());
    }
}
