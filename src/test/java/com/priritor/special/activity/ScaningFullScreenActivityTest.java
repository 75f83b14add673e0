/*
 * Runs the full-screen code scanner with real bitmap rendering and checks where a decoded code
 * sends the user. Codes come from ZXing's QRCodeWriter and are drawn either into a PNG the user
 * picks from the album or into the luminance bytes of a shadow camera preview frame. With a
 * network, a link opens the web view with source_url, and an org link also carries org_id. Without
 * a network, the raw text goes to the result screen as content. A picture with no code starts
 * nothing and shows a toast, and the camera opens only once permission is granted and the preview
 * surface exists.
 */
package com.priritor.special.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.veldania.priritor.R;
import com.veldania.priritor.activity.ScanResultActivity;
import com.veldania.priritor.platform.ac.SrpWebViewActivity;
import com.veldania.priritor.qrdecoding.CameraManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * NATIVE graphics mode gives Bitmap real pixels, so setPixel, PNG compression and decoding of the
 * picked file behave as on a device.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScaningFullScreenActivityTest {

    private static final String LINK = "http://127.0.0.1:18080/shop/item?id=42";

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private ActivityController<ScaningFullScreenActivity> controller;

    @Before
    public void setUp() {
        // Robolectric's MediaPlayer shadow fails for a data source it has no info for. This
        // provider answers every source with empty media info, so any player the scanner sets up
        // can be prepared.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo();
            }
        });
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Releases the camera and the activity after each test, then idles so work posted
            // during teardown runs before the next test.
            controller.pause().stop().destroy();
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        }
    }

    public static BitMatrix qr(String text, int size) throws Exception {
        // Encodes text as a QR matrix size units wide and high, which becomes the pixel size of
        // the bitmap or the drawn area of the frame.
        return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
    }

    private ScaningFullScreenActivity start() {
        // setup runs create, start and resume, which is when the scanner asks for the camera
        // permission.
        controller = Robolectric.buildActivity(ScaningFullScreenActivity.class).setup();
        assertNotNull(shadowOf(controller.get()).getNextStartedActivity()); // the camera permission asked
        return controller.get();
    }

    /** The user picks a picture from the album; it comes back to the scanner and is decoded. */
    private void pick(ScaningFullScreenActivity activity, Bitmap picture) throws Exception {
        File f = dir.newFile();
        FileOutputStream out = new FileOutputStream(f);
        // PNG at quality 100 is lossless, so the decoded pixels match the matrix.
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        activity.findViewById(R.id.scan_select_image).performClick();
        // startActivityForResult records the pick intent both in the for-result queue and in the
        // plain started-activity queue. The next line discards the plain copy so the following
        // getNextStartedActivity returns the activity that the decoded code opens.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Hands the file's URI back as a successful pick; idling afterwards runs the decoding and
        // routing posted to the main looper.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        ShadowLooper.idleMainLooper();
    }

    public static Bitmap picture(BitMatrix m) {
        Bitmap b = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                // Set modules become opaque black and all others opaque white.
                b.setPixel(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        return b;
    }

    @Test
    public void aPickedPictureWithALinkOpensTheLink() throws Exception {
        ScaningFullScreenActivity activity = start();
        pick(activity, picture(qr(LINK, 300)));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SrpWebViewActivity.class.getName(), next.getComponent().getClassName());
        // With a network, the link opens the web view with the URL in source_url.
        assertEquals(LINK, next.getStringExtra("source_url"));

        String orgWithoutId = "http://org.example/MobileApi/getOrgDetail?type=orghome";
        // An org link without orgId still opens as a plain link.
        pick(activity, picture(qr(orgWithoutId, 300)));
        assertEquals(orgWithoutId, shadowOf(activity).getNextStartedActivity().getStringExtra("source_url"));
        pick(activity, picture(qr("http://org.example/MobileApi/getOrgDetail?ctype=x&type=orghome&orgId=7", 300)));
        // With orgId present the intent carries org_id 7, and the ctype parameter placed before
        // type must not be taken for type.
        assertEquals("the type is not read from ctype", "7", shadowOf(activity).getNextStartedActivity().getStringExtra("org_id"));
    }

    @Test
    public void withoutNetworkTheCodeIsShownAsText_aPictureWithoutCodeSaysSo() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection, so the scanner shows its no-network view on
        // start.
        shadowOf(cm).setActiveNetworkInfo(null);
        ScaningFullScreenActivity activity = start();
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.scan_qr_nonet).getVisibility());
        pick(activity, picture(qr(LINK, 300)));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanResultActivity.class.getName(), next.getComponent().getClassName());
        // Without a network, the decoded text goes to ScanResultActivity as content instead of
        // being opened.
        assertEquals(LINK, next.getStringExtra("content"));

        // A freshly created bitmap has all pixels zero (transparent) and holds no code, so nothing
        // starts and a toast reports it.
        pick(activity, Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("未发现二维码", ShadowToast.getTextOfLatestToast());
    }

    /** Camera allowed only when asked: it opens once the preview surface exists, and a frame's code is routed. */
    @Test
    public void aCameraFrameWithACodeIsRoutedOnceTheSurfaceExists() throws Exception {
        ScaningFullScreenActivity activity = start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Request code 1 with a granted camera result, yet the camera must stay closed until the
        // preview surface exists.
        activity.onRequestPermissionsResult(1, new String[] {Manifest.permission.CAMERA},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertFalse(CameraManager.get().isOpen());

        SurfaceView preview = (SurfaceView) activity.findViewById(R.id.preview_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // Fires surfaceCreated on every registered callback, which makes the scanner open the
        // camera and start previewing.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        assertTrue(CameraManager.get().isOpen());

        // The camera is read from CameraManager's private camera field so that its shadow can be
        // driven.
        Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(CameraManager.get());
        ShadowCamera shadowCamera = Shadow.extract(camera);
        assertTrue(shadowCamera.isPreviewing());
        Camera.Size size = camera.getParameters().getPreviewSize();
        // An NV21 frame is width×height luminance bytes plus half as many chroma bytes; for
        // example, 640×480 gives 460800 bytes. An all-zero frame is uniformly dark, so nothing is
        // decoded and nothing starts.
        shadowCamera.invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The code is 40 pixels smaller than the shorter preview side so that it fits inside the
        // frame.
        BitMatrix code = qr(LINK, Math.min(size.width, size.height) - 40);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                boolean dark = x < code.getWidth() && y < code.getHeight() && code.get(x, y);
                // Only the luminance plane is drawn, aligned to the top-left: dark modules are 0
                // and everything else 255, while the chroma bytes stay 0.
                frame[y * size.width + x] = (byte) (dark ? 0 : 255);
            }
        }
        shadowCamera.invokePreviewCallback(frame);
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // A code found in a camera frame is routed the same way as a picked picture, here to
        // source_url.
        assertEquals(LINK, next.getStringExtra("source_url"));
    }
}
